/*
 * Lists points of interest as rows with an icon, title, layer name, a distance or route count, and
 * a favorite marker. The constructor fixes the mode, the current guide for that mode and the
 * preferences object used for the unit setting. getView reuses the holder stored in a recycled
 * row's tag, asks the repository for the point's icon file and loads it with Picasso when it
 * exists, then fills the texts. The distance comes from LocationHelper's best location, and the
 * distance view is hidden when there is no text to show.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.helpers.FavoritePlaces;
import biz.welnorix.solmevan.helpers.LocationHelper;
import biz.welnorix.solmevan.helpers.UnitUtils;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.JecoPoint;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Locale;

public class POIAdapter extends ArrayAdapter<JecoPoint> {

    static class ViewHolder {
        @BindView(R.id.poi_image)
        ImageView image;
        @BindView(R.id.poi_name)
        TextView name;
        @BindView(R.id.poi_layer)
        TextView layer;
        @BindView(R.id.poi_distance)
        TextView distance;
        @BindView(R.id.favorites)
        ImageView favorite;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Picasso picasso;
    private Guide guide;
    private JecoActivity.Mode mode;
    private AppPreferences settings;


    public POIAdapter(Context context, JecoActivity.Mode mode) {
        super(context, R.layout.poi_row);
        this.mode = mode;
        picasso = Picasso.with(context);
        settings = new AppPreferences(context);
        guide = GuidesApplication.getCurrentGuide(this.mode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.poi_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        JecoPoint point = getItem(position);
        // The image view is passed along with the point; only a returned file that exists is
        // loaded here.
        File pointIconFile = GuidesApplication.getRepository(getContext()).getOrLoadPoiIcon(getContext(), guide.getId(), guide.getLanguageString(), point, holder.image, mode);
        if (pointIconFile != null && pointIconFile.exists()) {
            picasso.load(pointIconFile).into(holder.image);
        }
        holder.name.setText(point.getTitle());
        // The layer text is the child level's name, empty when there is none.
        if (point.getChildLevel() != null) {
            String layerName = point.getChildLevel().getName();
            holder.layer.setText(layerName);
        } else {
            holder.layer.setText("");
        }
        // Checked for null below; without a location a type-0 point gets empty distance text and
        // the view is hidden.
        Location currentLocation = LocationHelper.getBestLocation();
        String distanceText = "";
        Float distance_float;

        if (point.getType() == 0) {
            if (currentLocation != null) {
                String uom = "km";
                // Location.distanceTo returns metres, and the value is divided by 1000 below, so
                // 2500 metres shows as 2.5 with unit km.
                distance_float = currentLocation.distanceTo(point.getLocation());
                // When the preference is 1, the value goes through kmToMiles before that same
                // division and the unit becomes mi.
                if (settings.getUom() == 1) { // getUom = 1 => British system: Mi
                    uom = "mi";
                    distance_float = UnitUtils.kmToMiles(distance_float);
                }
                distance_float = distance_float / 1000;
                distanceText = String.format(Locale.getDefault(), getContext().getString(R.string.distance_float), distance_float, uom);
            }
        } else { // route poi: show the number of route points
            // Any non-zero type shows the point's route count instead, whether or not a location
            // is known.
            distanceText = String.format(Locale.getDefault(), getContext().getString(R.string.number_of_route_points), point.getRoutes().size());
        }

        holder.distance.setText(distanceText);

        // Empty text, which comes from a type-0 point without a location, hides the distance view
        // entirely.
        if (distanceText.length() != 0) {
            holder.distance.setVisibility(View.VISIBLE);
        } else {
            holder.distance.setVisibility(View.GONE);
        }
        // Favorite state is read from FavoritePlaces on every bind, so a recycled row always gets
        // its marker reset.
        holder.favorite.setVisibility(FavoritePlaces.isFavorite(point) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
