/*
 * Keeps offline guide packages under the app's external files folder and moves them between the
 * server and disk. The path helpers (guideDir, previewDir and the builders on top of them) decide
 * the folder layout for a guide id, language and mode, and almost every read, download and delete
 * goes through them. A whole guide arrives as a zip over the BlowFish request library and is then
 * extracted; single media files listed in file.json are fetched one by one; guide metadata is
 * parsed from pacchetto.json. Downloads run asynchronously and report through the nested callback
 * interfaces. The constructor must run first, because it sets the static baseDir that every path
 * starts from.
 */
package biz.welnorix.solmevan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import biz.welnorix.solmevan.helpers.BitmapSaver;
import biz.welnorix.solmevan.helpers.UnitUtils;
import biz.welnorix.solmevan.helpers.ZipExtractor;
import biz.welnorix.solmevan.models.Extra;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.models.Snapshot;
import biz.welnorix.solmevan.network.DownloadTask;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.FileRequest;
import com.obtalor.blowfish.NetworkConfig;
import com.obtalor.blowfish.QueueListener;
import com.obtalor.blowfish.RequestQueue;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.StopListener;
import com.obtalor.blowfish.exception.BlowFishError;
import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideFileManager {

	protected static final String TAG = GuideFileManager.class.getSimpleName();

	/**
	 * Static, so all instances share it and each constructor call overwrites it; it ends with
	 * "/guide/", so callers append the guide id with no leading slash.
	 */
	protected static String baseDir;

    /**
     * Server path for every zip request; the guide version and package type travel as headers, not
     * in this path.
     */
    private String downloadPath = "/download/pacchetto";
    /**
     * Accumulator filled by collectGuides; it stays null until loadAllGuides creates it.
     */
    private List<Guide> guides;
    /**
     * Each Target is added before its Picasso load starts and removed in onBitmapLoaded or
     * onBitmapFailed.
     */
    private List<Target> thumbnailTargets = new ArrayList<Target>();

	/**
	 * Fails fast when external storage is not mounted, so later file operations never run against
	 * a missing volume.
	 */
	public GuideFileManager(Context context) throws Exception {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			throw new Exception("External storage not mounted");
		}
		baseDir = context.getExternalFilesDir(null) + "/guide/";
	}

	/**
	 * An extra counts as referenced when any file.json entry's "url" contains its id as decimal
	 * text; the match is by substring, so id 12 also matches a url containing 120. Entries with no
	 * "url" are ignored. When nothing matches, the file is deleted as a side effect. True tells
	 * deleteUnnecessaryFiles to stop checking this file.
	 */
	private boolean isExtraReferenced(JSONArray guideJsonArray, File file, Extra extra) throws JSONException {
        boolean isUsed = false;
        for (int i = 0; i < guideJsonArray.length(); i++) {
            JSONObject jObj = (JSONObject) guideJsonArray.get(i);
            if (jObj.has("url")) {
                String url = jObj.getString("url");
                if (url.contains(Integer.toString(extra.getId()))) {
                    isUsed = true;
                    break;
                }
            }
        }
        if (!isUsed && file.delete()) {
            Logger.info(TAG, "Deleted unnecessary Extra file");
        }
        return isUsed;
    }

	/**
	 * Same check as isExtraReferenced, keyed on the point id: a substring match in any entry's
	 * "url" keeps the file, and no match deletes it before returning false.
	 */
	private boolean isPointReferenced(JSONArray guideJsonArray, File file, JecoPoint jecoPoint) throws JSONException {
		boolean isUsed = false;
		for (int i = 0; i < guideJsonArray.length(); i++) {
			JSONObject jObj = (JSONObject) guideJsonArray.get(i);
			if (jObj.has("url")) {
				String url = jObj.getString("url");
				if (url.contains(Integer.toString(jecoPoint.getId()))) {
					isUsed = true;
					break;
				}
			}
		}
		if (!isUsed && file.delete()) {
			Logger.info(TAG, "Deleted unnecessary JecoPoint file");
		}
		return isUsed;
	}

	/**
	 * Depth-first: children are deleted before their parent, because a non-empty directory cannot
	 * be deleted. The first child that fails ends the walk with false and leaves the remaining
	 * entries in place. A null file also gives false.
	 */
	public static boolean deleteRecursively(File file) {
		// try to delete the file
		boolean deleted = false;
		if (file != null) {
			if (file.isDirectory()) {
				String[] children = file.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteRecursively(new File(file, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			deleted = file.delete();
		}
		return deleted;
	}

	/**
	 * The name match ignores case, so "Pacchetto.JSON" also marks a folder as a language folder.
	 */
	private boolean containsPacchettoJson(File file) {
		String[] list = file.list();
		boolean containsPacchetto = false;
		for (String e : list) {
			if (e.equalsIgnoreCase("pacchetto.json")) {
				containsPacchetto = true;
				break;
			}
		}
		return containsPacchetto;
	}

	/**
	 * Regular files other than file.json and pacchetto.json are compared by name against every
	 * point id and every extra id of the central point, again by substring. Each id that appears
	 * in the name triggers a url check, and a check that finds no reference deletes the file.
	 * Directories such as temp are skipped.
	 */
	private void deleteUnnecessaryFiles(JSONArray guideJsonArray, Guide guide, JecoActivity.Mode mode) throws JSONException {
		Logger.info(TAG, "Deleting Unnecessary Files");
		File guideFolder = new File(guideDir(guide.getId(), guide.getLanguageString(), mode));
		File[] files = guideFolder.listFiles();
		for (File file : Arrays.asList(files)) {
			if (file.getName().equalsIgnoreCase("file.json")
					|| file.getName().equalsIgnoreCase("pacchetto.json")
					|| file.isDirectory()) continue;
			Logger.info(TAG, "Checking for " + file.getName());
			for (JecoPoint pt : guide.getPoints()) {
				if (file.getName().contains(Integer.toString(pt.getId()))) {
					if (isPointReferenced(guideJsonArray, file, pt)) {
						break;
					}
				}
			}
			for (Extra extra : guide.getCentralPoint().getExtras()) {
				if (file.getName().contains(Integer.toString(extra.getId()))) {
					if (isExtraReferenced(guideJsonArray, file, extra)) {
						break;
					}
				}
			}
		}
	}

    /**
     * The local name "A<id>.<ext>" is the same one getExtraFile builds, so the downloaded file is
     * found on the next lookup; the source url is the first file.json entry that contains both the
     * id and the extension.
     */
    private void downloadExtra(Context context, int idGuide, String languageCode, Extra extra, Dialog dialogLoading, JecoActivity.Mode mode) {
        String downloadFrom = findPointUrl(idGuide, languageCode, Integer.toString(extra.getId()), extra.getExt(), mode);
        String downloadTo = guideDir(idGuide, languageCode, mode) + "/A" + extra.getId() + "." + extra.getExt();
        DownloadTask task = new DownloadTask(context, dialogLoading, downloadTo, extra, mode);
        task.execute(downloadFrom);
    }

    /**
     * The saved name "POI_<id><suffix>.png" starts with the prefix the find methods search for:
     * poiId "7" with suffix "_icon" gives "POI_7_icon.png", which findPoiIcon matches with
     * startsWith("POI_7_icon").
     */
    private void loadPoiImage(Context context, int idGuide, String languageCode, String poiId, final ImageView view, final String suffix, JecoActivity.Mode mode) {
        String downloadFrom = findPointUrl(idGuide, languageCode, poiId, suffix, mode);
        final String downloadTo = guideDir(idGuide, languageCode,
                                            mode) + "/POI_" + poiId + suffix +
                                            ".png";

        // shows the loaded bitmap and saves it to the guide folder
        class ThumbnailTarget implements Target {
            @Override
            public void onBitmapFailed(Drawable drawable) {
                thumbnailTargets.remove(this);
                Log.d(ThumbnailTarget.class.getSimpleName(), "onBitmapFailed");
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                thumbnailTargets.remove(this);
                // The bitmap is shown before it is saved, so the view updates even if writing to
                // the guide folder fails.
                view.setImageBitmap(bitmap);
                BitmapSaver.saveBitmapToFile(bitmap, downloadTo);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
                Log.d(ThumbnailTarget.class.getSimpleName(), "onPrepareLoad");
                // Receives the placeholder set on the request below while the load is pending.
                view.setImageDrawable(drawable);
            }
        }

        // Picasso holds targets only weakly, so the list keeps each one from being collected
        // before its load finishes.
        Target thumbnailTarget = new ThumbnailTarget();
        thumbnailTargets.add(thumbnailTarget);
        Picasso picasso = Picasso.with(context);

        RequestCreator requestCreator = picasso.load(downloadFrom);
        requestCreator.placeholder(R.drawable.placeholder_thumb);
        requestCreator.into(thumbnailTarget);

    }

    /**
     * Walks the tree depth-first, skipping folders named "preview". It turns each pacchetto.json
     * into a Guide from its "Versione" object and appends it to the shared guides list. Recursive
     * calls append to that same list, which is why their return values can be ignored. guides must
     * already be non-null, as loadAllGuides ensures. An empty or unlistable folder returns the
     * list unchanged.
     */
    private List<Guide> collectGuides(File dir) throws JSONException {
        if (dir == null) {
            dir = new File(baseDir);
        }
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return guides;
        }
        for (File file : files) {
            if (file.isDirectory() && !file.getName().equalsIgnoreCase("preview")) {
                collectGuides(file);
            } else {
                if (file.getName().equalsIgnoreCase("pacchetto.json")) {
                    JSONObject pack = new JSONObject(readText(file));
                    Guide guide = new Guide();
                    JSONObject jsonVersion = pack.getJSONObject("Versione");
                    guide.loadFromJson(jsonVersion);
                    guides.add(guide);
                }
            }
        }
        return guides;
    }

    /**
     * Marker file named after the version id: guide 5, version 3, language "it" gives baseDir +
     * "5/it/3.version".
     */
    public String versionFilePath(int idGuide, int idVersion, String languageCode, JecoActivity.Mode mode) {
        return guideDir(idGuide, languageCode, mode) + "/" + idVersion + ".version";
    }

	/**
	 * Controlla se esiste il pacchetto.json della guida
	 *
	 * @param idGuide
	 */
	public boolean isPacchettoPresent(int idGuide, String languageCode, JecoActivity.Mode mode) {
		File jsonFile = new File(pacchettoPath(idGuide, languageCode, mode));
		return jsonFile.exists();
	}

	/**
	 * Compara il conteggio degli elementi da scaricare / scaricati
	 *
	 * @param guide Guida
	 */
	public boolean hasMissingFiles(Guide guide, JecoActivity.Mode mode) {

		boolean hasMissingFiles = false;
		JSONArray jsonArray;
		File fileJson = new File(guideJsonPath(guide.getId(), guide.getLanguageString(),
				mode));

		if (fileJson.exists()) {
			try {
				jsonArray = new JSONArray(readText(fileJson));
				int expectedNum = jsonArray.length();

				File[] downloadedFiles = fileJson.getParentFile().listFiles();

				int downloadedFilesNum = downloadedFiles.length;

				if (downloadedFilesNum < expectedNum) {
					hasMissingFiles = true;
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}

		return hasMissingFiles;
	}

	/**
	 * Controlla se è presente una versione della guida all'interno della cartella preview
	 *
	 * @param idGuide      ID del pacchetto
	 * @param languageCode Codice lingua
	 * @return true se esiste un pacchetto.json
	 */
	public boolean existsInPreview(int idGuide, String languageCode) {
		File jsonFile = new File(previewPacchettoPath(idGuide, languageCode));
		return jsonFile.exists();
	}

	/**
	 * Falls back to the preview folder when the mode's folder has no pacchetto.json; in PREVIEW
	 * mode both lookups point at the same path. Returns null when neither file exists or the JSON
	 * cannot be parsed.
	 */
	public Guide loadGuide(int idGuide, String languageCode, JecoActivity.Mode mode) {
		Guide guide;
		File jsonFile = new File(pacchettoPath(idGuide, languageCode, mode));

		if (!jsonFile.exists()) {
			// se non esiste cerco nella cartela di preview
			jsonFile = new File(previewPacchettoPath(idGuide, languageCode));
			if (!jsonFile.exists()) {
				return null;
			}
		}

		try {
			JSONObject pack = new JSONObject(readText(jsonFile));
			guide = new Guide();
			JSONObject jsonVersion = pack.getJSONObject("Versione");
			guide.loadFromJson(jsonVersion);

		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}

		return guide;
	}

	/**
	 * Sizes the buffer with available() and fills it with a single read, then decodes the bytes as
	 * UTF-8. On IOException it returns null, and the callers pass that result straight to a JSON
	 * constructor.
	 */
	public String readText(File file) {
		String text = null;
		try {
			FileInputStream fis;
			fis = new FileInputStream(file);
			int size = fis.available();
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fis.close();
			text = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return text;

	}

	/**
	 * Removes the whole base folder, preview copies included.
	 */
	public boolean deleteAllGuides() {
		return deleteRecursively(new File(baseDir));
	}

	public boolean deleteGuide(int guideID, String languageCode, JecoActivity.Mode mode) {
		File targetDir;
		// guideDir already maps PREVIEW to previewDir, so both branches resolve to the same folder
		// for that mode.
		if (JecoActivity.Mode.PREVIEW.equals(mode)) {
			targetDir = new File(previewDir(guideID, languageCode));
		}
		else {
			targetDir = new File(guideDir(guideID, languageCode, mode));
		}
		return deleteRecursively(targetDir);
	}

    /**
     * Saves the zip under the guide folder's temp directory and sends the version id and package
     * type as headers. When the download finishes it extracts the zip into the preview folder or
     * the mode's folder, choosing by snapshot.isPreview() rather than by mode. onStart fires only
     * after the zip is confirmed on disk, just before extraction begins. unzipGuide deletes the
     * zip whether extraction succeeds or fails.
     */
    public FileRequest downloadGuide(final Snapshot snapshot, String type, final JecoActivity.Mode mode, final DownloadListener listener) {
        Logger.info(TAG, "start download guide " + snapshot.getIdGuide());

        final String saveTo = zipPath(snapshot.getIdGuide(), snapshot.getLanguage(), mode);
        final File zipFile = new File(saveTo);
        File parent = zipFile.getParentFile();
        // The temp folder must exist before the request writes the zip into it.
        parent.mkdirs();

        Logger.info(TAG, "ZIP PATH: " + saveTo);

        FileRequest request = new FileRequest(downloadPath, zipFile, true, GuidesApplication.getNetworkConfig()) {
            @Override
            public void respond(File response, boolean parsedFromCache) {
                //Do nothing
            }
        };
        // Raises the response size cap to the largest int, so large packages are not cut off by
        // the library's limit.
        request.setResponseMaxBytesSize(Integer.MAX_VALUE);
        request.addHeader("IDVersione", Integer.toString(snapshot.getId()));
        request.addHeader("type", type);
        request.setOnFinishListener(new ResponseListener<File>() {
            @Override
            public void onResponse(File response, boolean parsedFromCache) {
                Logger.info(TAG, "guide file downloaded successfully");

                final String unzipFolder;
                if (snapshot.isPreview()) {
                    unzipFolder = previewDir(snapshot.getIdGuide(), snapshot.getLanguage());
                } else {
                    unzipFolder = guideDir(snapshot.getIdGuide(), snapshot.getLanguage(), mode);
                }
                if (!zipFile.exists()) {
                    listener.onError();
                    return;
                }
                listener.onStart();
                unzipGuide(saveTo, unzipFolder, new UnzipCallback() {
                    @Override
                    public void onSuccess() {
                        listener.onSuccess();
                    }

                    @Override
                    public void onError() {
                        listener.onError();
                    }
                });
            }
        });
        request.setOnErrorListener(new ErrorListener() {
            @Override
            public void onError(BlowFishError be) {
                Logger.info(TAG, "guide file downloaded error");
                listener.onError();
            }
        });
        request.setOnStopListener(new StopListener() {
            @Override
            public void onStop() {
                Logger.info(TAG, "guide file downloaded stopped");
                listener.onStop();
            }
        });
        request.setOnProgressListener(new com.obtalor.blowfish.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Progress is halved, then taken as a percentage of the snapshot's dimension:
                // dimension 2,000,000 with progress 1,000,000 gives percentOf(2,000,000, 500,000)
                // = 25.
                double percent = percentOf(snapshot.getDimension(), progress / 2);
                listener.onProgress(percent);
                Logger.info(TAG, "guide download " + percent + "%");
            }
        });
        BlowFish.addRequest(request);
        return request;
    }

    /**
     * Builds one queue with a request per guide, each marked mandatory. Each finished zip is
     * extracted synchronously into the mode's folder. A successful extraction writes the version
     * marker and subscribes the guide's channel. Errors on single requests are only logged; the
     * listener hears finish, stop and error from the queue-level listener alone.
     */
    public RequestQueue downloadGuides(final List<Guide> guides2Download, final String type, final JecoActivity.Mode mode, final DownloadListener listener, ProgressListener progressListener) {

        RequestQueue queue = BlowFish.createQueue();
        final int count = guides2Download.size();

        String requestType = type;
        int i = 0;
        for (final Guide guide : guides2Download) {

            // i is always below the list size when this runs, so position is the 1-based index of
            // the guide; three guides report [1,3], [2,3] and [3,3].
            if (i != guides2Download.size()) {
                i++;
            }
            final int position = i;

            final String path = zipPath(guide.getId(), guide.getLanguageString(), mode);
            File file = new File(path);
            File parent = file.getParentFile();
            parent.mkdirs();

            FileRequest request = new FileRequest(downloadPath, file, true, GuidesApplication.getNetworkConfig()) {
                @Override
                public void respond(File response, boolean parsedFromCache) {

                }
            };
            request.addHeader("IDVersione", Integer.toString(guide.getIdVersion()));
            // the type found for the first guide is used for the following ones too
            if (TextUtils.isEmpty(requestType)) {
                // A file.json already on disk means the guide was fetched before, so the "slim"
                // package is requested; otherwise "full" is requested.
                File packFile = new File(guideJsonPath(guide.getId(), guide.getLanguageString(), mode));
                if (packFile.exists()) {
                    requestType = "slim";
                } else {
                    requestType = "full";
                }
            }
            request.addHeader("type", requestType);
            request.setListenerSync(true);
            request.setMandatory(true);
            request.setResponseMaxBytesSize(Integer.MAX_VALUE);
            request.setOnFinishListener(new ResponseListener<File>() {
                @Override
                public void onResponse(File response, boolean parsedFromCache) {
                    Logger.info(TAG, "guide file downloaded successfully");
                    if (progressListener != null) {
                        progressListener.onProgress(new int[]{position, count});
                    }
                    String unzipFolder = guideDir(guide.getId(), guide.getLanguageString(), mode);
                    File zipFile = new File(path);

                    // The version marker and channel subscription happen only when extraction
                    // succeeds, so a failed extraction leaves the old marker, if any, in place.
                    if (ZipExtractor.extract(zipFile, unzipFolder)) {
                        String versionPath = versionFilePath(guide.getId(), guide.getIdVersion(), guide.getLanguageString(), mode);
                        File versionFile = new File(versionPath);
                        File parent = versionFile.getParentFile();
                        parent.mkdirs();
                        touchFile(versionFile);

                        try {
                            // A failure to subscribe is caught here, so it neither interrupts the
                            // queue nor reaches the listener.
                            GuidesApplication.subscribeChannel(guide.getId(), guide.getLanguageString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            });
            request.setOnStopListener(new StopListener() {
                @Override
                public void onStop() {
                    Logger.info(TAG, "guide file downloaded stopped");
                }
            });
            request.setOnErrorListener(new ErrorListener() {
                @Override
                public void onError(BlowFishError be) {
                    Logger.info(TAG, "guide file downloaded error ");
                    Logger.logException(TAG, be);
                }
            });
            request.setOnProgressListener(new com.obtalor.blowfish.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    double percent = percentOf(guide.getDimension(), progress / 2);
                    Logger.info(TAG, "dimensionF guide " + UnitUtils.formatFileSize(guide.getDimension()));
                    Logger.info(TAG, "dimensionF download " + UnitUtils.formatFileSize(progress / 2));
                    listener.onProgress(percent);
                    Logger.info(TAG, "guide download " + progress + "");
                }
            });
            queue.add(request);
        }

        queue.setListener(new QueueListener() {
            @Override
            public void onFinish() {
                listener.onSuccess();
            }

            @Override
            public void onStop() {
                listener.onStop();
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
        BlowFish.startQueue(queue);
        return queue;
    }

    /**
     * Creates an empty file when none exists and always refreshes its modification time. An
     * IOException is swallowed, so the caller cannot tell whether the marker was written.
     */
    void touchFile(File file) {
        try {
            if (!file.exists())
                new FileOutputStream(file).close();
            file.setLastModified(System.currentTimeMillis());
        } catch (IOException e) {
        }
    }

	/**
	 * Extraction runs through ZipExtractor.extractAsync; the zip is deleted on both outcomes
	 * before the callback fires, so a retry has to download it again.
	 */
	public void unzipGuide(final String zipPath, String saveToPath, final UnzipCallback callback) {
		Logger.info(TAG, "start unzip file " + zipPath);

		ZipExtractor.extractAsync(zipPath, saveToPath, new ZipExtractor.ExtractListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(boolean result) {
				if (result) {
					Logger.info(TAG, "unzip completed successfully");
					Logger.info(TAG, "deleting zip file " + zipPath);

					// delete zip
					File zipFile = new File(zipPath);
					zipFile.delete();
					callback.onSuccess();
				} else {
					Logger.info(TAG, "unzip error");
					Logger.info(TAG, "deleting zip file " + zipPath);
					File zipFile = new File(zipPath);
					zipFile.delete();
					callback.onError();
				}
			}
		});
	}

	/**
	 * Sums the lengths of the entries directly inside the folder that holds pacchetto.json,
	 * without descending into subfolders; it returns 0 when pacchetto.json is missing.
	 */
	public long getGuideSize(int idGuide, String languageCode, JecoActivity.Mode mode) {
		long size = 0;
		File pack = new File(pacchettoPath(idGuide, languageCode, mode));
		if (pack.exists()) {
			File[] files = pack.getParentFile().listFiles();
			for (File f : files) {
				size += f.length();
			}
		}
		return size;
	}

    /**
     * Without a file.json it returns and the callback is never called, and a parse error likewise
     * ends without a callback. After unreferenced files are deleted, a folder holding at least as
     * many entries as file.json lists goes on to downloadMissingFiles; otherwise onSuccess is
     * reported at once.
     */
    public void cleanGuide(final Guide guide, final JecoActivity.Mode mode, final GuideCallback callback) {
        File jsonFile = new File(guideJsonPath(guide.getId(), guide.getLanguageString(), mode));
        if (!jsonFile.exists()) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(readText(jsonFile));
            deleteUnnecessaryFiles(jsonArray, guide, mode);
            if (jsonFile.getParentFile().list().length >= jsonArray.length()) {
                downloadMissingFiles(guide.getId(), guide.getLanguageString(), mode, callback);
            } else {
                callback.onSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Each file.json url must contain at least one "/": its last two segments form the request
	 * path and the last segment the local name. For example, "x/media/POI_7_img.jpg" requests
	 * "/media/POI_7_img.jpg" and saves it as guideDir + "/POI_7_img.jpg". Only files missing
	 * locally are queued, using the download config.
	 */
	public void downloadMissingFiles(int guideID, String languageCode, JecoActivity.Mode mode, final GuideCallback callback) {
		final File jsonFile = new File(guideJsonPath(guideID, languageCode, mode));

		if (!jsonFile.exists()) {
			callback.onError();
			return;
		}

		NetworkConfig config = GuidesApplication.getDownloadConfig();
		final RequestQueue queue = RequestQueue.create();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(readText(jsonFile));

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String url = obj.optString("url");

				if (!TextUtils.isEmpty(url)) {
					String[] parts = url.split("/");
					String pathPart = parts[parts.length - 2];
					String namePart = parts[parts.length - 1];
					String localPath = guideDir(guideID, languageCode, mode) + "/" + namePart;
					File localFile = new File(localPath);

					if (!localFile.exists()) {
						final String requestPath = "/" + pathPart + "/" + namePart;
						FileRequest request = new FileRequest(requestPath, localFile, false, config) {
							@Override
							public void respond(File response, boolean parsedFromCache) {
								// Do Nothing
							}
						};
						// A failed file stops the queue on its own thread, so no finish follows the error.
						request.setMandatory(true);
						queue.add(request);
					}
				}
			}
			// With nothing missing, success is reported at once and no queue is started.
			if (queue.isEmpty()) {
				callback.onSuccess();
			} else {
				queue.setListener(new QueueListener() {
					@Override
					public void onFinish() {
						callback.onSuccess();
					}

					@Override
					public void onError() {
						// onError is reported only once stop() has taken effect.
						queue.stop();
						if (queue.isStopped()) {
							callback.onError();
						}

					}

					@Override
					public void onStop() {
					}
				});
				BlowFish.startQueue(queue);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError();
		}

	}

    /**
     * Returns null when the file is absent, so callers can decide whether to download it.
     */
    public File getExtraFile(int idGuide, String languageCode, Extra extra, JecoActivity.Mode mode) {
        String path = guideDir(idGuide, languageCode, mode) + "/A" + extra.getId() + "." + extra.getExt();
        Logger.info(TAG, "EXTRA_FILE_PATH: " + path);
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return file;
    }

	/**
	 * A null result means a download has started in the background; the file arrives later through
	 * DownloadTask.
	 */
	public File getOrDownloadExtra(Context context, int idGuide, String languageCode, Extra extra, Dialog dialogLoading, JecoActivity.Mode mode) {
		File file = getExtraFile(idGuide, languageCode, extra, mode);
		if (file != null) {
			return file;
		} else {
			downloadExtra(context, idGuide, languageCode, extra, dialogLoading, mode);
			return null;
		}
	}

	/**
	 * Returns the first file.json url that contains both substrings, so idPart "7" also matches a
	 * url containing "17". An entry with no "url" raises JSONException, and that case returns
	 * null, as do a missing file.json and no match at all.
	 */
	public String findPointUrl(int idGuide, String languageCode, String idPart, String suffixPart, JecoActivity.Mode mode) {
		String url = null;

		File guideFile = new File(guideJsonPath(idGuide, languageCode, mode));

		if (!guideFile.exists()) {
			return null;
		}
		JSONArray jArray;
		try {
			jArray = new JSONArray(readText(guideFile));

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject obj = jArray.getJSONObject(i);
				String jUrl = obj.getString("url");
				boolean conditionMet = jUrl.contains(idPart) && jUrl.contains(suffixPart);
				if (conditionMet) {
					url = jUrl;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return url;
	}

	/**
	 * A null mode counts as non-preview. The result has no trailing slash, for example baseDir +
	 * "5/it", so every caller adds "/" before a file name.
	 */
	public String guideDir(int idGuide, String languageCode, JecoActivity.Mode mode) {
		if (mode != null && mode.equals(JecoActivity.Mode.PREVIEW)) {
			return previewDir(idGuide, languageCode);
		}
		return baseDir + Integer.toString(idGuide) + "/" + languageCode;
	}

	public List<String> listGuideLanguages(int idGuide, JecoActivity.Mode mode) {
		List<String> names = new ArrayList<>();

		// An empty language makes the path end in "<id>/", the guide's parent folder, so its
		// subfolders are the language folders; only those holding a pacchetto.json are listed.
		String path = guideDir(idGuide, "", mode);

		File folder = new File(path);
		if (folder.isDirectory()) {
			File[] files = folder.listFiles();
			for (File languageFolder : files) {
				if (!languageFolder.isDirectory()) {
					continue;
				}
				if (languageFolder.getName() != null && languageFolder.getName().length() > 0 && containsPacchettoJson(languageFolder)) {
					names.add(languageFolder.getName());
				}
			}
		}
		return names;
	}

	public String pacchettoPath(int idGuide, String languageCode, JecoActivity.Mode mode) {
		return guideDir(idGuide, languageCode, mode) + "/pacchetto.json";
	}

	/**
	 * In a stand-alone build, preview content shares the regular guide folder; otherwise it sits
	 * under "<id>/preview/<lang>", which collectGuides skips.
	 */
	protected String previewDir(int idGuide, String languageCode) {
		if (GuidesApplication.isStandAlone()) {
			return baseDir + Integer.toString(idGuide) + "/" + languageCode;
		} else {
			return baseDir + Integer.toString(idGuide) + "/preview/" + languageCode;
		}
	}

	public String guideJsonPath(int idGuide, String languageCode, JecoActivity.Mode mode) {
		return (guideDir(idGuide, languageCode, mode) + "/file.json");
	}

	/**
	 * Guide 5 in "it" gives baseDir + "5/it/temp/5.zip"; deleteUnnecessaryFiles skips the temp
	 * directory because it is a folder.
	 */
	public String zipPath(int idGuide, String languageCode, JecoActivity.Mode mode) {
		return (guideDir(idGuide, languageCode, mode) + "/temp/" + Integer.toString(idGuide) + ".zip");
	}

	/**
	 * Cerca l'icona relativa al punto
	 */
	public File findPoiIcon(int idGuide, String languageCode, JecoPoint poi, JecoActivity.Mode mode) {
		final String searchedName = "POI_" + poi.getId() + "_icon";
		File folder = new File(guideDir(idGuide, languageCode, mode));

		File[] foundfiles = folder.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return (pathname.getName().startsWith(searchedName));
			}
		});
		if (foundfiles != null && foundfiles.length > 0) {
			return foundfiles[0];
		}
		return null;
	}

	/**
	 * Returns null while a download is in progress; the image then reaches imageView through the
	 * Picasso target and is saved under the name this lookup searches for.
	 */
	public File getOrLoadPoiIcon(Context context, int idGuide, String languageCode, JecoPoint poi, ImageView imageView,
								 JecoActivity.Mode mode) {
		File file = findPoiIcon(idGuide, languageCode, poi, mode);
		if (file != null) {
			return file;
		} else {
			loadPoiImage(context, idGuide, languageCode, Integer.toString(poi.getId()), imageView, "_icon", mode);
			return null;
		}

	}

	/**
	 * Cerca l'immagine relativa al punto
	 */
	public File findPoiImage(int idGuide, String languageCode, JecoPoint poi, final JecoActivity.Mode mode) {
		final String searchedName = "POI_" + poi.getId() + "_img";
		File folder = new File(guideDir(idGuide, languageCode, mode));

		File[] foundfiles = folder.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return (pathname.getName().startsWith(searchedName));
			}
		});
		if (foundfiles != null && foundfiles.length > 0) {
			return foundfiles[0];
		}
		return null;
	}

	/**
	 * Immagine del punto
	 *
	 * @param context
	 * @param idGuide
	 * @param languageCode
	 * @param poi
	 * @param imageView
	 */
	public File getOrLoadPoiImage(Context context, int idGuide, String languageCode, JecoPoint poi, ImageView imageView, JecoActivity.Mode mode) {
		File file = findPoiImage(idGuide, languageCode, poi, mode);
		if (file != null) {
			return file;
		} else {
			loadPoiImage(context, idGuide, languageCode, Integer.toString(poi.getId()), imageView, "_img", mode);
			return null;
		}
	}

	/**
	 * Creating a new list on every call keeps repeated loads from adding the same guides twice.
	 */
	public List<Guide> loadAllGuides() throws JSONException {
		guides = new ArrayList<>();
		return collectGuides(null);
	}

	public String previewPacchettoPath(int idGuide, String languageCode) {
		return previewDir(idGuide, languageCode) + "/pacchetto.json";
	}

	public String getBaseDir() {
		return baseDir;
	}

	/**
	 * Cerca la miniatura relativa al punto
	 */
	public File findPoiThumb(int idGuide, String languageCode, JecoPoint poi, JecoActivity.Mode mode) {
		final String searchedName = "POI_" + poi.getId() + "_thumb";
		File folder = new File(guideDir(idGuide, languageCode, mode));

		File[] foundfiles = folder.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return (pathname.getName().startsWith(searchedName));
			}
		});
		if (foundfiles != null && foundfiles.length > 0) {
			return foundfiles[0];
		}
		return null;
	}

    public File getOrLoadPoiThumb(JecoActivity context, int idGuide, String languageCode, JecoPoint poi, ImageView imageView, JecoActivity.Mode mode) {
        File file = findPoiThumb(idGuide, languageCode, poi, mode);
        if (file != null) {
            return file;
        }

        loadPoiImage(context, idGuide, languageCode, Integer.toString(poi.getId()), imageView, "_thumb", mode);

        return null;
    }

    /**
     * Gives how many percent "of" is of "value": percentOf(400, 100) = 25. Because the arithmetic
     * is in double, a value of 0 yields Infinity, or NaN when "of" is also 0, and never throws.
     */
    protected double percentOf(double value, double of) {
        return ((100 / value) * of);
    }

	public interface GuideCallback {
		void onSuccess();

		void onError();
	}

	/**
	 * Receives {position, count} from downloadGuides after each zip finishes downloading, with
	 * position counted from 1.
	 */
	public interface ProgressListener {
		void onProgress(int[] progress);
	}

	public interface UnzipCallback {
		void onSuccess();

		void onError();
	}

	public interface DownloadListener {
		void onProgress(double value);

		void onSuccess();

		void onError();

		void onStop();

        /**
         * Called only by downloadGuide, once the zip exists and before extraction starts.
         */
        void onStart();
    }
}
