/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.cloud.model.google;

public enum GoogleType {
  EDDYSTONE_EID;

  public static GoogleType fromString(String text) {
    for (GoogleType t : values()) if (t.toString().equals(text)) return t;
    return null;
  }
}
