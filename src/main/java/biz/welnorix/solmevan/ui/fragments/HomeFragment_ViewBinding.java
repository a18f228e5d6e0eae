/*
 * Connects a HomeFragment to the views of its inflated layout. The constructor looks up every
 * required view by id and stores it in the matching fragment field, and for ten of them it
 * installs a click listener that forwards to a fragment method. Those ten clickable views are also
 * kept in this object's own fields so that unbind can detach their listeners later. unbind may run
 * at most once, after the constructor, and it clears both the fragment's view fields and the
 * listeners so the fragment no longer references the view tree.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.welnorix.solmevan.ui.widget.ExtraLayout;
import biz.welnorix.solmevan.ui.widget.GalleryPreviewLayout;
import biz.welnorix.solmevan.ui.widget.ReportButton;
import biz.welnorix.solmevan.ui.widget.ReviewButton;
import biz.welnorix.solmevan.ui.widget.ShareView;
import biz.welnorix.solmevan.ui.widget.UpdateButtonView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private HomeFragment target;

  /**
   * Each view* field holds a view that received a click listener, and is kept only so unbind can
   * remove that listener.
   */
  private View viewDownloadGuide;

  private View viewEnterPlaces;

  private View viewEnterSpots;

  private View viewSeeAllItineraries;

  private View viewSeeAllLevels;

  private View viewRemoveGuide;

  private View viewEnterItineraries;

  private View viewCreditsSite;

  private View viewCreditsEmail;

  private View viewCreditsPhone;

  /**
   * source is the root of the fragment's inflated layout. Each lookup fails with an error naming
   * the field when the id is absent or the view has a different type, so the layout must contain
   * every id used here.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a field and a listener.
    View view;
    target.summary = Utils.findRequiredViewAsType(source, R.id.guide_summary, "field 'summary'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.guide_content, "field 'content'", TextView.class);
    target.firstElement = Utils.findRequiredViewAsType(source, R.id.first_element, "field 'firstElement'", LinearLayout.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.share_view, "field 'shareView'", ShareView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle_textview, "field 'subtitle'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb_imageview, "field 'thumb'", ImageView.class);
    target.galleryPreview = Utils.findRequiredViewAsType(source, R.id.gallery_preview, "field 'galleryPreview'", GalleryPreviewLayout.class);
    target.extrasLayout = Utils.findRequiredViewAsType(source, R.id.extra_layout, "field 'extrasLayout'", ExtraLayout.class);
    target.alertsContainer = Utils.findRequiredViewAsType(source, R.id.alerts_container, "field 'alertsContainer'", LinearLayout.class);
    target.firstAlert = Utils.findRequiredViewAsType(source, R.id.first_alert, "field 'firstAlert'", TextView.class);
    target.secondAlert = Utils.findRequiredViewAsType(source, R.id.second_alert, "field 'secondAlert'", TextView.class);
    target.thirdAlert = Utils.findRequiredViewAsType(source, R.id.third_alert, "field 'thirdAlert'", TextView.class);
    target.centralImage = Utils.findRequiredViewAsType(source, R.id.central_point_image, "field 'centralImage'", ImageView.class);
    target.thumbTitles = Utils.findRequiredViewAsType(source, R.id.thumb_titles_layout, "field 'thumbTitles'", LinearLayout.class);
    target.underTitleLayout = Utils.findRequiredViewAsType(source, R.id.under_title_layout, "field 'underTitleLayout'", LinearLayout.class);
    // Clickable views are fetched untyped first and then cast for the field, so the same reference
    // can take the listener and be remembered for unbind.
    view = Utils.findRequiredView(source, R.id.credits_site, "field 'creditsSite' and method 'goToSite'");
    target.creditsSite = Utils.castView(view, R.id.credits_site, "field 'creditsSite'", TextView.class);
    viewCreditsSite = view;
    // DebouncingOnClickListener filters rapid repeat clicks and then calls doClick, which passes
    // the clicked view to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSite(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.credits_email, "field 'creditsEmail' and method 'sendEmail'");
    target.creditsEmail = Utils.castView(view, R.id.credits_email, "field 'creditsEmail'", TextView.class);
    viewCreditsEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendEmail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.credits_phone, "field 'creditsPhone' and method 'call'");
    target.creditsPhone = Utils.castView(view, R.id.credits_phone, "field 'creditsPhone'", TextView.class);
    viewCreditsPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call(p0);
      }
    });
    // creditsOthers is only displayed and gets no click handler.
    target.creditsOthers = Utils.findRequiredViewAsType(source, R.id.credits_others, "field 'creditsOthers'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remove_guide, "field 'removeGuide' and method 'removeGuide'");
    target.removeGuide = Utils.castView(view, R.id.remove_guide, "field 'removeGuide'", TextView.class);
    viewRemoveGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeGuide(p0);
      }
    });
    // The review, feedback and report buttons get no listener here. Feedback and report share the
    // ReportButton type.
    target.reviewButton = Utils.findRequiredViewAsType(source, R.id.review, "field 'reviewButton'", ReviewButton.class);
    target.feedbackButton = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedbackButton'", ReportButton.class);
    target.reportButton = Utils.findRequiredViewAsType(source, R.id.report, "field 'reportButton'", ReportButton.class);
    target.updateButtonView = Utils.findRequiredViewAsType(source, R.id.update_view, "field 'updateButtonView'", UpdateButtonView.class);
    view = Utils.findRequiredView(source, R.id.download_guide, "field 'downloadGuide' and method 'downloadFiles'");
    target.downloadGuide = Utils.castView(view, R.id.download_guide, "field 'downloadGuide'", TextView.class);
    viewDownloadGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // downloadFiles takes no argument, so the clicked view is dropped. The same holds for
        // seeAllItineraries and seeAllLevels below.
        target.downloadFiles();
      }
    });
    target.itinerariesListLabel = Utils.findRequiredViewAsType(source, R.id.home_itineraries_label, "field 'itinerariesListLabel'", TextView.class);
    target.itinerariesList = Utils.findRequiredViewAsType(source, R.id.home_itineraries_list, "field 'itinerariesList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.see_all_itineraries, "field 'itinerariesListSeeAllLabel' and method 'seeAllItineraries'");
    target.itinerariesListSeeAllLabel = Utils.castView(view, R.id.see_all_itineraries, "field 'itinerariesListSeeAllLabel'", TextView.class);
    viewSeeAllItineraries = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeAllItineraries();
      }
    });
    target.categoriesListLabel = Utils.findRequiredViewAsType(source, R.id.home_categories_label, "field 'categoriesListLabel'", TextView.class);
    target.poiCategoryList = Utils.findRequiredViewAsType(source, R.id.home_categories_list, "field 'poiCategoryList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.see_all_levels, "field 'categoriesListSeeAllLabel' and method 'seeAllLevels'");
    target.categoriesListSeeAllLabel = Utils.castView(view, R.id.see_all_levels, "field 'categoriesListSeeAllLabel'", TextView.class);
    viewSeeAllLevels = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeAllLevels();
      }
    });
    // Bound as a plain View, with no type check.
    target.fullVersionBanner = Utils.findRequiredView(source, R.id.full_version_banner, "field 'fullVersionBanner'");
    // The three enter_* views only get click handlers. The fragment has no field for them, so
    // nothing is assigned to target.
    view = Utils.findRequiredView(source, R.id.enter_places_textview, "method 'guideDetail'");
    viewEnterPlaces = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guideDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enter_spots_textview, "method 'guideSpots'");
    viewEnterSpots = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guideSpots(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enter_itineraries_textview, "method 'guideItineraries'");
    viewEnterItineraries = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guideItineraries(p0);
      }
    });
  }

  /**
   * Must be called once, when the fragment's views go away. A second call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that a repeated call is caught by the check above.
    this.target = null;

    // Nulls every field the constructor filled, so the fragment stops referencing the old view
    // tree.
    target.summary = null;
    target.content = null;
    target.firstElement = null;
    target.shareView = null;
    target.title = null;
    target.subtitle = null;
    target.thumb = null;
    target.galleryPreview = null;
    target.extrasLayout = null;
    target.alertsContainer = null;
    target.firstAlert = null;
    target.secondAlert = null;
    target.thirdAlert = null;
    target.centralImage = null;
    target.thumbTitles = null;
    target.underTitleLayout = null;
    target.creditsSite = null;
    target.creditsEmail = null;
    target.creditsPhone = null;
    target.creditsOthers = null;
    target.removeGuide = null;
    target.reviewButton = null;
    target.feedbackButton = null;
    target.reportButton = null;
    target.updateButtonView = null;
    target.downloadGuide = null;
    target.itinerariesListLabel = null;
    target.itinerariesList = null;
    target.itinerariesListSeeAllLabel = null;
    target.categoriesListLabel = null;
    target.poiCategoryList = null;
    target.categoriesListSeeAllLabel = null;
    target.fullVersionBanner = null;

    // Removes each listener before dropping the reference. The listeners capture target, so
    // leaving them on the views would keep the fragment reachable through them.
    viewCreditsSite.setOnClickListener(null);
    viewCreditsSite = null;
    viewCreditsEmail.setOnClickListener(null);
    viewCreditsEmail = null;
    viewCreditsPhone.setOnClickListener(null);
    viewCreditsPhone = null;
    viewRemoveGuide.setOnClickListener(null);
    viewRemoveGuide = null;
    viewDownloadGuide.setOnClickListener(null);
    viewDownloadGuide = null;
    viewSeeAllItineraries.setOnClickListener(null);
    viewSeeAllItineraries = null;
    viewSeeAllLevels.setOnClickListener(null);
    viewSeeAllLevels = null;
    viewEnterPlaces.setOnClickListener(null);
    viewEnterPlaces = null;
    viewEnterSpots.setOnClickListener(null);
    viewEnterSpots = null;
    viewEnterItineraries.setOnClickListener(null);
    viewEnterItineraries = null;
  }
}
