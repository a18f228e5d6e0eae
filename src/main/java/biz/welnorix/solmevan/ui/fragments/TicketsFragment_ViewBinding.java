/*
 * Binds TicketsFragment's linearLayout to the first_element view found in the given source view.
 * unbind sets the field back to null, and a second unbind throws IllegalStateException.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class TicketsFragment_ViewBinding implements Unbinder {
  private TicketsFragment target;

  public TicketsFragment_ViewBinding(TicketsFragment target, View source) {
    this.target = target;

    // Throws when the view is missing or is not a LinearLayout.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.first_element, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TicketsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
  }
}
