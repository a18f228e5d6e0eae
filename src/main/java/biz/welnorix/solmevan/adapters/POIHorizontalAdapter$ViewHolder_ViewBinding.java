/*
 * Connects a horizontal point cell's holder to its image, name and layer views by id and fails on
 * any missing one. Unbind releases them once and throws IllegalStateException if called again.
 */
package biz.welnorix.solmevan.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class POIHorizontalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private POIHorizontalAdapter.ViewHolder target;

  public POIHorizontalAdapter$ViewHolder_ViewBinding(POIHorizontalAdapter.ViewHolder target,
      View source) {
    // The target is kept so that unbind can clear the same holder's fields.
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.poi_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.poi_name, "field 'name'", TextView.class);
    target.layer = Utils.findRequiredViewAsType(source, R.id.poi_layer, "field 'layer'", TextView.class);
  }

  @Override
  public void unbind() {
    POIHorizontalAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.layer = null;
  }
}
