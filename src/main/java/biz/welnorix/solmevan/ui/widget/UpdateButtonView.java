/*
 * Shows an update button for a guide when a newer version exists in the guide's language, and
 * downloads it once the user confirms. checkUpdateAgainst either tests a version it is given or
 * asks the server for the version list through a BlowFish request. On a match it shows the layout
 * and sets a click listener that calls confirmUpdate. After confirmation, the repository downloads
 * the guide and reports through the DownloadListener callbacks, which drive a progress dialog. On
 * success the button hides and a GuideMainActivity host installs the guide; the context must be an
 * Activity, because confirmUpdate and the finishing callbacks cast it.
 */
package biz.welnorix.solmevan.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import biz.welnorix.solmevan.GuideFileManager;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity.Mode;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.Snapshot;
import biz.welnorix.solmevan.models.Version;
import biz.welnorix.solmevan.network.VersionUpdateRequest;
import biz.welnorix.solmevan.ui.GuideMainActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.ResponseListener;
import com.solmevan.arda.R;

import java.io.File;
import java.util.List;

import ui.Dialogs;

public class UpdateButtonView extends LinearLayout implements GuideFileManager.DownloadListener {

    @BindView(R.id.update_button_layout)
    LinearLayout layout;

    /**
     * Created in confirmUpdate; the download callbacks update and dismiss it, so they assume a
     * confirmed download is running.
     */
    private ProgressDialog progressDialog;

    /**
     * Stored by checkUpdateAgainst and later used by confirmUpdate for the repository path and the
     * download.
     */
    private Mode mode;

    public UpdateButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(double progress) {
        // Progress is truncated to an int, so 42.9 shows as 42.
        progressDialog.setProgress((int) progress);
    }

    @Override
    public void onSuccess() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Removes the click listener and hides the layout so the finished update cannot be
                // started again.
                setOnClickListener(null);
                layout.setVisibility(GONE);
                if (getContext() instanceof GuideMainActivity) {
                    ((GuideMainActivity) getContext()).installGuide();
                }
            }
        });
    }

    @Override
    public void onError() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });

        // Besides dismissing the progress dialog, tells the user that a network error occurred.
        Dialogs.showMessage((Activity) getContext(), getContext().getString(R.string.network_error), null);
    }

    @Override
    public void onStop() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }


    public void confirmUpdate(final Version version) {
        Dialogs.showDialog((Activity) getContext(), getContext().getString(R.string
                        .update_guide_message_confirm), getContext().getString(R.string.yes), getContext().getString(R
                        .string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the positive button starts the download; choosing no does nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The snapshot takes the version's data and supplies the guide id and
                            // language used for the path and the download.
                            Snapshot snapshot = new Snapshot();
                            snapshot.copyFromVersion(version);

                            progressDialog = Dialogs.showProgressDialog((Activity) getContext(), "Download", null,
                                    null);

                            File config = new File(GuidesApplication.getRepository(getContext())
                                    .guideJsonPath(snapshot.getIdGuide(), snapshot.getLanguage(), mode));
                            // An existing guide JSON for this guide, language and mode selects a
                            // "slim" download; otherwise a "full" one.
                            GuidesApplication.getRepository(getContext())
                                    .downloadGuide(snapshot, (
                                    config.exists() ? "slim" : "full"), mode, UpdateButtonView.this);

                        }

                    }
                });
    }

    public void initView() {
        inflate(getContext(), R.layout.update_button, this);
        ButterKnife.bind(this);
    }


    /**
     * Passing no version makes checkUpdateAgainst ask the server.
     */
    public void checkForUpdate(final Guide guide, final Mode mode) {
        checkUpdateAgainst(guide, null, mode);
    }

    public void checkUpdateAgainst(final Guide guide, final Version version, final Mode mode) {

        this.mode = mode;

        if (version != null) {
            // Requires the same language and a strictly higher version id: an installed version 3
            // checked against 4 shows the button, while 4 against 4 leaves the view unchanged.
            if (version.getLanguage().equals(guide.getLanguageString()) && guide.getIdVersion() < version.getId()) {
                layout.setVisibility(VISIBLE);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpdate(version);
                    }
                });
            }
        } else {

            Request<List<Version>> request = new VersionUpdateRequest(guide.getId());
            request.setOnFinishListener(new ResponseListener<List<Version>>() {
                @Override
                public void onResponse(final List<Version> versions, boolean fromCache) {

                    // Stops at the first matching version in list order, so that version is the
                    // one the click offers.
                    for (final Version version : versions) {

                        if (version.getLanguage().equals(guide.getLanguageString()) && guide.getIdVersion() < version
                                .getId()) {

                            layout.setVisibility(VISIBLE);
                            setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmUpdate(version);
                                }
                            });

                            break;

                        }

                    }

                }
            });
            // Queues the request; the listener runs when the response arrives.
            BlowFish.addRequest(request);
        }

    }
}
