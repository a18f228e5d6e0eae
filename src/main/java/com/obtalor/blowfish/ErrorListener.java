/*
 * Callback interface that receives one BlowFishError through onError.
 */
package com.obtalor.blowfish;

import com.obtalor.blowfish.exception.BlowFishError;

public interface ErrorListener {
    void onError(BlowFishError e);
}
