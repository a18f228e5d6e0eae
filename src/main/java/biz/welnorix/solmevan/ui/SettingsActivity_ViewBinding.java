/*
 * Wires the views of the SettingsActivity layout into the activity's fields and sends taps on six
 * settings rows to its handler methods. The constructor looks up each view by id in the source
 * view, with ButterKnife's Utils raising an error when a required view is absent, and gives each
 * clickable row a debouncing click listener. Every clickable view is also kept in a field of this
 * class so unbind can detach exactly those listeners. unbind may run once; it nulls the activity's
 * fields and clears the listeners.
 */
package biz.welnorix.solmevan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class SettingsActivity_ViewBinding implements Unbinder {
   /**
    * Kept so unbind can reach the activity's fields. unbind sets it to null, which is how a second
    * unbind call is detected.
    */
   private SettingsActivity target;

   /**
    * The user and lang rows are stored both on the activity and here. The other four rows are
    * stored only here, since the activity receives only their clicks.
    */
   private View userView;

   private View langView;

   private View uomView;

   private View mapTypeView;

   private View poiNumberView;

   private View fontSizeView;

   public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
      this.target = target;

      View view;
      target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
      target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'userLayout'", LinearLayout.class);
      // findRequiredView followed by castView is used instead of findRequiredViewAsType because
      // the same view is needed twice: as the typed field and as the raw view that gets the
      // listener.
      view = Utils.findRequiredView(source, R.id.settings_user, "field 'user' and method 'goToProfile'");
      target.user = Utils.castView(view, R.id.settings_user, "field 'user'", TextView.class);
      userView = view;
      // ButterKnife's debouncing listener ignores a tap that comes too soon after an earlier one,
      // so a fast double tap runs goToProfile only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.goToProfile();
         }
      });
      view = Utils.findRequiredView(source, R.id.settings_lang, "field 'lang' and method 'setLanguage'");
      target.lang = Utils.castView(view, R.id.settings_lang, "field 'lang'", TextView.class);
      langView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            // Unlike goToProfile, this handler and the four below it receive the tapped view as an
            // argument.
            target.setLanguage(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.settings_uom, "method 'setUom'");
      uomView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.setUom(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.settings_map, "method 'setMapType'");
      mapTypeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.setMapType(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.settings_poi_number, "method 'setPoiNumber'");
      poiNumberView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.setPoiNumber(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.settings_fontsize, "method 'setFontSize'");
      fontSizeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.setFontSize(v);
         }
      });
   }

   @Override
   public void unbind() {
      SettingsActivity target = this.target;
      // A second call finds target already nulled by the first call and fails here, before
      // touching any fields.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      this.target = null;

      target.toolbar = null;
      target.version = null;
      target.userLayout = null;
      target.user = null;
      target.lang = null;

      // Each anonymous listener holds the activity. Clearing them stops views that outlive the
      // activity from keeping it reachable.
      userView.setOnClickListener(null);
      userView = null;
      langView.setOnClickListener(null);
      langView = null;
      uomView.setOnClickListener(null);
      uomView = null;
      mapTypeView.setOnClickListener(null);
      mapTypeView = null;
      poiNumberView.setOnClickListener(null);
      poiNumberView = null;
      fontSizeView.setOnClickListener(null);
      fontSizeView = null;
   }
}
