/*
 * Shows a swipeable preview of a set's image extras, with dot indicators and an expand button.
 * showGallery keeps the guide id, language and mode, puts the extras whose type starts with
 * "image" into an ExtraPagerAdapter, and hides the pager and the button when there are none. The
 * button icon follows the current page, and items with an http link get the external-link icon.
 * Tapping the button either opens the current item's link in a viewer or starts GalleryActivity
 * with the link-free images and the index of the current one.
 */
package biz.welnorix.solmevan.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.ExtraPagerAdapter;
import biz.welnorix.solmevan.models.Extra;
import biz.welnorix.solmevan.ui.GalleryActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.solmevan.arda.R;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class GalleryPreviewLayout extends LinearLayout {
    /**
     * Set only in showGallery, and read by setIconExpand and goToGallery, so showGallery must run
     * before paging or tapping.
     */
    private ExtraPagerAdapter adapter;
    private int guideId;
    private String language;
    private JecoActivity.Mode mode;

    @BindView(R.id.gallery_view_pager) ViewPager galleryPager;
    @BindView(R.id.dots_indicator_layout) CircleIndicator indicator;
    @BindView(R.id.expand_gallery_imageview) ImageView expandGallery;

    public GalleryPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void setIconExpand(int position) {
        expandGallery.setImageResource(adapter.getExtra(position).hasHttpLink() ? R.drawable.ic_expand_ext_link : R.drawable.ic_expand_gallery);
    }

    public void initView() {
        inflate(getContext(), R.layout.gallery_preview, this);
        ButterKnife.bind(this);
    }

    public void showGallery(ArrayList<Extra> extras, int guideId, String language, JecoActivity.Mode mode) {
        this.guideId = guideId;
        this.language = language;
        this.mode = mode;

        List<Extra> allImages = new ArrayList<>();
        for(Extra extra : extras) {
            if(extra.getType().startsWith("image")) {
                Log.d("EXTRA_PICS", extra.getName());

                allImages.add(extra);
            }
        }

        adapter = new ExtraPagerAdapter(allImages, (int)getResources().getDimension(R.dimen.default_space_X_2), guideId, language, mode);
        if (adapter.getCount() > 0) {
            galleryPager.setAdapter(adapter);
            // The off-screen limit equals the page count, so with 5 images all 5 pages stay built
            // while swiping.
            galleryPager.setOffscreenPageLimit(adapter.getCount());
            indicator.setViewPager(galleryPager);
            // The pager starts on item 0, so the icon is set to match the first page.
            setIconExpand(0);
        } else {
            galleryPager.setVisibility(GONE);
            expandGallery.setVisibility(GONE);
        }
    }

    @OnClick(R.id.expand_gallery_imageview)
    void goToGallery() {
        Extra current = adapter.getExtra(galleryPager.getCurrentItem());
        // A linked item opens its link directly and never reaches the gallery screen.
        if(current.hasHttpLink()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(current.getLink()));
            getContext().startActivity(intent);
            return;
        }

        // Linked items are left out of the full gallery, so the index is found in the filtered
        // list. For pages [A, link, B] with B current, B is sent as index 1.
        ArrayList<Extra> extras = new ArrayList<>();
        for(Extra extra : adapter.getExtras()) {
            if (!extra.hasHttpLink()) {
                extras.add(extra);
            }
        }

        Intent intent = new Intent(getContext(), GalleryActivity.class);
        intent.putExtra("EXTRA_IMAGES_EXTRA", extras);
        intent.putExtra("EXTRA_INDEX_IMAGE", extras.indexOf(current));
        intent.putExtra("EXTRA_ID_GUIDE", guideId);
        intent.putExtra("EXTRA_LANGUAGE_GUIDE", language);
        intent.putExtra("EXTRA_MODE", mode);

        getContext().startActivity(intent);
    }

    @OnPageChange(R.id.gallery_view_pager)
    void onPageSelected(int position) {
        setIconExpand(position);
    }
}
