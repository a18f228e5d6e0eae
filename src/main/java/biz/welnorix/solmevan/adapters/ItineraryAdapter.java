/*
 * Lists up to five of the current guide's itineraries, each with a title, content and an icon. The
 * icon is the image of the itinerary's first point. The constructor reads the guide for the given
 * mode and hides the enclosing title and content views when the list is empty. Clicks go to the
 * listener given to setListener.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.Itinerary;
import biz.welnorix.solmevan.models.JecoPoint;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ItineraryAdapter extends RecyclerView.Adapter<ItineraryAdapter.ItineraryViewHolder> {

    private List<Itinerary> itineraries;

    private OnItineraryClickListener listener;

    private Picasso picasso;

    private Guide guide;

    /**
     * The section heading outside the list, not the row view of the same name in the holder.
     */
    TextView titleView;

    /**
     * The section body outside the list. It is shown or hidden together with the heading.
     */
    TextView contentView;

    private JecoActivity.Mode mode;
    private Context context;

    public ItineraryAdapter(Context context, JecoActivity.Mode mode, TextView titleView, TextView contentView) {
        this.context = context;
        this.mode = mode;

        this.picasso = Picasso.with(context);
        // The guide must not be null, because its itineraries are read next. The sublist is a view
        // backed by the guide's own list.
        this.guide = GuidesApplication.getCurrentGuide(this.mode);
        // Only the first five itineraries are shown
        this.itineraries = guide.getItineraries().subList(0, Math.min(5, guide.getItineraries().size()));
        this.titleView = titleView;
        this.contentView = contentView;

        // For example, zero itineraries hide both views, and seven give five rows.
        titleView.setVisibility(itineraries.size() == 0 ? View.GONE: View.VISIBLE);
        contentView.setVisibility(itineraries.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(ItineraryViewHolder holder, int position) {
        final Itinerary itinerary = itineraries.get(position);

        holder.contentView.setText(itinerary.getContent());
        holder.titleView.setText(itinerary.getTitle());

        // The placeholder is set first, so a recycled row never keeps an earlier itinerary's icon
        // when no image file is found.
        holder.iconView.setImageResource(R.drawable.placeholder_thumb);

        // The icon is the image of the itinerary's first point
        for (JecoPoint point : guide.getPoints()) {
            // Scans all of the guide's points for the one whose id matches the itinerary's first
            // point. An itinerary with no points keeps the placeholder.
            if (!itinerary.getPoints().isEmpty() && itinerary.getPoints().get(0).getId() == point.getId()) {
                // The repository call also receives the icon view. Picasso loads the file here
                // only if it is returned and exists.
                File pointImageFile = GuidesApplication.getRepository(context).getOrLoadPoiImage(context, guide.getId(), guide.getLanguageString(), point, holder.iconView, mode);

                if (pointImageFile != null && pointImageFile.exists()) {
                    picasso.load(pointImageFile).into(holder.iconView);
                }
            }
        }

        // A new listener on each bind ties the row to the itinerary it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItineraryClick(itinerary);
                }
            }
        });
    }

    @Override
    public ItineraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_itinerary_row, parent, false);

        return new ItineraryViewHolder(view);
    }

    /**
     * No refresh is needed, because the click handler reads this field when the click happens.
     */
    public void setListener (OnItineraryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return itineraries != null ? itineraries.size() : 0;
    }

    protected class ItineraryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        TextView contentView;

        ImageView iconView;

        public ItineraryViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.content);
            iconView = (ImageView) itemView.findViewById(R.id.itinerary_icon);

        }
    }

    /**
     * Receives the itinerary of the tapped row.
     */
    public interface OnItineraryClickListener {
        void onItineraryClick(Itinerary itinerary);
    }
}
