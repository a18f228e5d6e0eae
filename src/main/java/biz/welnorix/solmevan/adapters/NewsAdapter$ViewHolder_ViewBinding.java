/*
 * Connects a news row's holder to its image, name, date, place and interest views. The constructor
 * looks up each one by id and fails if a view is absent, and unbind clears the holder's fields and
 * this binding's target.
 */
package biz.welnorix.solmevan.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class NewsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewsAdapter.ViewHolder target;

  public NewsAdapter$ViewHolder_ViewBinding(NewsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.news_name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'date'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.news_place, "field 'place'", TextView.class);
    target.interest = Utils.findRequiredViewAsType(source, R.id.interest, "field 'interest'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewsAdapter.ViewHolder target = this.target;
    // Unbind works once: the target is nulled before the fields, so a second call finds null and
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.date = null;
    target.place = null;
    target.interest = null;
  }
}
