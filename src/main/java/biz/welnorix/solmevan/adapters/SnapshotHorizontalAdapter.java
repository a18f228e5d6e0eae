/*
 * Fills horizontal snapshot rows with an icon and a title. getView reuses the holder stored in a
 * recycled row's tag. Picasso then loads the icon path from SnapshotNavigator, showing a
 * placeholder while it loads and another drawable if the load fails.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.welnorix.solmevan.helpers.SnapshotNavigator;
import biz.welnorix.solmevan.models.Snapshot;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

public class SnapshotHorizontalAdapter extends ArrayAdapter<Snapshot> {
    /**
     * Picasso.with(context) hands back one shared instance, so each adapter holds the same loader.
     */
    private Picasso picasso;

    static class ViewHolder {
        @BindView(R.id.thumb)
        ImageView thumb;
        @BindView(R.id.title)
        TextView title;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public SnapshotHorizontalAdapter(Context context) {
        super(context, R.layout.snapshot_horizontal_row);
        picasso = Picasso.with(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.snapshot_horizontal_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Snapshot snapshot = getItem(position);
        // Starting a new load into the same view replaces any request still pending from the row's
        // previous snapshot.
        picasso.load(SnapshotNavigator.getIconPath(snapshot)).placeholder(R.drawable.placeholder_thumb).error(R.drawable.ic_placeholder).into(holder.thumb);
        holder.title.setText(snapshot.getTitle());
        return convertView;
    }
}
