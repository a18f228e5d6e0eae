/*
 * Callbacks that RequestQueue posts to its handler when a run finishes, fails or stops.
 */
package com.obtalor.blowfish;

public interface QueueListener {
    void onFinish();

    void onError();

    void onStop();
}
