/*
 * Connects SpotLevelsFragment's views to its fields: the constructor finds the level list and
 * empty-message views in the source view, casts them and sends list item clicks to onLevelClick
 * with the position. unbind clears the fields and removes the click listener. It may run only
 * once, because a second call throws IllegalStateException.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class SpotLevelsFragment_ViewBinding implements Unbinder {
  private SpotLevelsFragment target;

  /**
   * Kept so that unbind can remove the click listener after the target's fields are cleared.
   */
  private View itemClickView;

  public SpotLevelsFragment_ViewBinding(final SpotLevelsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.level_listview, "field 'listView' and method 'onLevelClick'");
    target.listView = Utils.castView(view, R.id.level_listview, "field 'listView'", ListView.class);
    itemClickView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onLevelClick(position);
      }
    });
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.beacon_empty_message, "field 'emptyMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    SpotLevelsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.emptyMessage = null;

    ((AdapterView<?>) itemClickView).setOnItemClickListener(null);
    itemClickView = null;
  }
}
