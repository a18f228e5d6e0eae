/*
 * Shows a preview of one guide and lets the user buy it or download it. onCreate reads a
 * serialized Snapshot and an optional Mode from the intent and fills every view from the snapshot.
 * A tap on the price label either opens the store page of a standalone app or asks for a full or
 * light download. downloadGuide hands the work to GuideFileManager and keeps the returned request
 * so the cancel button can stop it. The listener's callbacks hide the progress panel, delete the
 * partial guide on failure or stop, and on success offer to open the installed guide. snapshot,
 * mode and guideManager are set in onCreate, so no download or click path may run before it.
 */
package biz.welnorix.solmevan.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuideFileManager;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.enums.AnalyticsKeys;
import biz.welnorix.solmevan.enums.AnalyticsParamsKeys;
import biz.welnorix.solmevan.helpers.DateFormats;
import biz.welnorix.solmevan.helpers.SnapshotNavigator;
import biz.welnorix.solmevan.helpers.UnitUtils;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.models.Snapshot;
import biz.welnorix.solmevan.ui.widget.GalleryPreviewLayout;
import biz.welnorix.solmevan.ui.widget.ReviewButton;
import biz.welnorix.solmevan.ui.widget.ShareView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtalor.blowfish.FileRequest;
import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

import ui.Dialogs;

public class GuidePreviewActivity extends JecoActivity {


    @BindView(R.id.thumb)                ImageView        thumb;
    @BindView(R.id.title)                TextView         title;
    @BindView(R.id.organization)         TextView         organization;
    @BindView(R.id.price)                TextView         price;
    @BindView(R.id.cover)                ImageView        cover;
    @BindView(R.id.description)          TextView         description;
    @BindView(R.id.review)               ReviewButton     reviewButton;
    @BindView(R.id.progress_layout)      LinearLayout     progressLayout;
    @BindView(R.id.download_progressbar) ProgressBar      progressBar;
    @BindView(R.id.title_layout)         LinearLayout     titleLayout;
    @BindView(R.id.gallery_preview)      GalleryPreviewLayout galleryPreview;
    @BindView(R.id.download_cancel_textview) TextView downloadCancelButton;
    @BindView(R.id.unzip_progress_bar) ProgressBar unzipProgressBar;
    @BindView(R.id.guide_summary) TextView summary;
    @BindView(R.id.credits_name) TextView creditsName;
    @BindView(R.id.credits_site) TextView creditsSite;
    @BindView(R.id.credits_email) TextView creditsEmail;
    @BindView(R.id.credits_phone) TextView creditsPhone;
    @BindView(R.id.credits_address) TextView creditsAddress;
    @BindView(R.id.credits_others)   TextView creditsOthers;
    @BindView(R.id.guide_preview_share_view) ShareView shareView;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * Set once in onCreate from the EXTRA_SNAPSHOT extra and read by every display, download,
     * delete and analytics call.
     */
    private Snapshot snapshot;
    /**
     * Stays null when the intent has no EXTRA_MODE; it is passed unchanged to the status label,
     * gallery, download, delete, share view and GuideMainActivity.
     */
    private JecoActivity.Mode mode;

    private GuideFileManager guideManager;

    /**
     * Handle of the running download; set by downloadGuide and cleared in onSuccess, onError and
     * onStop, so it is non-null only while a download is in flight.
     */
    private FileRequest downloadRequest;

    /**
     * type is "full" or "slim", as chosen in the dialogs. The progress panel is shown and the
     * analytics event is logged before the request starts, so both happen even if the download
     * fails at once.
     */
    private void downloadGuide(final String type) {
        showDownloadProgress();

        Bundle params = new Bundle();

        params.putString(AnalyticsParamsKeys.guide_name.name(), snapshot.getTitle());
        params.putInt(AnalyticsParamsKeys.guide_id.name(), snapshot.getIdGuide());
        logAnalyticsEvent(AnalyticsKeys.download_guide.name(), params);

        AppPreferences preferences = new AppPreferences(this);

        downloadRequest = guideManager.downloadGuide(snapshot, type, mode, new GuideFileManager.DownloadListener() {
            @Override
            public void onProgress(double progress) {
                // The fractional progress is truncated, so 42.7 is shown as 42.
                progressBar.setProgress((int) progress);
            }

            @Override
            public void onSuccess() {
                // The install steps run before the handle is cleared, so a tap on cancel during
                // this call still reaches the request.
                onInstallFinished();
                downloadRequest = null;
            }

            @Override
            public void onError() {
                // The partial guide is removed under the same key before the network error is
                // shown.
                cleanupFailedDownload();
                Dialogs.showMessage(
                        GuidePreviewActivity.this,
                        getString(R.string.network_error), null
                );
                downloadRequest = null;
            }

            @Override
            public void onStop() {
                // A stopped download is cleaned up like a failed one, but no message is shown.
                cleanupFailedDownload();
                downloadRequest = null;
            }

            @Override
            public void onStart() {
                // From this phase on, the cancel button is hidden and an indeterminate unzip
                // spinner replaces it, so the download can no longer be cancelled from the screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadCancelButton.setVisibility(View.GONE);
                        unzipProgressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    private void onInstallFinished() {
        // The channel is keyed by guide id and language, the same pair used to open the guide
        // below.
        GuidesApplication.subscribeChannel(snapshot.getIdGuide(),snapshot.getLanguage());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        });

        // The activity moves on only from this dialog's button, which opens the guide.
        Dialogs.showMessage(
                this,
                getString(R.string.success_guide_installed),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(GuidePreviewActivity.this,GuideMainActivity.class);
                        // The guide is opened by its guide id, as the download and delete calls use.
                        intent.putExtra("EXTRA_GUIDE_ID",snapshot.getIdGuide());
                        intent.putExtra("EXTRA_GUIDE_LANGUAGE",snapshot.getLanguage());
                        intent.putExtra("EXTRA_MODE",mode);

                        startActivity(intent);
                        // Finishing removes the preview, so Back from the opened guide does not
                        // return here.
                        finish();
                    }
                }
        );
    }

    /**
     * Resets the panel to the download phase: cancel visible, unzip spinner hidden and bar at
     * zero. This matters when a second download follows one that reached the unzip phase.
     */
    private void showDownloadProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadCancelButton.setVisibility(View.VISIBLE);
                unzipProgressBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }
        });
    }

    /**
     * Deletes by guide id, language and mode, the same key used to download.
     */
    private void cleanupFailedDownload() {
        guideManager.deleteGuide(snapshot.getIdGuide(), snapshot.getLanguage(), mode);
        // The panel is hidden only after the delete call returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Builds the dialog but does not show it; download() shows it. Positive opens the
     * light-version confirmation, negative downloads "full", and neutral only dismisses.
     */
    public AlertDialog buildDownloadTypeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.guide_donwload));
        alert.setMessage(getString(R.string.select_guide_type));
        alert.setButton(
                AlertDialog.BUTTON_POSITIVE,
                getString(R.string.light_version),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        showLightVersionDialog();
                    }
                });

        alert.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.full_version),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        downloadGuide("full");
                    }
                });

        alert.setButton(
                AlertDialog.BUTTON_NEUTRAL,
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {

                    }
                });
        return alert;
    }

    /**
     * This is the second step of the light choice. It shows itself at once, and only its positive
     * button starts the "slim" download.
     */
    public void showLightVersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.light_version));
        //show a dialog for light version
        alert.setMessage(getString(R.string.light_version_selection));
        alert.setButton(
                AlertDialog.BUTTON_POSITIVE,
                getString(R.string.download),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        downloadGuide("slim");
                    }
                });

        alert.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {

                    }
                });
        alert.show();
    }

    /**
     * Bound to the price label, which doubles as the buy or download button.
     */
    @OnClick(R.id.price)
    public void download(View view) {
        // getExternalFilesDir returns null when app-specific external storage is unavailable, so
        // nothing is started in that case.
        if (getExternalFilesDir(null) == null) {
            Dialogs.showMessage(this,
                    getString(R.string.snapshot_detail_download_error_no_ext_files_dir), null);
            return;
        }
        if (snapshot.getStandalone() != null && !snapshot.isPreview()) {


            Bundle params = new Bundle();
            params.putString(AnalyticsParamsKeys.guide_name.name(), snapshot.getTitle());
            params.putInt(AnalyticsParamsKeys.guide_id.name(), snapshot.getIdGuide());
            logAnalyticsEvent(AnalyticsKeys.buy_guide.name(), params);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + snapshot.getStandalone()));
            startActivity(intent);
        } else {
            AlertDialog alert = buildDownloadTypeDialog();
            alert.show();

        }
    }

    @OnClick(R.id.credits_site)
    public void goToSite(View view) {
        // Nothing happens when there is no central point or its URL is empty.
        if (snapshot.getCentralPoint() != null && !TextUtils
                .isEmpty(snapshot.getCentralPoint().getUrl())) {

            String url = snapshot.getCentralPoint().getUrl();
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }
    }

    @OnClick(R.id.download_cancel_textview)
    void onClickStopDownload() {
        // Nothing happens when no download is running.
        if (downloadRequest != null) {
            downloadRequest.stop();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_preview);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupTitleLayout(titleLayout);

        Intent intent = getIntent();

        // Every later line dereferences snapshot, so without the extra the screen closes before
        // any view is filled.
        if (!intent.hasExtra("EXTRA_SNAPSHOT")) {
            finish();
            return;
        }

        if (intent.hasExtra("EXTRA_MODE")) {
            mode = (Mode) intent.getSerializableExtra("EXTRA_MODE");
        }

        // This must be set before any download or delete call, since both go through it.
        guideManager = GuidesApplication.getRepository(this);

        snapshot = (Snapshot) intent.getSerializableExtra("EXTRA_SNAPSHOT");

        title.setText(snapshot.getTitle());
        organization.setText(snapshot.getOrganization() != null ? snapshot.getOrganization().getName()
                : "");
        price.setText(SnapshotNavigator.getStatusLabel(this, snapshot, mode));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the compact HTML mode is used; older releases fall back to the
            // one-argument fromHtml.
            summary.setText(Html.fromHtml(snapshot.getSummary(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            summary.setText(Html.fromHtml(snapshot.getSummary()));
        }

        // The same placeholder is used while loading and on failure; the thumbnail also uses fit()
        // to scale to its view's size.
        Picasso.with(this).load(SnapshotNavigator.getPhotoPath(snapshot))
               .placeholder(R.drawable.placeholder_image)
               .error(R.drawable.placeholder_image)
               .into(cover);

        Picasso.with(this).load(SnapshotNavigator.getIconPath(snapshot))
               .placeholder(R.drawable.placeholder_thumb)
               .error(R.drawable.placeholder_thumb)
               .fit()
               .into(thumb);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description.setText(Html.fromHtml(snapshot.getContent(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            description.setText(Html.fromHtml(snapshot.getContent()));
        }

        galleryPreview.showGallery(snapshot.getExtras(), snapshot.getIdGuide(),
                snapshot.getLanguage(), mode);
        reviewButton.bindReview(snapshot.getIdGuide(), snapshot.getLanguage(),
                snapshot.getAverageRating());

        // This local variable shadows the organization TextView field. The bold text uses the
        // snapshot's organization name, falling back to the organization object's name when that
        // is empty.
        Spanned organization = Html.fromHtml(String.format("<b>%s</b>",
                TextUtils.isEmpty(snapshot.getOrganizationName()) ? snapshot.getOrganization()
                        .getName() : snapshot.getOrganizationName()));

        creditsName.setText(organization);
        // With an empty name, the wrapped "<b></b>" yields empty text and the row is hidden.
        creditsName.setVisibility(TextUtils.isEmpty(organization) ? View.GONE : View.VISIBLE);
        // With no central point, the site, email, phone and address views keep their layout
        // defaults.
        if (snapshot.getCentralPoint() != null) {
            String site = snapshot.getCentralPoint().getUrl();
            creditsSite.setText(site);
            creditsSite.setVisibility(TextUtils.isEmpty(site) ? View.GONE : View.VISIBLE);
            String email = snapshot.getCentralPoint().getEmail();
            creditsEmail.setText(email);
            creditsEmail.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
            String phone = snapshot.getCentralPoint().getPhone();
            creditsPhone.setText(phone);
            creditsPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
            String address = "";
            // The organization's address wins; the central point's address is used only when the
            // organization's is empty.
            if (!TextUtils.isEmpty(snapshot.getOrganization().getAddress())) {
                address = snapshot.getOrganization().getAddress();
            } else {
                address = snapshot.getCentralPoint().getAddress();
            }
            creditsAddress.setText(address);
            creditsAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        }

        String creation = DateFormats.formatDate(snapshot.getCreationDate());
        // The text is the creation date, a blank line, then the dimension label and the formatted
        // size, with the size cast to int first.
        creditsOthers.setText(String.format("%s\n\n%s %s", creation, getString(R.string.dimension),
                UnitUtils.formatFileSize((int) snapshot.getDimension())));

        // Previews cannot be shared, so the share view is hidden for them.
        shareView.setVisibility(snapshot.isPreview() ? View.GONE : View.VISIBLE);

        // A point built from the snapshot itself stands in when there is no central point, so
        // sharePoint always gets a non-null point.
        JecoPoint centralPoint = snapshot.getCentralPoint() != null ? snapshot.getCentralPoint()
                : new JecoPoint(snapshot);
        shareView.sharePoint(this,centralPoint,true,mode);

        Bundle params = new Bundle();
        params.putString(AnalyticsParamsKeys.guide_name.name(), snapshot.getTitle());
        params.putInt(AnalyticsParamsKeys.guide_id.name(), snapshot.getIdGuide());
        logAnalyticsEvent(AnalyticsKeys.open_guide_preview.name(), params);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen, but the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
