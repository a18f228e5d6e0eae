package com.estimote.sdk.connection.internal.ble;

import android.annotation.TargetApi;

@TargetApi(18)
public class ConnectionStub {
  // Always fails with a NullPointerException.
  public void notImplemented() {
    // Throwing a null reference makes the JVM raise a NullPointerException on every call.
    throw null;
  }
}
