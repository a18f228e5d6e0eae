/*
 * Connects an itinerary row's holder to its views. The constructor finds the title and content
 * text views and the icon image view in the row and stores them in the holder, and unbind releases
 * them once.
 */
package biz.welnorix.solmevan.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevan.arda.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ItinerariesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ItinerariesAdapter.ViewHolder target;

  public ItinerariesAdapter$ViewHolder_ViewBinding(ItinerariesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.content, "field 'content'", TextView.class);
    target.itineraryIcon = Utils.findRequiredViewAsType(source, com.solmevan.arda.R.id.itinerary_icon, "field 'itineraryIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItinerariesAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.itineraryIcon = null;
  }
}
