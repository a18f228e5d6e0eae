/*
 * ArrayAdapter that lists Level filters as checkbox rows. Child levels, those with a non-zero
 * parent id, get a wider checkbox margin and their plain name, while top levels show an uppercase
 * name. A checkbox click stores the new state on the Level, redraws the list and reports it to the
 * listener.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.welnorix.solmevan.models.Level;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;

public class FilterAdapter extends ArrayAdapter<Level> {
    /**
     * Called on every checkbox click with the level and its new state, so it must be non-null.
     */
    private OnFilterChangeListener filterListener;

    public FilterAdapter(Context context, OnFilterChangeListener listener) {
        super(context, R.layout.filter_row);
        filterListener = listener;
    }

    static class ViewHolder {
        @BindView(R.id.filter_checkbox) CheckBox checkBox;
        @BindView(R.id.filter_name) TextView name;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The custom checkbox drawable is applied only on API 21 and above.
            if (Build.VERSION.SDK_INT >= 21)
                checkBox.setButtonDrawable(R.drawable.checkbox);
        }
    }

    public interface OnFilterChangeListener {
        void onFilterChanged(Level level, boolean check);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final Level level = getItem(position);
        int space = (int) getContext().getResources().getDimension(R.dimen.default_space);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right margin of the checkbox: with default_space at 8px, a child level gets 24px and a
        // top level 8px.
        params.setMargins(0, 0, level.getIdParent() != 0 ? space * 3 : space, 0);
        holder.checkBox.setLayoutParams(params);

        holder.name.setText(level.getIdParent() != 0 ? level.getName() : level.getName().toUpperCase());
        // Set on every bind so a recycled row does not keep the previous level's check state.
        holder.checkBox.setChecked(level.isChecked());

        // A fresh listener per bind replaces the old one, so the click acts on the level now shown
        // in this row.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs the checkbox has already toggled, so isChecked gives
                // the new state.
                level.setChecked(((CheckBox) view).isChecked());
                FilterAdapter.this.notifyDataSetChanged();
                filterListener.onFilterChanged(level, ((CheckBox) view).isChecked());
            }
        });

        return convertView;
    }
}
