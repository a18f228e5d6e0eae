/*
 * Fetches pages of snapshots from the server and sends the user to a snapshot's guide. loadNearby
 * and searchSnapshots share loadSnapshotPage, which queues a VersionListRequest, while
 * loadAllSnapshots queues a PreviewVersionRequest. Each shows a progress dialog that is dismissed
 * on finish, error or stop, before the SnapshotCallback hears the outcome. The remaining helpers
 * build download URLs, a distance label and a status label, and pick the intent that opens either
 * the offline guide or its preview page.
 */
package biz.welnorix.solmevan.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.Snapshot;
import biz.welnorix.solmevan.models.SnapshotPaginated;
import biz.welnorix.solmevan.models.Version;
import biz.welnorix.solmevan.network.PreviewVersionRequest;
import biz.welnorix.solmevan.network.VersionListRequest;
import biz.welnorix.solmevan.ui.GuideMainActivity;
import biz.welnorix.solmevan.ui.GuidePreviewActivity;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.StopListener;
import com.obtalor.blowfish.exception.BlowFishError;
import com.solmevan.arda.R;

import java.io.File;

public class  SnapshotNavigator {

    /**
     * A null limit means an unpaged query with distance reset to 0; callers here always pass a null
     * limit, and the search passes the page it wants.
     */
    private static void loadSnapshotPage(final Activity activity, Location location, Integer page, Integer limit, String term, final SnapshotCallback callback) {

        // reset distance
        Integer distance = null;
        // With a null limit, distance is sent as 0 instead of null; a non-null limit leaves it
        // null.
        if (limit == null) {
            distance = 0;
        }

        // All three listeners dismiss this dialog, so a finished, failed or stopped request never
        // leaves it on screen.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait));

        // Argument order matters here: location, limit, page, term, a null, then distance.
        Request<SnapshotPaginated> versionRequest = new VersionListRequest(activity, location, limit, page, term, null, distance);
        versionRequest.setOnFinishListener(new ResponseListener<SnapshotPaginated>() {
            @Override
            public void onResponse(SnapshotPaginated response, boolean isSerial) {
                progressDialog.dismiss();
                callback.onSuccess(response);
            }
        });

        versionRequest.setOnErrorListener(new ErrorListener() {
            @Override
            public void onError(BlowFishError blowFishError) {
                progressDialog.dismiss();
                callback.onError(blowFishError);
            }
        });

        // A stopped request only closes the dialog; neither callback method is called.
        versionRequest.setOnStopListener(new StopListener() {
            @Override
            public void onStop() {
                progressDialog.dismiss();
            }

        });
        BlowFish.addRequest(versionRequest);
    }

    /**
     * Same request as loadNearby, narrowed by the search term, for the given page.
     */
    public static void searchSnapshots(Activity activity, Location location, Integer page, String term, final SnapshotCallback callback) {
        loadSnapshotPage(activity, location, page, null, term, callback);
    }

    public static void loadNearby(Activity activity, Location location, final SnapshotCallback callback) {
        // With no page and no term, the request is narrowed only by location.
        loadSnapshotPage(activity, location, null, null, null, callback);
    }

    public static void loadAllSnapshots(final Activity activity, Integer page, final SnapshotCallback callback) {
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait));

        // Unlike the other loaders, this request takes only the page, with no location or term.
        Request<SnapshotPaginated> previewRequest = new PreviewVersionRequest(activity, page);
        previewRequest.setOnFinishListener(new ResponseListener<SnapshotPaginated>() {
            @Override
            public void onResponse(SnapshotPaginated response, boolean isSerial) {
                progressDialog.dismiss();
                callback.onSuccess(response);
            }
        });

        previewRequest.setOnErrorListener(new ErrorListener() {
            @Override
            public void onError(BlowFishError blowFishError) {
                progressDialog.dismiss();
                callback.onError(blowFishError);
            }
        });

        previewRequest.setOnStopListener(new StopListener() {
            @Override
            public void onStop() {
                progressDialog.dismiss();
            }
        });

        BlowFish.addRequest(previewRequest);
    }

    public static String formatDistance(Context context, Snapshot snapshot) {
        // Stays empty when LocationHelper has no best location, so callers get "" rather than a
        // distance.
        String dist = "";
        Location bestLocation = LocationHelper.getBestLocation();

        AppPreferences preferences = new AppPreferences(context);

        if (bestLocation != null) {
            // The distance is treated as kilometres; with the uom preference set to 1 it is scaled
            // by 0.621, so 10 km becomes 6.21 mi.
            float distance = snapshot.distanceFrom(bestLocation);
            String uom = "km";
            // 1: miles
            if (preferences.getUom() == 1) {
                distance = UnitUtils.kmToMiles(distance);
                uom = "mi";
            }
            dist = String.format(context.getString(R.string.distance_float), distance, uom);
        }
        return dist;
    }

    public static String getPhotoPath(Snapshot snapshot) {
        // The URL is the item URL + "P" + guide id + separator + "POI_" + central point id +
        // suffix, so guide 12 and point 7 give …P12/POI_7_img.png. getIconPath and getThumbPath
        // differ only in the suffix.
        return GuidesApplication.getDownloadItemUrl() + "P" + snapshot.getIdGuide() + File.separator + "POI_" + snapshot.getIdCentralPoint() + "_img.png";
    }

    public static String getImagePath2x(String idFlag) {
        return GuidesApplication.getDownloadFlagUrl() + idFlag + "_2x.png";
    }

    public static String getIconPath(Snapshot snapshot) {
        return GuidesApplication.getDownloadItemUrl() + "P" + snapshot.getIdGuide() + File.separator + "POI_" + snapshot.getIdCentralPoint() + "_icon.png";
    }

    public static String getThumbPath(Snapshot snapshot) {
        return GuidesApplication.getDownloadItemUrl() + "P" + snapshot.getIdGuide() + File.separator + "POI_" + snapshot.getIdCentralPoint() + "_thumb.png";
    }

    public static int getStatusLabel(Context context, Snapshot snapshot, JecoActivity.Mode currentMode) {
        // A non-preview snapshot with a standalone value is labelled store even if it is
        // downloaded. Otherwise the label is downloaded if the package is present for this mode,
        // and gratis if not.
        int result = R.string.gratis;
        if (snapshot.getStandalone() != null && !snapshot.isPreview()) {
            result = R.string.store;
        } else if (GuidesApplication.getRepository(context).isPacchettoPresent(snapshot.getIdGuide(), snapshot.getLanguage(), currentMode)) {
            result = R.string.downloaded;
        }
        return result;
    }

    public static void openSnapshot(Activity activity, Snapshot model, JecoActivity.Mode currentMode) {
        Intent intent = null;
        boolean availableOffline = false;

        // If preview version exists or is available in download, go to the home directly
        if (model.isPreview()) {
            // Previews are looked up in the preview store, and full guides in the downloaded
            // packages for the current mode.
            availableOffline = GuidesApplication.getRepository(activity).existsInPreview(model.getIdGuide(), model.getLanguage());
        } else {
            availableOffline = GuidesApplication.getRepository(activity).isPacchettoPresent(model.getIdGuide(), model.getLanguage(), currentMode);
        }

        if (availableOffline) {
            intent = new Intent(activity, GuideMainActivity.class);
            intent.putExtra("EXTRA_GUIDE_ID", model.getIdGuide());
            intent.putExtra("EXTRA_GUIDE_LANGUAGE", model.getLanguage());
            intent.putExtra("EXTRA_MODE", currentMode);

            // For previews the main activity also gets a Version rebuilt from the snapshot and
            // flagged as a preview.
            if (model.isPreview()) {
                Version version = new Version();
                version.setPreview(true);
                version.setId(model.getId());
                version.setIdGuide(model.getIdGuide());
                version.setLanguage(model.getLanguage());
                // The snapshot's dimension is cast to int, which drops any fraction.
                version.setDimension((int) model.getDimension());

                intent.putExtra("EXTRA_VERSION", version);
            }
        } else {
            // Guide not available offline: show teaser page
            intent = new Intent(activity, GuidePreviewActivity.class);
            // The preview page receives the whole snapshot rather than just its id and language.
            intent.putExtra("EXTRA_SNAPSHOT", model);
            intent.putExtra("EXTRA_MODE", currentMode);
        }

        activity.startActivity(intent);
    }

    public interface SnapshotCallback {
        void onSuccess(SnapshotPaginated response);

        void onError(BlowFishError blowFishError);
    }
}
