/*
 * Connects MapFragment to its inflated layout. The constructor looks up the required views, stores
 * them in the fragment's fields and attaches listeners that call the fragment's click handlers.
 * unbind undoes all of this. The clickable views are also kept in this object, so their listeners
 * can still be detached after the fragment's fields are cleared.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

import org.lucasr.twowayview.TwoWayView;

public class MapFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call throws.
   */
  private MapFragment target;

  private View listViewClickView;

  private View locateView;

  private View viewAllView;

  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    target.listHorizontalLayout = Utils.findRequiredViewAsType(source, R.id.list_horizontal_layout, "field 'listHorizontalLayout'", LinearLayout.class);
    View view;
    // Required lookups fail with a message naming the field or method when the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.horizontal_listview, "field 'listview' and method 'onListItemClick'");
    target.listview = Utils.castView(view, R.id.horizontal_listview, "field 'listview'", TwoWayView.class);
    listViewClickView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position reaches the fragment; the clicked view and row id are dropped.
        target.onListItemClick(p2);
      }
    });
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'footerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.locate_imageview, "method 'locateMe'");
    locateView = view;
    // The debouncing listener ignores further clicks that arrive in quick succession after one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view; onSuccess calls the same method with null.
        target.locateMe(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_all_textview, "method 'viewAll'");
    viewAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAll();
      }
    });
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listHorizontalLayout = null;
    target.listview = null;
    target.footerLayout = null;

    ((AdapterView<?>) listViewClickView).setOnItemClickListener(null);
    listViewClickView = null;
    // Listeners are removed through the views kept here, because the fragment's fields were
    // already cleared above.
    locateView.setOnClickListener(null);
    locateView = null;
    viewAllView.setOnClickListener(null);
    viewAllView = null;
  }
}
