/*
 * Looks up ListFragment's list, empty-text and title views by id and assigns them to its fields.
 * unbind nulls those fields again and throws if the bindings were already cleared.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

/**
 * Binds ListFragment's list, empty text and title views. The title comes from a library id,
 * R.id.title.
 */
public class ListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private ListFragment target;

  public ListFragment_ViewBinding(ListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'emptyLayout'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    ListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.emptyLayout = null;
    target.title = null;
  }
}
