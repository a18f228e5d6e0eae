/*
 * Binds and clears the two views of SpotExtraLayout that ButterKnife.bind fills in. The
 * constructor looks up the container and the title by id inside source and fails if either is
 * missing or has the wrong type. unbind nulls both fields and may run only once.
 */
package biz.welnorix.solmevan.ui.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class SpotExtraLayout_ViewBinding implements Unbinder {
  private SpotExtraLayout target;

  public SpotExtraLayout_ViewBinding(SpotExtraLayout target, View source) {
    this.target = target;

    target.extrasContainer = Utils.findRequiredViewAsType(source, R.id.extras_container, "field 'extrasContainer'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SpotExtraLayout target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extrasContainer = null;
    target.title = null;
  }
}
