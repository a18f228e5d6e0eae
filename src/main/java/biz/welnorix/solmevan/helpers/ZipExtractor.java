/*
 * Unpacks a zip archive into a directory, either synchronously through extract or on a new thread
 * through extractAsync, which reports the start and the outcome to an ExtractListener. The static
 * cancelled flag is shared by all extractions: extractAsync clears it, and the extraction loop
 * checks it before each entry. Entry paths are canonicalised, and any entry that leaves the output
 * directory stops the extraction with failure.
 */
package biz.welnorix.solmevan.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import logging.Logger;

public class ZipExtractor {
	private static final String TAG = ZipExtractor.class.getSimpleName();
	
	public static volatile boolean cancelled = false;

	public interface ExtractListener {
		public void onStart();

		public void onFinished(boolean succeeded);
	}

	public static void extractAsync(final String zipPath, final String outputDir, final ExtractListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				cancelled = false;

				if (listener != null) {
					listener.onStart();
				}

				// The archive is deleted whether extraction succeeds or fails, and the listener
				// callbacks run on this worker thread.
				if (extract(new File(zipPath), outputDir)) {
					File zipFile = new File(zipPath);
					try {
						zipFile.delete();
					} catch (Exception e) {
					}
					
					if (listener != null) {
						listener.onFinished(true);
					}

				} else {
					File zipFile = new File(zipPath);
					try {
						zipFile.delete();
					} catch (Exception e) {
					}
					
					if (listener != null) {
						listener.onFinished(false);
					}
				}

			}
		}).start();
	}

	public static boolean extract(File zipFile, String outputDir) {
		// A null output directory means extracting next to the zip file.
		if (outputDir == null) {
			outputDir = zipFile.getParent();
		}

		Logger.info(TAG, "Output dir: " + outputDir);

		ZipInputStream zis = null;
		try {

			final int BUFFER_SIZE = 1024;
			File file = null;

			File dir = new File(outputDir);
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					Logger.error(TAG, "Cannot create dir: " + dir.getCanonicalPath());
					return false;
				}
			}

			String canonicalDir = dir.getCanonicalPath();
			// The trailing separator keeps a sibling such as /data/out2 from passing the check for
			// /data/out.
			String dirPrefix = canonicalDir.endsWith(File.separator) ? canonicalDir : canonicalDir + File.separator;

			zis = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry ze = zis.getNextEntry();

			FileOutputStream fos = null;
			byte[] buffer = new byte[BUFFER_SIZE];

			while (ze != null && !cancelled) {
				Logger.info(TAG, "Zip content: " + ze.getName());

				String fileName = ze.getName();

				file = new File(outputDir + File.separator + fileName);

				String canonicalPath = file.getCanonicalPath();
				// An entry such as ../x resolves outside the prefix and aborts the whole
				// extraction with false.
				if (!canonicalPath.startsWith(dirPrefix)) {
					Logger.error(TAG, "Zip entry outside output dir: " + fileName);
					try {
						zis.closeEntry();
						zis.close();
					} catch (IOException e) {
					}
					return false;
				}

				if (!ze.isDirectory()) {
					File nFile = new File(canonicalPath);
					// Parent folders are created here because an archive may list a file without
					// its directory entry.
					nFile.getParentFile().mkdirs();
					nFile.createNewFile();

					fos = new FileOutputStream(file);
					try {
						int len;
						while ((len = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
					} finally {
						fos.close();
					}
				} else {
					// mkdirs returns false for a directory that already exists, so only a path
					// that still isn't a directory fails.
					if (!file.mkdirs() && !file.isDirectory()) {
						Logger.error(TAG, "Cannot create dir: " + file.getCanonicalPath());
						try {
							zis.closeEntry();
							zis.close();
						} catch (IOException e) {
						}
						return false;
					}
				}

				ze = zis.getNextEntry();
			}

			zis.closeEntry();
			zis.close();

			zipFile.delete();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}
