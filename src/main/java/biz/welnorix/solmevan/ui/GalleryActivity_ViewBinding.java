/*
 * Attaches GalleryActivity's pager, indicator, caption and close button to their views and wires
 * two callbacks. Page selection on the pager goes to onPageSelected, and taps on the close button
 * go to close. The pager view, its listener and the button view are kept in fields so unbind can
 * detach exactly what was attached.
 */
package biz.welnorix.solmevan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import biz.welnorix.solmevan.ui.widget.ImageZoomViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

import me.relex.circleindicator.CircleIndicator;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  private View galleryView;

  private ViewPager.OnPageChangeListener pageListener;

  private View closeView;

  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.gallery_view_pager, "field 'galleryPager' and method 'onPageSelected'");
    target.galleryPager = Utils.castView(view, R.id.gallery_view_pager, "field 'galleryPager'", ImageZoomViewPager.class);
    galleryView = view;
    // Only page selection is forwarded. Scroll offsets and scroll state changes are ignored.
    pageListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageListener);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.dots_indicator_layout, "field 'indicator'", CircleIndicator.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'close'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", ImageView.class);
    closeView = view;
    // The debouncing listener filters rapid repeated taps before doClick calls close.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    // A second call fails because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields first. It then removes the same page listener instance
    // added at bind time and clears the close button's click listener, so the views no longer call
    // into the activity.
    target.galleryPager = null;
    target.indicator = null;
    target.description = null;
    target.closeButton = null;

    ((ViewPager) galleryView).removeOnPageChangeListener(pageListener);
    pageListener = null;
    galleryView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
