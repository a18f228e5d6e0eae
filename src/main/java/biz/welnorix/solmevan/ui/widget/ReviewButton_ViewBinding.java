/*
 * Binds ReviewButton's ratingBar field to the rating_bar view, throwing if that view is missing or
 * of another type; unbind nulls the field and throws when called a second time.
 */
package biz.welnorix.solmevan.ui.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReviewButton_ViewBinding implements Unbinder {
    private ReviewButton target;

    public ReviewButton_ViewBinding(ReviewButton target, View source) {
        this.target = target;

        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", MaterialRatingBar.class);
    }

    @Override
    public void unbind() {
        ReviewButton target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ratingBar = null;
    }
}
