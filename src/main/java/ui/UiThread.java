/*
 * Runs a Runnable on the activity's UI thread, printing and swallowing any Exception it throws;
 * with a null activity the runnable never runs.
 */
package ui;

import android.app.Activity;

public class UiThread {

    public static void runOnUi(final Activity activity, final Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
