/*
 * Connects a point-of-interest row's holder to its image, name, layer, distance and favorite
 * views. The constructor looks up each view by id and fails when one is missing, and unbind clears
 * them.
 */
package biz.welnorix.solmevan.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class POIAdapter$ViewHolder_ViewBinding implements Unbinder {
  private POIAdapter.ViewHolder target;

  public POIAdapter$ViewHolder_ViewBinding(POIAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.poi_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.poi_name, "field 'name'", TextView.class);
    target.layer = Utils.findRequiredViewAsType(source, R.id.poi_layer, "field 'layer'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.poi_distance, "field 'distance'", TextView.class);
    target.favorite = Utils.findRequiredViewAsType(source, R.id.favorites, "field 'favorite'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets unbind null this.target before clearing the fields, so a second call
    // sees null and throws.
    POIAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.layer = null;
    target.distance = null;
    target.favorite = null;
  }
}
