/*
 * Fills horizontal cells for points of interest with a thumbnail and the point's title and layer
 * name. The constructor fixes the mode and the current guide for it and keeps the context. getView
 * reuses the holder from a recycled cell's tag, asks the repository for the point's thumbnail
 * file, and loads it with Picasso only when that file exists.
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
import biz.welnorix.solmevan.models.JecoPoint;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class POIHorizontalAdapter extends ArrayAdapter<JecoPoint> {

    static class ViewHolder {
        @BindView(R.id.poi_image)
        ImageView image;
        @BindView(R.id.poi_name)
        TextView name;
        @BindView(R.id.poi_layer)
        TextView layer;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Picasso picasso;
    private Guide guide;
    private JecoActivity.Mode mode;
    /**
     * Kept separately from the adapter's own context; the repository is fetched with it.
     */
    private Context context;

    public POIHorizontalAdapter(Context context, JecoActivity.Mode mode) {
        super(context, R.layout.poi_horizontal_cell);
        this.mode = mode;
        picasso = Picasso.with(context);
        guide = GuidesApplication.getCurrentGuide(this.mode);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.poi_horizontal_cell, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        JecoPoint point = getItem(position);
        // getContext() is cast to JecoActivity, so the adapter must be built with that activity as
        // its context or this line throws ClassCastException.
        File pointIconFile = GuidesApplication.getRepository(context).getOrLoadPoiThumb((JecoActivity) getContext(), guide.getId(), guide.getLanguageString(), point, holder.image, mode);
        if (pointIconFile != null && pointIconFile.exists()) {
            picasso.load(pointIconFile).into(holder.image);
        }
        // Title and layer are rewritten on every bind, so recycled cells show no stale text.
        holder.name.setText(point.getTitle());
        // Layer text is emptied when there is no child level.
        if (point.getChildLevel() != null) {
            String layerName = point.getChildLevel().getName();
            holder.layer.setText(layerName);
        } else {
            holder.layer.setText("");
        }
        return convertView;
    }
}
