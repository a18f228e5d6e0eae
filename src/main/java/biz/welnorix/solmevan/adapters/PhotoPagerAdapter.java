/*
 * Reuses ExtraPagerAdapter's image loading, but builds each page as a zoomable PhotoView, added
 * with no padding.
 */
package biz.welnorix.solmevan.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.Extra;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends ExtraPagerAdapter {

    public PhotoPagerAdapter(List<Extra> extras, int guideId, String guideKey, JecoActivity.Mode mode) {
        // Padding is zero, so photos fill the page edge to edge.
        super(extras, 0, guideId, guideKey, mode);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView image = new PhotoView(container.getContext());

        loadImage(container.getContext(), position, image);

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return image;
    }
}
