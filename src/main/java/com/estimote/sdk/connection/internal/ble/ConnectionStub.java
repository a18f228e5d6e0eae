/*
 * Marked with TargetApi for JELLY_BEAN_MR2, it exposes one method that never returns normally.
 */
package com.estimote.sdk.connection.internal.ble;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ConnectionStub {
  // Always fails with a NullPointerException.
  public void notImplemented() {
    throw null;
  }
}
