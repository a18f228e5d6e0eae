/*
 * Binds InterestFragment's list, header and empty-message views by id, and routes item taps on the
 * list to onEventClick with the tapped position. unbind clears these fields and the item listener,
 * and throws if it is called twice.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class InterestFragment_ViewBinding implements Unbinder {
  private InterestFragment target;

  /**
   * Kept so that unbind can remove the item-click listener.
   */
  private View viewEventsList;

  public InterestFragment_ViewBinding(final InterestFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.events_listview, "field 'listView' and method 'onEventClick'");
    target.listView = Utils.castView(view, R.id.events_listview, "field 'listView'", ListView.class);
    viewEventsList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position (p2) is forwarded. The row view and row id are ignored.
        target.onEventClick(p2);
      }
    });
    target.firstElement = Utils.findRequiredViewAsType(source, R.id.first_element, "field 'firstElement'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'empty'", TextView.class);
  }

  @Override
  public void unbind() {
    InterestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.firstElement = null;
    target.empty = null;

    ((AdapterView<?>) viewEventsList).setOnItemClickListener(null);
    viewEventsList = null;
  }
}
