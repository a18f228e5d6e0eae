/*
 * Lists itineraries as rows with a title, content text and an icon. The constructor fixes the
 * guide for the given mode once, so every row looks up icons among that guide's points. getView
 * reuses a row's holder through its tag, fills the texts and sets a placeholder icon. It then
 * looks for the guide point whose id equals the itinerary's first point and, when the repository
 * returns an existing icon file for it, loads that file with Picasso.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.Itinerary;
import biz.welnorix.solmevan.models.JecoPoint;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ItinerariesAdapter extends ArrayAdapter<Itinerary> {

    static class ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.itinerary_icon)
        ImageView itineraryIcon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Picasso picasso;
    private Guide guide;
    private JecoActivity.Mode mode;


    public ItinerariesAdapter(Context context, JecoActivity.Mode mode) {
        super(context, R.layout.itinerary_row);
        this.mode = mode;
        guide = GuidesApplication.getCurrentGuide(mode);
        picasso = Picasso.with(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as the tag, set when the row was first
        // inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.itinerary_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Itinerary itinerary = getItem(position);
        holder.content.setText(itinerary.getContent());
        holder.title.setText(itinerary.getTitle());
        // The placeholder is set first so a recycled row never keeps the previous itinerary's
        // icon; it stays when the itinerary has no points or no icon file exists.
        holder.itineraryIcon.setImageResource(R.drawable.placeholder_thumb);

        // Each guide point with a matching id starts a load, so with duplicate ids the later
        // request into the same view replaces the earlier one.
        for (JecoPoint point : guide.getPoints()) {
            if (!itinerary.getPoints().isEmpty() && itinerary.getPoints().get(0).getId() == point.getId()) {
                File itinerariesIconFile = GuidesApplication.getRepository(getContext()).getOrLoadPoiIcon(getContext(), guide.getId(), guide.getLanguageString(), point, holder.itineraryIcon, mode);
                if (itinerariesIconFile != null && itinerariesIconFile.exists()) {
                    picasso.load(itinerariesIconFile).into(holder.itineraryIcon);
                }
            }
        }
        return convertView;
    }
}
