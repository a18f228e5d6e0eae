/*
 * Binds the four views of a comment row into CommentAdapter.ViewHolder fields by id, checking each
 * view's type, and unbind clears those fields again.
 */
package biz.welnorix.solmevan.adapters;

import android.view.View;
import android.widget.TextView;

import com.solmevan.arda.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.ViewHolder target;

  public CommentAdapter$ViewHolder_ViewBinding(CommentAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the view is missing or of another
    // type.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.user = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.user, "field 'user'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.date, "field 'date'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.rating_bar, "field 'ratingBar'", MaterialRatingBar.class);
  }

  @Override
  public void unbind() {
    CommentAdapter.ViewHolder target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.user = null;
    target.date = null;
    target.ratingBar = null;
  }
}
