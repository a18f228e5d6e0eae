/*
 * Lists events as rows with an image, title, formatted push date, address and a marker shown only
 * for favorites. Every adapter instance shares one static Picasso whose listener prints the stack
 * trace of each failed load. getView reuses the holder kept in a recycled row's tag and clears the
 * old image. It then either loads the event's URL from EventStore, with a placeholder on error, or
 * shows the placeholder directly.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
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

public class NewsAdapter extends ArrayAdapter<Event> {

    static class ViewHolder {
        @BindView(R.id.news_image)
        ImageView image;
        @BindView(R.id.news_name)
        TextView name;
        @BindView(R.id.news_date)
        TextView date;
        @BindView(R.id.news_place)
        TextView place;
        @BindView(R.id.interest)
        ImageView interest;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private static Picasso picasso;


    public NewsAdapter(Context context) {
        super(context, R.layout.news_row);
        // One private Picasso instance, built by the first news adapter and shared by the next
        // ones, so the failure listener applies only to their loads and its threads start once.
        if (picasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    // Failures are only printed; the view then shows the error drawable set on
                    // that request.
                    e.printStackTrace();
                }
            });
            picasso = builder.build();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.news_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Event event = getItem(position);
        // Clearing first keeps a recycled row from showing the previous event's image while the
        // new one loads.
        holder.image.setImageDrawable(null);
        // A null event or an empty image URL skips the network load and shows the placeholder.
        if (event != null && !TextUtils.isEmpty(event.getImageUrl())) {
            picasso.load(EventStore.getEventUrl(event)).error(R.drawable.placeholder_thumb).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.placeholder_thumb);
        }
        holder.name.setText(event.getTitle());
        holder.date.setText(DateFormats.formatDate(event.getPushDate()));
        holder.place.setText(event.getAddress());
        // GONE rather than INVISIBLE, so the marker takes no space for events that are not
        // favorites.
        holder.interest.setVisibility(event.isFavorite() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
