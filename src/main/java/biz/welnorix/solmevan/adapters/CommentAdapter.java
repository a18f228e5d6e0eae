/*
 * ArrayAdapter that turns Comment items into comment_row views, reusing recycled rows through a
 * ViewHolder kept in the view's tag and filling in text, author, rating and date.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import biz.welnorix.solmevan.models.Comment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentAdapter extends ArrayAdapter<Comment> {
    public CommentAdapter(Context context) {
        super(context, R.layout.comment_row);
    }

    /**
     * Fields are filled by ButterKnife.bind from the row view passed to the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.text) TextView text;
        @BindView(R.id.user) TextView user;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.rating_bar) MaterialRatingBar ratingBar;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            // Every row this adapter inflates gets its holder as tag below, so a recycled view can
            // be cast back without looking its views up again.
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against parent with attachToRoot false applies the list's layout params
            // while leaving it to the list to add the row.
            convertView = inflater.inflate(R.layout.comment_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Comment comment = getItem(position);

        holder.text.setText(comment.getText());
        holder.user.setText(comment.getAuthorName());
        holder.ratingBar.setRating(comment.getRating());
        holder.date.setText(comment.getFormattedDate());

        return convertView;
    }
}
