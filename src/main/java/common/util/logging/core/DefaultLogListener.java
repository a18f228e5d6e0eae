package common.util.logging.core;

import android.util.Log;

import logging.LogListener;

/**
 * Writes the app's log to android.util.Log: level 4 as an error, the lower levels as info.
 */
public class DefaultLogListener implements LogListener {

    @Override
    public void onLog(int level, String tag, String message) {
        // Level 4 and every higher level go to Log.e. Anything lower, negatives included, goes to
        // Log.i.
        if (level >= 4) {
            Log.e(tag, message);
        } else {
            Log.i(tag, message);
        }
    }
}
