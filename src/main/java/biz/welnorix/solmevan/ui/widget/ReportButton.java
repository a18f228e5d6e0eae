/*
 * A clickable row that opens ReportActivity, with a title taken from an optional layout attribute.
 * initView inflates the layout and, when the title attribute names a resource, shows that text.
 * setup attaches the click handler and adds the guide id to the intent only when one is given.
 */
package biz.welnorix.solmevan.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.welnorix.solmevan.ui.ReportActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;

public class ReportButton extends LinearLayout {
    @BindView(R.id.report_title) TextView title;

    public ReportButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.report_button, this);
        ButterKnife.bind(this);

        // The styled array is recycled after reading, as TypedArray requires.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ReportButton);
            // A value of 0 means no resource was given, so the default title stays.
            int idRes = a.getResourceId(R.styleable.ReportButton_title, 0);
            if (idRes != 0) title.setText(idRes);
            a.recycle();
        }
    }

    /**
     * The button has no click handler until setup is called. A null guideId opens the report
     * screen without the id extra.
     */
    public void setup(final Integer guideId) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ReportActivity.class);
                if (guideId != null) intent.putExtra("EXTRA_ID_GUIDE", guideId);
                getContext().startActivity(intent);
            }
        });
    }
}
