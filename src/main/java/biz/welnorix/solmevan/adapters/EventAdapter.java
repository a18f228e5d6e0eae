/*
 * Binds a list of events to rows, each showing a thumbnail, a favourite marker, a title, a date
 * range, an address and a separator line. The list comes from the constructor or from setEvents,
 * which redraws every row. Until a list is given, getItemCount reports zero. A row click goes to
 * the listener type declared by the section adapter, when one is set.
 */
package biz.welnorix.solmevan.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.welnorix.solmevan.helpers.DateFormats;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.models.Event;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    /**
     * Null until it is supplied. getItemCount treats null as empty, so no row is bound.
     */
    private List<Event> events;

    private EventSectionAdapter.OnEventClickListener listener;

    /**
     * Leaves the event list null, so nothing shows until setEvents is called.
     */
    public EventAdapter(EventSectionAdapter.OnEventClickListener listener) {
        this.listener = listener;
    }

    public EventAdapter(List<Event> events, EventSectionAdapter.OnEventClickListener listener) {
        this.events = events;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        // Declared final so the click listener created below can capture this row's event.
        final Event event = events.get(position);

        // With no image URL a recycled row's pending load is cancelled and the placeholder shown.
        if (!TextUtils.isEmpty(event.getImageUrl()))
            Picasso.with(holder.itemView.getContext())
                    .load(EventStore.getEventUrl(event))
                    .placeholder(R.drawable.placeholder_thumb)
                    .error(R.drawable.placeholder_thumb)
                    .into(holder.image);
        else {
            // Cancelling first stops a load started for an earlier event on this recycled view
            // from later replacing the placeholder.
            Picasso.with(holder.itemView.getContext()).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.placeholder_thumb);
        }

        // GONE rather than INVISIBLE, so a non-favourite row leaves no empty space for the marker.
        holder.favoriteButton.setVisibility(event.isFavorite() ? View.VISIBLE : View.GONE);
        holder.titleView.setText(event.getTitle());
        // The shared date formatter joins start and end into a single range text.
        String dateText = DateFormats.formatDateRange(event.getStart(), event.getEnd());
        holder.dateView.setText(dateText);
        holder.addressView.setText(event.getAddress());
        // The separator line is hidden under the last row
        holder.bottomLine.setVisibility(position + 1 == events.size() ? View.GONE : View.VISIBLE);

        // Code that holds only the row view can read the event's id from this tag.
        holder.itemView.setTag(event.getId());
        // A new listener is set on every bind, so a recycled row always reports the event it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, row clicks do nothing.
                if (listener != null)
                    listener.onEventClick(event);
            }
        });
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event, parent, false);

        return new EventViewHolder(view);
    }

    /**
     * Keeps the given list itself, so later changes to it only show after another notify. The
     * notify below redraws every row.
     */
    public void setEvents(List<Event> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    /**
     * Looks up the row's child views once at creation, so binding does not search the layout
     * again.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView favoriteButton;
        TextView titleView;
        TextView dateView;
        TextView addressView;
        View bottomLine;

        public EventViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.event_image);
            favoriteButton = (ImageView) itemView.findViewById(R.id.event_favorite);
            titleView = (TextView) itemView.findViewById(R.id.event_title);
            dateView = (TextView) itemView.findViewById(R.id.event_date);
            addressView = (TextView) itemView.findViewById(R.id.event_address);
            // Kept as a plain View because only its visibility is changed.
            bottomLine = itemView.findViewById(R.id.extra_bottom_line);
        }
    }
}
