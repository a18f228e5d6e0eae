/*
 * Binds the views of a POI detail screen into fields of POIDetailActivity and turns clicks on the
 * "find" view into calls to target.find(). The constructor looks up each view by resource id
 * inside source with ButterKnife's required lookups, checks its type and stores it on the
 * activity. unbind() undoes all of this: it clears every field, removes the click listener and
 * makes the binding unusable. It must be called at most once, after the constructor.
 */
package biz.welnorix.solmevan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import biz.welnorix.solmevan.ui.widget.ContactsView;
import biz.welnorix.solmevan.ui.widget.ExtraLayout;
import biz.welnorix.solmevan.ui.widget.GalleryPreviewLayout;
import biz.welnorix.solmevan.ui.widget.ShareView;
import biz.welnorix.solmevan.ui.widget.SpotExtraLayout;
import biz.welnorix.solmevan.ui.widget.ToggleView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class POIDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value here marks the binding as already released.
   */
  private POIDetailActivity target;

  /**
   * Kept only so unbind() can detach the click listener; target.find points at the same view but
   * is nulled separately.
   */
  private View findView;

  public POIDetailActivity_ViewBinding(final POIDetailActivity target, View source) {
    this.target = target;

    View view;
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.poi_image, "field 'imageBg'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.firstElement = Utils.findRequiredViewAsType(source, R.id.first_element, "field 'firstElement'", LinearLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollview'", ScrollView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.contactsView = Utils.findRequiredViewAsType(source, R.id.contacts_view, "field 'contactsView'", ContactsView.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.share_view, "field 'shareView'", ShareView.class);
    target.eventsLayout = Utils.findRequiredViewAsType(source, R.id.events, "field 'eventsLayout'", LinearLayout.class);
    target.eventsContainer = Utils.findRequiredViewAsType(source, R.id.events_container, "field 'eventsContainer'", LinearLayout.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.galleryPreview = Utils.findRequiredViewAsType(source, R.id.gallery_preview, "field 'galleryPreview'", GalleryPreviewLayout.class);
    target.extrasLayout = Utils.findRequiredViewAsType(source, R.id.extra_layout, "field 'extrasLayout'", ExtraLayout.class);
    target.spotExtrasLayout = Utils.findRequiredViewAsType(source, R.id.spot_extra_layout, "field 'spotExtrasLayout'", SpotExtraLayout.class);
    target.favoriteToggle = Utils.findRequiredViewAsType(source, R.id.favorites_toggle, "field 'favoriteToggle'", ToggleView.class);
    // The view is fetched untyped first because it serves both as a field and as a click source;
    // the description string names both uses for ButterKnife's error message.
    view = Utils.findRequiredView(source, R.id.find, "field 'find' and method 'find'");
    // castView checks that the view already found is a TextView before it is stored in
    // target.find.
    target.find = Utils.castView(view, R.id.find, "field 'find'", TextView.class);
    findView = view;
    // ButterKnife's debouncing listener drops further clicks that arrive while one click is still
    // being handled, so rapid taps do not run find() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This uses the captured constructor parameter, not this.target, so it does not depend on
        // the binding's field; unbind() removes the listener instead.
        target.find();
      }
    });
  }

  @Override
  public void unbind() {
    POIDetailActivity target = this.target;
    // A second unbind() fails here rather than nulling fields on an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are released, so any later call sees the binding as
    // released.
    this.target = null;

    target.imageBg = null;
    target.toolbar = null;
    target.firstElement = null;
    target.scrollview = null;
    target.title = null;
    target.subtitle = null;
    target.contactsView = null;
    target.shareView = null;
    target.eventsLayout = null;
    target.eventsContainer = null;
    target.summary = null;
    target.content = null;
    target.galleryPreview = null;
    target.extrasLayout = null;
    target.spotExtrasLayout = null;
    target.favoriteToggle = null;
    target.find = null;

    // Detaching the listener drops the anonymous listener and, with it, the reference it holds to
    // the activity.
    findView.setOnClickListener(null);
    findView = null;
  }
}
