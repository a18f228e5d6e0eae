/*
 * Connects GuideMainActivity's view fields to the views in its layout: the constructor looks up
 * each id in source and assigns it, failing when a required view is missing or has another type,
 * and unbind clears the fields again.
 */
package biz.welnorix.solmevan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class GuideMainActivity_ViewBinding implements Unbinder {
  private GuideMainActivity target;

  public GuideMainActivity_ViewBinding(GuideMainActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message when the view is missing or of the
    // wrong type.
    target.menuSettings = Utils.findRequiredViewAsType(source, R.id.menu_settings, "field 'menuSettings'", TextView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.eventsNumber = Utils.findRequiredViewAsType(source, R.id.number_events_unread, "field 'eventsNumber'", TextView.class);
    target.menuContainer = Utils.findRequiredViewAsType(source, R.id.menu_container_layout, "field 'menuContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GuideMainActivity target = this.target;
    // A second unbind call throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuSettings = null;
    target.drawer = null;
    target.toolbar = null;
    target.eventsNumber = null;
    target.menuContainer = null;
  }
}
