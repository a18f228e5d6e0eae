/*
 * Callback interface that receives a downloaded byte count through onProgress.
 */
package com.obtalor.blowfish;

public interface ProgressListener {
    void onProgress(int downloadedBytes);
}
