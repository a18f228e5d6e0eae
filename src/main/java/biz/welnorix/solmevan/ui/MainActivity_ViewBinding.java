/*
 * Butter Knife binding for MainActivity. The constructor looks up each view id in source and
 * assigns it to the matching activity field, cast to the field's type; unbind nulls those fields
 * once, and a second call throws. No click listeners are set here, so onItemMenuClick is not wired
 * by this class.
 */
package biz.welnorix.solmevan.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Throws if the id is absent from the layout or the view is not of the given class; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The decorator field is a plain View, so the lookup needs no cast.
    target.toolBarDecorator = Utils.findRequiredView(source, R.id.decorator, "field 'toolBarDecorator'");
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.menuContainer = Utils.findRequiredViewAsType(source, R.id.menu_container_layout, "field 'menuContainer'", LinearLayout.class);
    target.menuContainerGuide = Utils.findRequiredViewAsType(source, R.id.menu_container_guide, "field 'menuContainerGuide'", LinearLayout.class);
    target.menuHeaderLayout = Utils.findRequiredViewAsType(source, R.id.menu_header_layout, "field 'menuHeaderLayout'", LinearLayout.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameTextView'", TextView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.authoring = Utils.findRequiredViewAsType(source, R.id.authoring_item_layout, "field 'authoring'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared just after this check, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views of a destroyed layout be collected while the activity
    // object is still held.
    target.toolbar = null;
    target.toolBarDecorator = null;
    target.drawerLayout = null;
    target.menuContainer = null;
    target.menuContainerGuide = null;
    target.menuHeaderLayout = null;
    target.usernameTextView = null;
    target.fragmentContainer = null;
    target.authoring = null;
  }
}
