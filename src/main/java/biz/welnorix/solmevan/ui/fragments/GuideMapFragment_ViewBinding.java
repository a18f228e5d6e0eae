/*
 * Connects GuideMapFragment to its views. It assigns the horizontal list to listView and passes
 * list item clicks to onPoiHorizontalClick by position. Clicks on the locate view go to locateMe
 * through a debouncing listener. Both views are kept so unbind can remove their listeners and
 * clear the field.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

import org.lucasr.twowayview.TwoWayView;

public class GuideMapFragment_ViewBinding implements Unbinder {
  private GuideMapFragment target;

  private View viewHorizontalListview;

  private View viewLocateImageview;

  public GuideMapFragment_ViewBinding(final GuideMapFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id, and its message names the field and
    // method involved.
    view = Utils.findRequiredView(source, R.id.horizontal_listview, "field 'listView' and method 'onPoiHorizontalClick'");
    target.listView = Utils.castView(view, R.id.horizontal_listview, "field 'listView'", TwoWayView.class);
    viewHorizontalListview = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the row view and id are dropped.
        target.onPoiHorizontalClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.locate_imageview, "method 'locateMe'");
    viewLocateImageview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locateMe(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GuideMapFragment target = this.target;
    // target also marks whether bindings are active, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) viewHorizontalListview).setOnItemClickListener(null);
    viewHorizontalListview = null;
    viewLocateImageview.setOnClickListener(null);
    viewLocateImageview = null;
  }
}
