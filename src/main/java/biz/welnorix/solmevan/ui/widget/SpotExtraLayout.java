/*
 * Lists, under a fixed title, the points of the current guide whose reference matches a given
 * spot, with one clickable row per point. The constructor inflates extra_layout, binds the
 * container and the title, and creates the Picasso instance. loadExtras then sets the guide field
 * that addPoiRow reads, so addPoiRow needs a loaded guide. Each row is followed by a thin
 * separator; the last separator is removed at the end, and the whole view is hidden when nothing
 * matched.
 */
package biz.welnorix.solmevan.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.helpers.FavoritePlaces;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.ui.POIDetailActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class SpotExtraLayout extends LinearLayout {


    @BindView(R.id.extras_container)
    LinearLayout extrasContainer;

    @BindView(R.id.title)
    TextView title;

    private Picasso picasso;
    /**
     * Guide set by loadExtras for the given mode; addPoiRow uses its id and language to find each
     * point's image.
     */
    private Guide guide;

    public SpotExtraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressWarnings("deprecation")
    public View addPoiRow(final JecoPoint poi, final JecoActivity.Mode mode) {

        // attachToRoot is false because the row is added later with addView, after it has been
        // filled in.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.poi_row, extrasContainer, false);

        ImageView image = row.findViewById(R.id.poi_image);
        File file = GuidesApplication.getRepository(getContext()).findPoiImage(guide.getId(),
                guide.getLanguageString(), poi, mode);
        // The same placeholder covers both the loading state and a missing or unreadable file.
        picasso.load(file).placeholder(R.drawable.placeholder_thumb).error(R.drawable.placeholder_thumb).into(image);

        ((TextView) row.findViewById(R.id.poi_name)).setText(poi.getTitle());

        if (poi.getLevel() != null) {
            ((TextView) row.findViewById(R.id.poi_layer)).setText(poi.getLevel().getName());
        }

        // The favorites marker shows only for points that FavoritePlaces reports as favorites.
        row.findViewById(R.id.favorites).setVisibility(FavoritePlaces.isFavorite(poi) ? VISIBLE : GONE);

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent(getContext(), POIDetailActivity.class);
                // Passes the tapped point and the mode to the detail screen under these extra
                // keys.
                detail.putExtra("EXTRA_POI", poi);
                detail.putExtra("EXTRA_MODE", mode);
                getContext().startActivity(detail);
            }
        });
        extrasContainer.addView(row);

        View sep = new View(getContext());
        // Each separator spans the full width, is 2 px tall and is inset 32 px on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        params.setMargins(32, 0, 32, 0);
        sep.setLayoutParams(params);
        sep.setBackgroundResource(R.color.colorPrimary);
        extrasContainer.addView(sep);

        return row;
    }


    public void initView() {
        inflate(getContext(), R.layout.extra_layout, this);
        ButterKnife.bind(this);
        this.picasso = Picasso.with(getContext());
        this.title.setText(getContext().getString(R.string.spot_extra));
    }

    /**
     * Load the extras of a spot
     *
     * @param spotReference the spot reference
     */
    public void loadExtras(int spotReference, JecoActivity.Mode mode) {
        guide = GuidesApplication.getCurrentGuide(mode);
        // With no current guide this returns early and leaves both the rows and the visibility
        // unchanged.
        if (guide == null) {
            return;
        }
        for (JecoPoint point : guide.getSpotPoints()) {
            if (point.getReference() == spotReference) {
                addPoiRow(point, mode);
            }
        }

        // Example: two matches add row, separator, row, separator, which is four children; the
        // trailing separator is removed, leaving three. With no match the view is hidden.
        setVisibility(extrasContainer.getChildCount() > 0 ? VISIBLE : GONE);
        if (extrasContainer.getChildCount() > 0) {
            // remove the last separator
            extrasContainer.removeViewAt(extrasContainer.getChildCount() - 1);
        }
    }

}
