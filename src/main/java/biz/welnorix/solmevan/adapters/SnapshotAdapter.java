/*
 * Lists snapshots as rows showing the title, organization name, a status label, distance, average
 * rating and three images. The mode given to the constructor is passed to SnapshotNavigator to
 * pick the status label. getView reuses the holder kept in a recycled row's tag and fills the
 * texts and rating. It then starts three Picasso loads: the cover, the icon fitted to its view,
 * and a circle-cropped flag for the snapshot's language.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.helpers.SnapshotNavigator;
import biz.welnorix.solmevan.models.Snapshot;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

public class SnapshotAdapter extends ArrayAdapter<Snapshot> {

    static class ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.organization)
        TextView organization;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.distance)
        TextView distance;
        @BindView(R.id.rating_bar)
        RatingBar rating_bar;
        @BindView(R.id.flag)
        ImageView flag;
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.thumb)
        ImageView thumb;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Picasso picasso;
    private JecoActivity.Mode mode;

    public SnapshotAdapter(Context context, JecoActivity.Mode mode) {
        super(context, R.layout.snapshot_row);
        picasso = Picasso.with(context);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.snapshot_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Snapshot snapshot = getItem(position);
        holder.title.setText(snapshot.getTitle());
        // A snapshot without an organization gets an empty string, so a recycled row drops the old
        // name.
        holder.organization.setText(snapshot.getOrganization() != null ? snapshot.getOrganization().getName() : "");

        holder.price.setText(SnapshotNavigator.getStatusLabel(getContext(), snapshot, mode));
        holder.distance.setText(SnapshotNavigator.formatDistance(getContext(), snapshot));

        // Cast to float because setRating takes a float; the bar's own star count and step decide
        // how the value is drawn.
        holder.rating_bar.setRating((float) snapshot.getAverageRating());

        picasso.load(SnapshotNavigator.getThumbPath(snapshot)).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(holder.cover);
        // fit() resizes the icon to the thumb view's measured size, so the request waits until the
        // view has been laid out.
        picasso.load(SnapshotNavigator.getIconPath(snapshot)).placeholder(R.drawable.placeholder_thumb).error(R.drawable.ic_placeholder).fit().into(holder.thumb);
        picasso.load(SnapshotNavigator.getImagePath2x(snapshot.getLanguage())).transform(new CropCircleTransformation()).into(holder.flag);
        return convertView;
    }
}
