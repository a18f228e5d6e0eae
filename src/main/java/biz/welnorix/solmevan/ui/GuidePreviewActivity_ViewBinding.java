/*
 * Connects GuidePreviewActivity's fields and click handlers to the views of an inflated layout,
 * and undoes that connection on unbind. The constructor looks up each id in source with required
 * lookups, which fail when an id is absent or has the wrong type, and writes each result into the
 * activity's package-visible fields. The price label, the download cancel text and the credits
 * site text also get click listeners that forward to download, onClickStopDownload and goToSite.
 * Those three views are kept so unbind can detach their listeners. unbind drops the target, nulls
 * every bound field and clears the listeners, and a second call throws.
 */
package biz.welnorix.solmevan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import biz.welnorix.solmevan.ui.widget.GalleryPreviewLayout;
import biz.welnorix.solmevan.ui.widget.ReviewButton;
import biz.welnorix.solmevan.ui.widget.ShareView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

public class GuidePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings are already
   * gone.
   */
  private GuidePreviewActivity target;

  /**
   * Each of these three views is kept only so unbind can remove its click listener.
   */
  private View priceView;

  private View downloadCancelView;

  private View creditsSiteView;

  public GuidePreviewActivity_ViewBinding(final GuidePreviewActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.organization = Utils.findRequiredViewAsType(source, R.id.organization, "field 'organization'", TextView.class);
    // The price view is looked up untyped first so the same instance serves as both the field and
    // the click source.
    view = Utils.findRequiredView(source, R.id.price, "field 'price' and method 'download'");
    target.price = Utils.castView(view, R.id.price, "field 'price'", TextView.class);
    priceView = view;
    // The debouncing listener filters rapid repeated taps, so one burst of clicks runs download
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download(v);
      }
    });
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.download_progressbar, "field 'progressBar'", ProgressBar.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
    target.galleryPreview = Utils.findRequiredViewAsType(source, R.id.gallery_preview, "field 'galleryPreview'", GalleryPreviewLayout.class);
    target.reviewButton = Utils.findRequiredViewAsType(source, R.id.review, "field 'reviewButton'", ReviewButton.class);
    // This is the same lookup-cast-listen pattern used for the price view, here for the cancel
    // button.
    view = Utils.findRequiredView(source, R.id.download_cancel_textview, "field 'downloadCancelButton' and method 'onClickStopDownload'");
    target.downloadCancelButton = Utils.castView(view, R.id.download_cancel_textview, "field 'downloadCancelButton'", TextView.class);
    downloadCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStopDownload();
      }
    });
    target.unzipProgressBar = Utils.findRequiredViewAsType(source, R.id.unzip_progress_bar, "field 'unzipProgressBar'", ProgressBar.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.guide_summary, "field 'summary'", TextView.class);
    target.creditsName = Utils.findRequiredViewAsType(source, R.id.credits_name, "field 'creditsName'", TextView.class);
    // The site credit is clickable, and its handler opens the central point's URL.
    view = Utils.findRequiredView(source, R.id.credits_site, "field 'creditsSite' and method 'goToSite'");
    target.creditsSite = Utils.castView(view, R.id.credits_site, "field 'creditsSite'", TextView.class);
    creditsSiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSite(v);
      }
    });
    target.creditsEmail = Utils.findRequiredViewAsType(source, R.id.credits_email, "field 'creditsEmail'", TextView.class);
    target.creditsPhone = Utils.findRequiredViewAsType(source, R.id.credits_phone, "field 'creditsPhone'", TextView.class);
    target.creditsAddress = Utils.findRequiredViewAsType(source, R.id.credits_address, "field 'creditsAddress'", TextView.class);
    target.creditsOthers = Utils.findRequiredViewAsType(source, R.id.credits_others, "field 'creditsOthers'", TextView.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.guide_preview_share_view, "field 'shareView'", ShareView.class);
  }

  @Override
  public void unbind() {
    GuidePreviewActivity target = this.target;
    // Calling unbind a second time fails here rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields become null, so any callback that touches them after this point
    // would fail.
    target.toolbar = null;
    target.title = null;
    target.organization = null;
    target.price = null;
    target.cover = null;
    target.thumb = null;
    target.description = null;
    target.progressLayout = null;
    target.progressBar = null;
    target.titleLayout = null;
    target.galleryPreview = null;
    target.reviewButton = null;
    target.downloadCancelButton = null;
    target.unzipProgressBar = null;
    target.summary = null;
    target.creditsName = null;
    target.creditsSite = null;
    target.creditsEmail = null;
    target.creditsPhone = null;
    target.creditsAddress = null;
    target.creditsOthers = null;
    target.shareView = null;

    // The listeners are detached before the view references are dropped; each listener held the
    // target.
    priceView.setOnClickListener(null);
    priceView = null;
    downloadCancelView.setOnClickListener(null);
    downloadCancelView = null;
    creditsSiteView.setOnClickListener(null);
    creditsSiteView = null;
  }
}
