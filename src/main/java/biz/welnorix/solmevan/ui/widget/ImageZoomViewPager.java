package biz.welnorix.solmevan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The gallery's pager of zoomable photos: a pinch that ends while the pager looks at the touch
 * makes the pager's own handling throw, so such a touch is left to the photo.
 */
public class ImageZoomViewPager extends ViewPager {

    public ImageZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any IllegalArgumentException from the pager's check is dropped. Returning false lets the
        // child view keep the touch.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
