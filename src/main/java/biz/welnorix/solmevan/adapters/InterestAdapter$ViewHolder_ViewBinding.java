/*
 * Binds the image, title, date, place and favorite icon of an event row into
 * InterestAdapter.ViewHolder by id, and unbind releases those references.
 */
package biz.welnorix.solmevan.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class InterestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InterestAdapter.ViewHolder target;

  public InterestAdapter$ViewHolder_ViewBinding(InterestAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type, naming the field in the error
    // otherwise.
    target.image = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'date'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.event_place, "field 'place'", TextView.class);
    target.interest = Utils.findRequiredViewAsType(source, R.id.event_favorite, "field 'interest'", ImageView.class);
  }

  @Override
  public void unbind() {
    InterestAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.date = null;
    target.place = null;
    target.interest = null;
  }
}
