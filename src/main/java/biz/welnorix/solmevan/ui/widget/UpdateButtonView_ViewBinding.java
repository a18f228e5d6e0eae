/*
 * Binds UpdateButtonView's layout field to the update_button_layout view, failing if that view is
 * missing or is not a LinearLayout, and clears the field in unbind. A second unbind throws,
 * because the first one nulls the stored target.
 */
package biz.welnorix.solmevan.ui.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class UpdateButtonView_ViewBinding implements Unbinder {
  private UpdateButtonView target;

  public UpdateButtonView_ViewBinding(UpdateButtonView target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.update_button_layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UpdateButtonView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
  }
}
