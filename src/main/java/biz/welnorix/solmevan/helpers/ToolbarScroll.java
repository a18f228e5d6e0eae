/*
 * Fades a toolbar's background in as content scrolls, and pads content so it starts below the
 * toolbar. Both bind methods first make the toolbar fully transparent. On each scroll event they
 * map the scroll offset to an alpha, which setToolbarAlpha applies while keeping the background's
 * RGB.
 */
package biz.welnorix.solmevan.helpers;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import logging.Logger;

public class ToolbarScroll {
    private static final String TAG = ToolbarScroll.class.getSimpleName();

    private static void setToolbarAlpha(Toolbar toolbar, int alpha) {
        if (toolbar == null) {
            return;
        }

        try {
            // The background must be a ColorDrawable. Any other drawable throws a
            // ClassCastException, which is only logged and leaves the toolbar unchanged.
            int hex = ((ColorDrawable) toolbar.getBackground()).getColor();
            int r = Color.red(hex);
            int g = Color.green(hex);
            int b = Color.blue(hex);
            toolbar.setBackgroundColor(Color.argb(alpha, r, g, b));
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    @SuppressWarnings("deprecation")
    public static void applyToolbarPadding(final Toolbar toolbar, final View view) {
        if (toolbar == null) {
            return;
        }

        // A zero height means the toolbar has not been laid out yet, so the padding waits for the
        // first global layout.
        if (toolbar.getHeight() > 0) {
            view.setPadding(0, toolbar.getHeight(), 0, 0);
        } else {
            final ViewTreeObserver vto = toolbar.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.setPadding(0, toolbar.getHeight(), 0, 0);

                    // The listener removes itself so the padding is set only once; before API 16
                    // the older removal method is needed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    public static void bindScrollView(final Toolbar toolbar, final ScrollView scrollView) {

        setToolbarAlpha(toolbar, 0);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY(); //for verticalScrollView

                int alpha = 0;
                // Alpha grows linearly from 0 at offset 0 to 204 (80% of 255) at 400 and above.
                // The middle formula reduces to scrollY × 0.002, so scrollY 200 gives ratio 0.4
                // and alpha 102.
                if (scrollY <= 0) {
                    alpha = 0;
                } else if (scrollY >= 400) {
                    alpha = toAlpha(.8);
                } else {
                    alpha = toAlpha(computeRatio(4 - (400 - (scrollY)) / (double) 100));
                }
                setToolbarAlpha(toolbar, alpha);
            }


        });

    }

    public static void bindNestedScrollView(final Toolbar toolbar, final NestedScrollView scrollView) {

        setToolbarAlpha(toolbar, 0);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int alpha = 0;
                if (scrollY <= 0) {
                    alpha = 0;
                } else if (scrollY >= 400) {
                    alpha = toAlpha(.8);
                } else {
                    // Same mapping as the ScrollView variant, with the offset passed in by the
                    // listener.
                    alpha = toAlpha(computeRatio(4 - (400 - (scrollY)) / (double) 100));
                }
                setToolbarAlpha(toolbar, alpha);
            }
        });
    }

    private static int toAlpha(double ratio) {
        // The ratio is first rounded to two decimals and then scaled to 0–255, so 0.246 becomes
        // 0.25 and gives 64.
        return (int) Math.round(Math.round(ratio * 100) / (double) 100 * 255.0);
    }

    private static double computeRatio(double value) {
        return value * .8 / 4;
    }
}
