/*
 * Callback interface with a single no-argument onStop method.
 */
package com.obtalor.blowfish;

public interface StopListener {
    void onStop();
}
