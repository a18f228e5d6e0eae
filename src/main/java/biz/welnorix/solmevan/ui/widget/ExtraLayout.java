/*
 * Lists a set's non-image extras as rows in a container and opens an extra when its row is tapped.
 * showExtras stores the mode, asks ExtraViews for a row for each extra whose type does not start
 * with "image", and hides the whole layout when the container ends up empty. A tap passes the
 * extra and the stored mode to ExtraViews.openExtra. The context is cast to Activity there, so the
 * layout must sit inside an Activity.
 */
package biz.welnorix.solmevan.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.helpers.ExtraViews;
import biz.welnorix.solmevan.models.Extra;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;

import java.util.ArrayList;

public class ExtraLayout extends LinearLayout {
    private JecoActivity.Mode mode;

    @BindView(R.id.extras_container) LinearLayout extrasContainer;
    @BindView(R.id.title) TextView title;

    public ExtraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void openExtra(Extra extra) {
        ExtraViews.openExtra((Activity) getContext(), extra, mode);
    }

    public void initView() {
        inflate(getContext(), R.layout.extra_layout, this);
        ButterKnife.bind(this);
        
        title.setText(getContext().getString(R.string.extras_content));
    }

    public void showExtras(ArrayList<Extra> extras, JecoActivity.Mode mode) {
        this.mode = mode;
        
        // Image extras are skipped here because GalleryPreviewLayout shows the ones whose type
        // starts with "image".
        for(final Extra extra : extras) {
            if(!extra.getType().startsWith("image")) {
                View extraView = ExtraViews.createExtraView(getContext(), extrasContainer, extra);

                extraView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openExtra(extra);
                    }
                });
            }
        }

        setVisibility(extrasContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // The last row's bottom line is hidden so the list ends without a divider; with three
        // rows, only the third row loses its line.
        if(extrasContainer.getChildCount() > 0)
            extrasContainer.getChildAt(extrasContainer.getChildCount() - 1).findViewById(R.id.extra_bottom_line).setVisibility(View.GONE);
    }
}
