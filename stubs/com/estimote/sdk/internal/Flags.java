/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.internal;

import android.content.Context;

/** Switches kept in the "estimote" preferences, all off by default. */
public enum Flags {
  DISABLE_SIGNAL_FILTERING;

  public boolean isEnabled(Context context) {
    return context.getSharedPreferences("estimote", Context.MODE_PRIVATE).getBoolean("flag_" + name(), false);
  }
}
