/*
 * Shows levels as rows of names. setLevels replaces the list and redraws it. A tap on a name goes
 * to the listener, if one is set.
 */
package biz.welnorix.solmevan.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.welnorix.solmevan.models.Level;

import com.solmevan.arda.R;

import java.util.List;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {

    /**
     * Null until setLevels is called. getItemCount counts it as empty.
     */
    private List<Level> levels;

    private OnLevelClickListener listener;

    public void setLevels(List<Level> levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {
        final Level level = levels.get(position);
        holder.nameView.setText(level.getName());
        // Only the name view takes clicks. The listener field is read at click time, so
        // setListener works without a rebind.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onLevelClick(level);
            }
        });
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_level_row, parent, false);

        return new LevelViewHolder(view);
    }

    /**
     * Takes effect on the next tap without a refresh.
     */
    public void setListener(OnLevelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return levels != null ? levels.size() : 0;
    }

    protected class LevelViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public LevelViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name_text_view);

        }
    }

    /**
     * Receives the level whose name was tapped.
     */
    public interface OnLevelClickListener {
        void onLevelClick(Level level);
    }
}
