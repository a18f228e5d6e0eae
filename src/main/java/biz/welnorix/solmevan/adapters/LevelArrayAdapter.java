/*
 * Array-backed list adapter for LevelParent items, drawn with the level_row layout. It reuses
 * recycled rows through a holder kept in each view's tag.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import biz.welnorix.solmevan.models.Level;
import biz.welnorix.solmevan.models.LevelParent;

import com.solmevan.arda.R;

public class LevelArrayAdapter extends ArrayAdapter<LevelParent> {

    public LevelArrayAdapter(Context context) {
        super(context, R.layout.level_row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LevelRowHolder holder;

        // A recycled view already carries the holder stored in its tag when it was inflated below.
        if (convertView != null)
            holder = (LevelRowHolder) convertView.getTag();
        else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.level_row, parent, false);

            holder = new LevelRowHolder(convertView);
            // Storing the holder lets later reuse of this view skip creating a new holder.
            convertView.setTag(holder);
        }

        Level level = getItem(position);

        holder.nameView.setText(level.getName());

        return convertView;
    }

    static class LevelRowHolder {

        TextView nameView;

        LevelRowHolder(View view) {
            // The row layout's root is itself the TextView, so the whole view is cast.
            nameView = (TextView) view;
        }
    }
}
