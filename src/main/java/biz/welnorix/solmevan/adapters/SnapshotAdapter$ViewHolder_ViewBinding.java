/*
 * Connects a snapshot row's holder to its title, organization, price, distance, rating bar, flag,
 * cover and thumb views, and clears all eight again in unbind. The constructor stores the holder
 * first so that unbind can find it later. Each lookup passes a description naming the field, which
 * appears in the error when the view is absent.
 */
package biz.welnorix.solmevan.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solmevan.arda.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SnapshotAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SnapshotAdapter.ViewHolder target;

  public SnapshotAdapter$ViewHolder_ViewBinding(SnapshotAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the view is missing.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.organization = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.organization, "field 'organization'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.price, "field 'price'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.distance, "field 'distance'", TextView.class);
    // The rating bar is requested as a RatingBar, so a view of another type under that id fails
    // the type check.
    target.rating_bar = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.rating_bar, "field 'rating_bar'", RatingBar.class);
    target.flag = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.flag, "field 'flag'", ImageView.class);
    target.cover = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.cover, "field 'cover'", ImageView.class);
    target.thumb = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    SnapshotAdapter.ViewHolder target = this.target;
    // Unbind is single-use: once this.target is nulled, another call throws IllegalStateException
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.organization = null;
    target.price = null;
    target.distance = null;
    target.rating_bar = null;
    target.flag = null;
    target.cover = null;
    target.thumb = null;
  }
}
