/*
 * Runs the app's startup sequence once write access to external storage is granted. Outside
 * standalone mode it waits 1.2 seconds and then moves on to login or the main screen. In
 * standalone mode it first installs the bundled guide content. A worker thread copies each file
 * from the "guide" asset folder into a temp folder, unzips each one into the guide directory,
 * records its version and stores the extracted flag in AppPreferences. After that, each start asks
 * the server for the list of versions, compares it with the local versions, and offers to download
 * changed or missing languages behind a cancelable progress dialog. The settings and downloadTask
 * fields are shared by these asynchronous callbacks.
 */
package biz.welnorix.solmevan.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuideFileManager;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.helpers.LanguageResolver;
import biz.welnorix.solmevan.helpers.Permissions;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.Version;
import biz.welnorix.solmevan.network.VersionUpdateRequest;

import butterknife.ButterKnife;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.RequestQueue;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.exception.BlowFishError;
import com.solmevan.arda.R;

import logging.Logger;

import ui.Dialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SplashActivity extends JecoActivity {
    protected final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Created in onCreate. It is read only from the flow that onStart triggers and from later
     * callbacks, so it is set before any use.
     */
    private AppPreferences settings;
    /**
     * Non-null only while a guide download is running. The cancel button acts only when it is
     * non-null, and onSuccess clears it, so a cancel that arrives after completion does nothing.
     */
    private RequestQueue downloadTask;

    private void startAppFlow() {
        // Outside standalone mode nothing is extracted or updated here. In standalone mode storage
        // must be mounted, and the assets are copied only once: the stored flag sends every later
        // start straight to the update check.
        if (!GuidesApplication.isStandAlone()) {
            final Runnable completed = new Runnable() {
                public void run() {
                    goToLoginOrMain();
                }
            };

            // The Handler is created on the UI thread that runs onStart, so the delayed runnable
            // also runs there, 1200 ms after this call.
            Handler handler = new Handler();
            handler.postDelayed(completed, 1200);

        } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Dialogs.showMessage(this, getString(R.string.sdcard_error), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

        } else {
            if (settings.isAssetExtracted()) {
                checkForUpdates();

            } else {
                copyAssetsToTemp();
            }
        }
    }

    /**
     * Reached only after a download of updated versions succeeds. The positive answer fetches the
     * current guide's missing files. Any other answer skips that step: standalone mode opens the
     * guide, otherwise the app goes to login or the main screen.
     */
    private void askStandaloneOrSlim() {
        Dialogs.showDialog(this, getString(R.string.standalone_full_or_slim_question), getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    downloadGuide();

                } else {
                    if (GuidesApplication.isStandAlone()) {
                        openGuideMain();
                    } else {
                        goToLoginOrMain();
                    }
                }
            }
        });
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
     * closes both.
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int length;

        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
    }

    private void goToLoginOrMain() {
        // Guests go to the login and registration screen with extra_create_main_activity set to
        // true. Users who are not guests go straight to MainActivity.
        if (GuidesApplication.isGuest()) {
            Intent intent = new Intent(this, LoginRegistrationActivity.class);
            intent.putExtra("extra_create_main_activity", true);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash screen from the back stack, so pressing back does not
        // return to it.
        finish();
    }

    private void downloadGuide() {
        GuideFileManager repository = GuidesApplication.getRepository(null);
        Guide currentGuide = GuidesApplication.getCurrentGuide(null);

        // Both outcomes end in openGuideMain. On failure the user first has to dismiss an error
        // message.
        repository.downloadMissingFiles(currentGuide.getId(), currentGuide.getLanguageString(), null, new GuideFileManager.GuideCallback() {
            public void onSuccess() {
                openGuideMain();
            }

            @Override
            public void onError() {
                Dialogs.showMessage(SplashActivity.this, getString(R.string.download_error), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openGuideMain();
                    }
                });
            }
        });
    }

    protected void checkForUpdates() {
        // Requests the version list for the fixed guide id 592, the same id used by openGuideMain
        // and unzipGuides.
        Request<List<Version>> request = new VersionUpdateRequest(592);
        request.setOnFinishListener(new ResponseListener<List<Version>>() {
                                        @Override
                                        public void onResponse(List<Version> response, boolean isLoadedFromCache) {
                                            // Upgrades come first, followed by languages that are
                                            // not installed. Example: local it v10, server it v12
                                            // and en v3 gives [it v12, en v3].
                                            final List<Version> updates = findUpgradedVersions(response);
                                            updates.addAll(findNewVersions(response));

                                            // With nothing to update, the guide opens without any
                                            // prompt.
                                            if (updates.size() == 0) {
                                                openGuideMain();
                                                return;
                                            }

                                            Dialogs.showDialog(SplashActivity.this, getString(R.string.update_guide_message_confirm), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        downloadVersions(updates);
                                                    } else {
                                                        openGuideMain();
                                                    }
                                                }
                                            });
                                        }
                                    }

        );
        // A failed check is only logged and the guide opens anyway, so a missing network never
        // blocks startup.
        request.setOnErrorListener(new ErrorListener() {
            @Override
            public void onError(BlowFishError error) {
                Logger.error(TAG, "error checkForUpdates");
                openGuideMain();
            }
        });

        BlowFish.addRequest(request);
    }

    /**
     * Dato un elenco di Versioni scaricati da un server remoto, confronta l'elenco con quello locale e ritorna
     * le sole versioni che non sono state ancora scaricate
     *
     * @param response Elenco di versioni scaricate da remoto
     */
    protected List<Version> findNewVersions(List<Version> response) {
        List<Version> output = new ArrayList<>();
        List<Version> oldVersions = GuidesApplication.getVersions();

        for (Version newVersion : response) {
            boolean isNew = true;
            // The loop does not stop at the first match. Any local entry with the same language
            // marks the version as not new, whatever its id: server en v3 with a local en v1 is
            // not new here.
            for (Version oldVersion : oldVersions) {
                if (oldVersion.getLanguage().equals(newVersion.getLanguage()))
                    isNew = false;
            }

            if (isNew)
                output.add(newVersion);
        }

        return output;
    }

    /**
     * Dato un elenco di Versioni scaricati da un server remoto, confronta l'elenco con quello locale e ritorna
     * le sole versioni aggiornate
     *
     * @param response Elenco di versioni scaricate da remoto
     */
    protected List<Version> findUpgradedVersions(List<Version> response) {
        List<Version> output = new ArrayList<>();

        // The outer loop runs over local versions, and break adds at most one server entry for
        // each local one: the first with the same language and a higher id. Example: local it v10
        // with server it v12 adds it v12; with server it v9 it adds nothing.
        for (Version oldVersion : GuidesApplication.getVersions()) {
            for (Version newVersion : response) {
                if (oldVersion.getLanguage().equals(newVersion.getLanguage()) && oldVersion.getId() < newVersion.getId()) {
                    output.add(newVersion);
                    break;
                }
            }
        }

        return output;
    }

    public void copyAssetsToTemp() {
        // Asset and file I/O runs on a new thread, and unzipGuides is then called on that same
        // thread. Any exception stops the remaining copies and shows the copy error, whose button
        // closes the activity.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    AssetManager assets = getAssets();
                    // Each name is relative to the "guide" asset folder, so it is opened as
                    // guide/<name> and written to temp/<name>.
                    String[] file_names = assets.list("guide");

                    for (String file_name : file_names) {
                        Logger.info(TAG, "copying asset file " + file_name);
                        InputStream inputStream = assets.open("guide/" + file_name);
                        File output = new File(getTempDir(), file_name);
                        // mkdirs creates the temp folder for the first file. Later files find the
                        // parent already present.
                        if (!output.exists()) {
                            output.getParentFile().mkdirs();
                        }
                        // FileOutputStream replaces a temp file left over from an earlier start.
                        OutputStream outputStream = new FileOutputStream(output);
                        copyStream(inputStream, outputStream);

                        inputStream.close();
                        outputStream.flush();
                        outputStream.close();
                        Logger.info(TAG, "asset file copied successfully");
                    }
                    unzipGuides();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    Dialogs.showMessage(SplashActivity.this, getString(R.string.copy_error), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Genera un ProgressDialog impostando il riferimento al Thread
     * che deve essere interrotto quando l'utente preme sul tasto annulla
     */
    protected void downloadVersions(final List<Version> versions) {
        try {
            Logger.info(TAG, "version to download: " + versions.toString());

            final List<Guide> guides = new ArrayList<>();
            // Each Version becomes a Guide that carries the guide id, version id, language and
            // dimension. All of them are downloaded in a single "slim" task.
            for (Version version : versions) {
                Logger.info(TAG, "downloading " + version.getId());
                Guide guide = new Guide();
                guide.setId(version.getIdGuide());
                guide.setIdVersion(version.getId());
                guide.setLanguageString(version.getLanguage());
                guide.setDimension(version.getDimension());
                guides.add(guide);
            }

            final ProgressDialog progressDialog = Dialogs
                    .showProgressDialog(this, "download 1 / " + guides.size(), "Annulla", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel stops the running task. If content was already extracted, the
                            // existing guide opens; otherwise there is nothing usable to show and
                            // the activity closes.
                            if (downloadTask != null) {
                                downloadTask.stop();
                                downloadTask = null;
                                if (settings.isAssetExtracted()) {
                                    openGuideMain();
                                } else {
                                    finish();
                                }
                            }
                        }
                    });

            downloadTask = GuidesApplication.getRepository(this).downloadGuides(guides, "slim", null,
                    new GuideFileManager.DownloadListener() {
                        public void onStart() {

                        }

                        public void onProgress(double percent) {
                            // The percentage is truncated to an int for the bar, so 42.9 shows as
                            // 42.
                            progressDialog.setProgress((int) percent);
                        }

                        public void onSuccess() {
                            downloadTask = null;
                            progressDialog.dismiss();
                            Logger.info(TAG, "download completed");

                            // Versions are recorded only after the whole download succeeds. After
                            // a failure or a cancel the local list is unchanged, so the next
                            // update check still finds these versions.
                            for (Version version : versions) {
                                GuidesApplication.addVersion(version);
                            }

                            settings.setAssetExtracted(true);

                            askStandaloneOrSlim();
                        }

                        public void onError() {
                            // A failed download still opens the guide with whatever content is
                            // present, once the message is dismissed.
                            progressDialog.dismiss();
                            Dialogs.showMessage(SplashActivity.this, getString(R.string.download_error), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    openGuideMain();
                                }
                            });
                        }

                        public void onStop() {
                            progressDialog.dismiss();
                        }
                    }, new GuideFileManager.ProgressListener() {
                        @Override
                        public void onProgress(int[] params) {
                            progressDialog.setMessage("Download " + params[0] + " / " + params[1]);
                        }
                    }
            );

        } catch (Exception exception) {
            exception.printStackTrace();
            Dialogs.showMessage(SplashActivity.this, getString(R.string.download_error), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openGuideMain();
                }
            });
        }
    }

    /**
     * Scomponi il nome del file per estrarre il codice lingua.
     */
    public String getLangCode(String filename) {
        // Example: "it12.zip" gives "it". The name must have at least two characters.
        return filename.substring(0, 2);
    }

    /**
     * Scomponi il nome del file per estrarre l'id della versione.
     */
    public String getVersionId(String filename) {
        // Example: "it12.zip" gives "12", which unzipGuides later parses as an int. A name without
        // a dot makes substring throw.
        return filename.substring(2, filename.indexOf("."));
    }

    public String getTempDir() {
        // Shared by the copy and unzip steps, so both resolve the same folder under the
        // repository's base directory.
        return GuidesApplication.getRepository(this).getBaseDir() + "temp/";
    }

    public void openGuideMain() {
        Intent intent = new Intent(SplashActivity.this, GuideMainActivity.class);
        // Always opens guide 592, whatever version or language was just installed.
        intent.putExtra("EXTRA_GUIDE_ID", 592);
        startActivity(intent);
        finish();
    }

    public void openFromNotification(Bundle extras) {
        Intent newIntent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("lang", extras.getString("lang"));
        // Expects "id" and "idPacchetto" as numeric strings; Integer.parseInt throws otherwise.
        // All three values are copied into a fresh Bundle for MainActivity.
        bundle.putInt("id", Integer.parseInt(extras.getString("id")));
        bundle.putInt("idPacchetto", Integer.parseInt(extras.getString("idPacchetto")));
        newIntent.putExtras(bundle);
        startActivity(newIntent);
        finish();
    }

    public void unzipGuides() {
        try {
            // Every file found in the temp folder is treated as a guide zip whose name encodes the
            // language and version id.
            File folder = new File(getTempDir());
            String files[] = folder.list();
            Logger.info(TAG, "unzipping " + files.length + " files");

            for (int i = 0; i < files.length; i++) {
                Logger.info(TAG, "unzipping file " + files[i]);
                // A new latch for each file makes the loop wait for unzipGuide's callback before
                // it moves to the next file. The one-element array lets the callback report
                // failure from inside the anonymous class.
                final CountDownLatch latch = new CountDownLatch(1);
                final boolean[] failed = {false};
                String versionId = getVersionId(files[i]);
                String lang = getLangCode(files[i]);

                // The language comes from the file name, so each language unzips into its own
                // guide directory, for example it12.zip into the it directory.
                String fullGuideFile = GuidesApplication.getRepository(this).guideDir(592, lang, null);
                File file = new File(fullGuideFile);
                file.getParentFile().mkdirs();

                // An existing target is deleted first so the unzip starts from an empty
                // destination.
                if (file.exists()) {
                    file.delete();
                }

                File zipFile = new File(getTempDir(), files[i]);

                GuidesApplication.getRepository(this).unzipGuide(zipFile.getAbsolutePath(), fullGuideFile, new GuideFileManager.UnzipCallback() {
                    public void onSuccess() {
                        Logger.info(TAG, "latch countdown");
                        latch.countDown();
                    }

                    // A failed unzip releases this loop thread too, which then stops while the
                    // dialog takes over the flow.
                    public void onError() {
                        failed[0] = true;
                        latch.countDown();
                        Dialogs.showDialog(SplashActivity.this, getString(R.string.unzip_error), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    checkForUpdates();

                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                });

                // Blocks the calling thread until the callback fires. When reached from
                // copyAssetsToTemp this is the worker thread, not the UI thread.
                latch.await();
                if (failed[0]) {
                    return;
                }
                // Records the version parsed from the file name under guide 592 only after its
                // unzip succeeded.
                GuidesApplication.addVersion(new Version(Integer.parseInt(versionId), 592, lang));
            }

            // Only reached after every file has unzipped, so a failure leaves the extracted flag
            // unset and the next start copies everything again.
            settings.setAssetExtracted(true);
            GuidesApplication.subscribeChannel(592, LanguageResolver.resolveLanguage(this, 592, null));

            // checkForUpdates shows dialogs, so it is posted to the UI thread instead of running
            // on this worker.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkForUpdates();
                }
            });

        } catch (Exception e) {
            Logger.info(TAG, "SD location error");
            e.printStackTrace();
            // Any exception during unzipping lands here. Yes moves on to the update check anyway;
            // No closes the activity.
            Dialogs.showDialog(SplashActivity.this, getString(R.string.unzip_error), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        checkForUpdates();

                    } else {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        settings = new AppPreferences(this);

        // When the extras describe an event, the activity jumps to MainActivity and finishes.
        // Calling finish inside onCreate skips onStart, so the permission and startup flow does
        // not run.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();

            if (EventStore.hasEventExtras(extras)) {
                openFromNotification(extras);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 100 matches the request made in onStart. Results for other codes are ignored.
        switch (requestCode) {
            // external storage write permission request
            case 100: {
                // If any requested permission is refused, a message is shown and the activity
                // closes once it is dismissed.
                if (!Permissions.allGranted(grantResults)) {
                    Dialogs.showMessage(SplashActivity.this, getString(R.string.write_memory_permissions_error), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    return;
                }

                startAppFlow();
            }
            break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Runs on every onStart, so the startup flow restarts each time this activity becomes
        // visible again.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 100);

        } else {
            startAppFlow();
        }
    }
}
