/*
 * Supplies pager pages, one image view per extra, for a guide given by id and key in a given mode.
 * loadImage picks the first source it can use: the extra's own image URL, then a local file from
 * the repository exposed through the FileProvider, then a URL on the download server. Subclasses
 * reuse loadImage with other view types. Each page object is its view, so isViewFromObject
 * compares identity and destroyItem removes the view.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.Extra;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ExtraPagerAdapter extends PagerAdapter {

    protected List<Extra> extras;
    /**
     * The same inset, applied on all four sides of each page image.
     */
    protected int padding;
    protected int guideId;
    protected String guideKey;
    private JecoActivity.Mode mode;

    public ExtraPagerAdapter(List<Extra> extras, int padding, int guideId, String guideKey, JecoActivity.Mode mode) {
        this.extras = extras;
        this.padding = padding;
        this.guideId = guideId;
        this.guideKey = guideKey;
        this.mode = mode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it is removed from the container
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return extras == null ? 0 : extras.size();
    }

    public Extra getExtra(int position){
        // No bounds or null check, so position must be below getCount.
        return extras.get(position);
    }

    public List<Extra> getExtras(){
        return extras;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());

        loadImage(container.getContext(), position, image);
        image.setPadding(padding, padding, padding, padding);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return image;
    }

    /**
     * A null extra leaves the view empty. Each branch returns once it has started a load, so only
     * one source is used.
     */
    protected void loadImage(Context context, int position, ImageView imageView) {
        Extra extra = extras.get(position);

        if (extra == null)
            return;

        if (extra.getImageUrl() != null) {
            Picasso.with(context)
                    .load(extra.getImageUrl())
                    .into(imageView);
            return;
        }

        // The repository resolves the local file from guide id, key and mode. A null or missing
        // file falls through to the remote load.
        File photo = GuidesApplication.getRepository(context).getExtraFile(guideId, guideKey, extra, mode);

        if (photo != null && photo.exists()) {
            // The file is handed over as a content URI under the app's FileProvider authority, not
            // as a raw path.
            imageView.setImageURI(FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), photo));
            return;
        }

        // No local copy: load the file from the download server
        String remoteUrl = GuidesApplication.getDownloadItemUrl() + "P" + guideId + "/A" + extra.getId() + "." + extra.getExt();

        // Example: with guide 12 and extra 34 of extension jpg, the URL is the download base
        // followed by P12/A34.jpg. If the load fails, the placeholder image is shown.
        Picasso.with(context)
                .load(remoteUrl)
                .error(R.drawable.placeholder_image)
                .into(imageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so identity is the match.
        return view == object;
    }

}
