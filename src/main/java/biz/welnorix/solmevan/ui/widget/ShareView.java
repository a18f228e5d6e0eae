/*
 * Builds a share action for an event or a point and opens the system chooser when this view is
 * clicked. shareEvent and sharePoint fill in the subject, the text and an optional image URI, then
 * inflate the layout and attach the click listener, so one of them must run before the view can be
 * clicked. When an image must first be written to disk, saveBitmap does it on a background thread,
 * sets the preparing flag and then posts finishPreparing back to the UI thread. A click during
 * preparation only shows a progress dialog, and finishPreparing dismisses it and opens the
 * chooser.
 */
package biz.welnorix.solmevan.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.helpers.DateFormats;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.helpers.LanguageResolver;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.JecoPoint;

import logging.Logger;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareView extends LinearLayout {

    private static final String TAG = ShareView.class.getSimpleName();

    /**
     * Created only when a click arrives during preparation; whether it is showing tells
     * finishPreparing whether to open the chooser.
     */
    private ProgressDialog progressDialog;

    private String shareText;
    private String fileName;
    private String subject;

    /**
     * Set true by saveBitmap while it writes the file and cleared by finishPreparing; the click
     * listener reads it to decide between waiting and sharing.
     */
    private boolean preparing;
    /**
     * Activity from the latest shareEvent or sharePoint call; it hosts the wait dialog and
     * launches the chooser.
     */
    private Activity activity;

    /**
     * Content URI of the image to attach; when null, startShare sends text only.
     */
    private Uri imageUri;

    /**
     * The field keeps the Target strongly reachable during the load, because Picasso holds its
     * targets only weakly.
     */
    private com.squareup.picasso.Target target;

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Posted to the UI thread from saveBitmap's background thread. The chooser opens here only if a
     * click came in while preparing and showed the dialog. Otherwise the next click shares directly.
     */
    private void finishPreparing() {
        preparing = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            startShare();
        }
    }

    private void setupView() {
        inflate(getContext(), R.layout.share_view, this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click during preparation shows a wait dialog instead of sharing;
                // finishPreparing later dismisses it and shares.
                if (preparing) {
                    progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait));
                } else {
                    startShare();
                }
            }
        });

    }


    /**
     * Writes bmp as a PNG named fileName into the sharingTemp folder of the app's external files
     * directory. If the file exists afterwards, it becomes a content URI under the
     * file_provider_authority FileProvider.
     */
    private void saveBitmap(final Activity activity, final Bitmap bmp) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Save files in external directory
                File file;
                // Without external storage nothing is written and imageUri keeps its earlier
                // value, but finishPreparing still runs so that a waiting dialog is cleared.
                if (activity.getExternalFilesDir(null) == null) {
                    Logger.info(TAG, "EXTERNAL FILES DIR NOT AVAILABLE");
                    activity.runOnUiThread(ShareView.this::finishPreparing);
                    return;
                }

                String filePath = activity.getExternalFilesDir(null) + "/sharingTemp/";
                file =  new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                File img =  new File(filePath+fileName);

                preparing = true;

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filePath + fileName);
                    // For lossless PNG, Bitmap.compress ignores the quality argument.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Existence is checked instead of trusting the write, because a failed write only
                // prints the exception.
                File checkFile = new File(filePath + fileName);
                if (checkFile.exists()) {
                    imageUri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), img);
                }

                // finishPreparing works with the dialog, so it must run on the UI thread rather
                // than on this worker.
                activity.runOnUiThread(ShareView.this::finishPreparing);
            }
        });
    }


    private void startShare() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (imageUri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        activity.startActivity(Intent.createChooser(intent, getResources().getText(R.string.share)));
    }



    public void shareEvent(final Activity activity, Event event, JecoActivity.Mode mode) {

        this.activity = activity;

        // News events show only their push date; other events show their start-to-end range.
        String dateRange = event.isNews() ? DateFormats.formatDate(event.getPushDate()) : DateFormats.formatDateRange
                (event.getStart(), event.getEnd());

        Guide guide = GuidesApplication.getCurrentGuide(mode);
        // Falls back to the app name when no guide is current for the mode.
        String guideName = guide != null ? guide.getCentralPoint().getEmail() : activity.getString(R.string.app_name);

        subject = event.getTitle();

        shareText = String.format(activity.getString(R.string.sharing_point_event_s_s), event.getTitle(), dateRange, guideName, activity
                .getPackageName());


        target  = new Target(){
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                saveBitmap(activity, bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

        };
        // Without an image URL no bitmap is loaded and saveBitmap does not run for this event.
        if (event.getImageUrl() != null) {
            Picasso.with(activity).load(EventStore.getEventUrl(event)).into(target);
        }

        setupView();

    }


    public void sharePoint(Activity activity, JecoPoint poi, boolean isCentral, JecoActivity.Mode mode) {

        this.activity = activity;

        subject = poi.getTitle();

        // Central points share the launcher icon, written to Logo.png through saveBitmap. Other
        // points reuse an image file already held by the repository, so they need no background
        // write.
        if (isCentral) {
            shareText = String.format(activity.getString(R.string.sharing_point_central), poi.getSummary(), activity.getPackageName());
            fileName = "Logo.png";
            Bitmap logo =  BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            saveBitmap(activity, logo);
        } else {
            shareText = String.format(activity.getString(R.string.sharing_point_s), poi.getTitle(), poi.getEmail(), activity.getPackageName());
            Guide guide = GuidesApplication.getCurrentGuide(mode);
            // The current guide's id, as SpotExtraLayout passes it. guide is not null-checked
            // here, unlike in shareEvent.
            File file = GuidesApplication.getRepository(getContext()).
                    findPoiImage(guide.getId(), LanguageResolver.resolveLanguage(getContext(),
                            guide.getId(),
                            mode), poi, mode);
            // If the repository finds no image, imageUri is left unchanged.
            if (file != null) {
                imageUri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), file);
            }
        }

        setupView();

    }
}
