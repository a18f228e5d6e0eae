/*
 * ArrayAdapter that shows Event items in event_interest_row views with a Picasso-loaded thumbnail,
 * title, date, address and a favorite marker, reusing rows through a ViewHolder kept in the tag.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.welnorix.solmevan.helpers.DateFormats;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.models.Event;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

public class InterestAdapter extends ArrayAdapter<Event> {
    /**
     * Picasso.with returns the shared instance, so one handle serves every row.
     */
    private Picasso picasso;

    public InterestAdapter(Context context) {
        super(context, R.layout.event_interest_row);
        picasso = Picasso.with(context);
    }

    static class ViewHolder {
        @BindView(R.id.event_image) ImageView image;
        @BindView(R.id.event_name) TextView name;
        @BindView(R.id.event_date) TextView date;
        @BindView(R.id.event_place) TextView place;
        @BindView(R.id.event_favorite) ImageView interest;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.event_interest_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Event event = getItem(position);

        // Without an image URL the fixed "-" is loaded instead; it resolves to no image, so
        // error() shows placeholder_thumb, and into() still replaces any earlier request on this
        // recycled ImageView.
        String url = event.getImageUrl() != null ?
                EventStore.getEventUrl(event) :
                "-";
        picasso.load(url)
                .error(R.drawable.placeholder_thumb)
                .placeholder(R.drawable.placeholder_thumb)
                .into(holder.image);

        holder.name.setText(event.getTitle());
        // Events show their start-to-end range through DateFormats; other items show their push
        // date.
        if (event.isEvent())
            holder.date.setText(DateFormats.formatDateRange(event.getStart(), event.getEnd()));
        else
            holder.date.setText(DateFormats.formatDate(event.getPushDate()));
        holder.place.setText(event.getAddress());
        // GONE rather than INVISIBLE, so a non-favorite row gives up the icon's space.
        holder.interest.setVisibility(event.isFavorite() ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
