/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.cloud.model.analytics;

import java.util.Locale;

public enum EventType {
  IMMEDIATE, NEAR, FAR, UNKNOWN;

  @Override public String toString() { return name().toLowerCase(Locale.US); }

  public static EventType fromString(String text) {
    for (EventType t : values()) if (t.toString().equalsIgnoreCase(text)) return t;
    return UNKNOWN;
  }
}
