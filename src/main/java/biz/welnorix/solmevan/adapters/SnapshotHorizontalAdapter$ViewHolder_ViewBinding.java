/*
 * Connects a horizontal snapshot row's holder to its thumb image and title text by id and fails on
 * a missing view. Unbind clears both fields and the stored target.
 */
package biz.welnorix.solmevan.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class SnapshotHorizontalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SnapshotHorizontalAdapter.ViewHolder target;

  public SnapshotHorizontalAdapter$ViewHolder_ViewBinding(SnapshotHorizontalAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SnapshotHorizontalAdapter.ViewHolder target = this.target;
    // This check makes a repeated unbind throw rather than silently do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.title = null;
  }
}
