/*
 * Binds GalleryPreviewLayout's pager, indicator and expand button fields by id. It forwards the
 * pager's page-selected callback to onPageSelected and the button's debounced click to
 * goToGallery. The pager, its listener and the button are kept so unbind can detach them, and
 * unbind throws if called twice.
 */
package biz.welnorix.solmevan.ui.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

import me.relex.circleindicator.CircleIndicator;

public class GalleryPreviewLayout_ViewBinding implements Unbinder {
    private GalleryPreviewLayout target;

    private View galleryPagerView;
    private ViewPager.OnPageChangeListener galleryPagerPageChangeListener;
    private View expandGalleryView;

    public GalleryPreviewLayout_ViewBinding(final GalleryPreviewLayout target, View source) {
        this.target = target;

        View view;
        // The pager view is both the field value and the listener host, so it is kept in
        // galleryPagerView for unbind.
        view = Utils.findRequiredView(source, R.id.gallery_view_pager, "field 'galleryPager' and method 'onPageSelected'");
        target.galleryPager = Utils.castView(view, R.id.gallery_view_pager, "field 'galleryPager'", ViewPager.class);
        galleryPagerView = view;
        // Only the selection callback is forwarded; scroll offsets and scroll-state changes are
        // ignored.
        galleryPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p0, float p1, int p2) {

            }

            @Override
            public void onPageSelected(int p0) {
                target.onPageSelected(p0);
            }

            @Override
            public void onPageScrollStateChanged(int p0) {

            }
        };
        ((ViewPager) view).addOnPageChangeListener(galleryPagerPageChangeListener);
        // The indicator is only bound and has no handler of its own.
        target.indicator = Utils.findRequiredViewAsType(source, R.id.dots_indicator_layout, "field 'indicator'", CircleIndicator.class);
        view = Utils.findRequiredView(source, R.id.expand_gallery_imageview, "field 'expandGallery' and method 'goToGallery'");
        target.expandGallery = Utils.castView(view, R.id.expand_gallery_imageview, "field 'expandGallery'", ImageView.class);
        expandGalleryView = view;
        // Debouncing drops rapid repeat taps on the expand button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToGallery();
            }
        });
    }

    @Override
    public void unbind() {
        GalleryPreviewLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The listener is removed using the same instance that was added in the constructor, since
        // the pager matches listeners by that reference.
        this.target = null;

        target.galleryPager = null;
        target.indicator = null;
        target.expandGallery = null;

        ((ViewPager) this.galleryPagerView).removeOnPageChangeListener(this.galleryPagerPageChangeListener);
        this.galleryPagerPageChangeListener = null;

        this.galleryPagerView = null;
        this.expandGalleryView.setOnClickListener(null);
        this.expandGalleryView = null;
    }
}
