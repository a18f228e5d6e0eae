/*
 * Reads the checked and unchecked icon and text resources from XML attributes and swaps between
 * them on each tap of the toggle container. The checked flag is the only state: refresh redraws
 * from it, and the click handler flips it and then notifies the listener. setChecked changes it
 * without notifying anyone.
 */
package biz.welnorix.solmevan.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.solmevan.arda.R;

/**
 * An icon with a text and an on click listener for toggling between a checked and an unchecked state.
 */
public class ToggleView extends LinearLayout {

    private int checkedIconRes;
    private int uncheckedIconRes;

    private int checkedTextRes;
    private int uncheckedTextRes;

    private ImageView icon;
    private TextView text;

    private OnToggleChangeListener listener;

    /**
     * Starts false, so the unchecked icon and text show until a tap or a setChecked call.
     */
    private boolean checked;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }


    private void init(AttributeSet attrs, int defStyle) {

        inflate(getContext(), R.layout.toggle_view, this);

        icon = findViewById(R.id.toggle_icon);
        text = findViewById(R.id.toggle_text);

        // defStyle is 0 here because the only constructor passes 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleView, defStyle, 0);

        // A missing attribute gives resource id 0.
        checkedIconRes = a.getResourceId(R.styleable.ToggleView_checkedIcon, 0);
        uncheckedIconRes = a.getResourceId(R.styleable.ToggleView_uncheckedIcon, 0);
        checkedTextRes = a.getResourceId(R.styleable.ToggleView_checkedText, 0);
        uncheckedTextRes = a.getResourceId(R.styleable.ToggleView_uncheckedText, 0);

        // The ids have already been copied into fields, so the array can be returned to the pool.
        a.recycle();

        findViewById(R.id.toggle_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped and redrawn first, so the listener sees the view already in
                // its new state.
                checked = !checked;
                refresh();
                if (listener != null) {
                    listener.onToggle(checked);
                }
            }
        });

        // First draw, using the unchecked resources.
        refresh();

    }


    private void refresh() {
        icon.setImageResource(checked ? checkedIconRes : uncheckedIconRes);
        text.setText(checked ? checkedTextRes : uncheckedTextRes);
    }

    /**
     * Redraws but does not call the listener, so setting the state from code does not fire
     * onToggle.
     */
    public void setChecked(boolean value) {
        this.checked = value;
        refresh();
    }

    public void setOnToggleChangeListener(OnToggleChangeListener listener) {
        this.listener = listener;
    }

    public interface OnToggleChangeListener {
        public void onToggle(boolean isChecked);
    }
}
