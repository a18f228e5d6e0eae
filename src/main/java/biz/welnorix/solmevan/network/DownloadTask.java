/*
 * Downloads one URL to a local file on a background thread and publishes percent progress while
 * copying. Afterwards, on the UI thread, it dismisses the given dialog and, unless something
 * failed, opens the extra through ExtraViews in the given mode. The failed flag is the only state
 * passed from doInBackground to onPostExecute, and the returned string is not read there. The
 * context must be a JecoActivity, because it is cast to one both for error messages and for
 * opening the extra.
 */
package biz.welnorix.solmevan.network;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.helpers.ExtraViews;
import biz.welnorix.solmevan.models.Extra;

import com.solmevan.arda.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ui.Dialogs;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Extra extra;

    private Context context;
    private Dialog dialog;
    private String filePath;
    private JecoActivity.Mode mode;

    /**
     * Set by doInBackground on an HTTP status other than 200 or on any exception. onPostExecute
     * reads it to skip opening the extra.
     */
    private boolean failed;

    public DownloadTask(Context context, Dialog dialog, String filePath, Extra extra, JecoActivity.Mode mode) {
        this.context = context;
        this.dialog = dialog;
        this.filePath = filePath;
        this.extra = extra;
        this.mode = mode;
        this.failed = false;
    }

    /**
     * Only the first argument is used as the URL. The body is copied to filePath with a
     * FileOutputStream, which overwrites any existing file.
     */
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // A non-200 status returns here, before the output file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Dialogs.showMessage((JecoActivity) context, context.getString(R.string.error_downloading_file), null);
                failed = true;
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }
            // getContentLength returns -1 when the length is unknown, and in that case no progress
            // is published.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(filePath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // On cancel the loop stops and the method returns null, with failed still false.
                if (isCancelled()) {
                    input.close();
                    break;
                }
                total += count;
                // total is a long, so total * 100 cannot overflow on large files. For a 10000-byte
                // file, after the first 4096 bytes this publishes 40.
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            Dialogs.showMessage((JecoActivity) context, context.getString(R.string.connections_problems), null);
            failed = true;
            return e.toString();
        } finally {
            // Output is closed before input, and close errors are ignored so that disconnect still
            // runs.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is dismissed on success and on failure alike.
        dialog.dismiss();
        if (failed)
            return;
        ExtraViews.openExtra((JecoActivity) context, extra, mode);
    }
}
