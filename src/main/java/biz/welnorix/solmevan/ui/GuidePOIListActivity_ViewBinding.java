/*
 * Connects GuidePOIListActivity to its layout: it assigns editText, toolbar and listView from
 * source, forwards each text change of the search field to onTextChanged, and passes each row
 * click's position to onPoiClick. The watcher and both listener views are kept in fields so that
 * unbind can detach the listeners and clear every reference. Calling unbind a second time throws
 * IllegalStateException.
 */
package biz.welnorix.solmevan.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class GuidePOIListActivity_ViewBinding implements Unbinder {
  private GuidePOIListActivity target;

  private View searchView;

  private TextWatcher searchTextWatcher;

  private View poiListView;

  public GuidePOIListActivity_ViewBinding(final GuidePOIListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search_edittext, "field 'editText' and method 'onTextChanged'");
    target.editText = Utils.castView(view, R.id.search_edittext, "field 'editText'", EditText.class);
    searchView = view;
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only the new text is passed on; start, before and count are dropped.
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.poi_listview, "field 'listView' and method 'onPoiClick'");
    target.listView = Utils.castView(view, R.id.poi_listview, "field 'listView'", ListView.class);
    poiListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // p2 is the clicked row's position, which onPoiClick uses as the adapter index.
        target.onPoiClick(p2);
      }
    });
  }

  @Override
  public void unbind() {
    GuidePOIListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.toolbar = null;
    target.listView = null;

    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
    ((AdapterView<?>) poiListView).setOnItemClickListener(null);
    poiListView = null;
  }
}
