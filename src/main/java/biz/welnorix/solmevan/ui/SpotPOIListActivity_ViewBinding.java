/*
 * Binds SpotPOIListActivity's search box, toolbar and list view. Every text change in the search
 * box goes to the activity's onTextChanged, and every row tap goes to onPoiClick with the row
 * position. The watcher and both listened views are kept in fields so unbind can remove exactly
 * what was added. unbind may run only once.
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

public class SpotPOIListActivity_ViewBinding implements Unbinder {
   private SpotPOIListActivity target;

   private View searchView;

   /**
    * Kept because removeTextChangedListener needs the same instance that was added. The item click
    * listener, by contrast, is simply reset to null.
    */
   private TextWatcher searchTextWatcher;

   private View poiListView;

   public SpotPOIListActivity_ViewBinding(final SpotPOIListActivity target, View source) {
      this.target = target;

      View view;
      view = Utils.findRequiredView(source, R.id.search_edittext, "field 'editText' and method 'onTextChanged'");
      target.editText = Utils.castView(view, R.id.search_edittext, "field 'editText'", EditText.class);
      searchView = view;
      // Only the during-change callback is forwarded. The before and after callbacks are required
      // by TextWatcher and do nothing.
      searchTextWatcher = new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            target.onTextChanged(s);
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
         public void onItemClick(AdapterView parent, View v, int position, long id) {
            // Only the position is passed on; the activity looks the item up in its own adapter.
            target.onPoiClick(position);
         }
      });
   }

   @Override
   public void unbind() {
      SpotPOIListActivity target = this.target;
      // A second call finds target already nulled by the first and fails before touching any
      // views.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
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
