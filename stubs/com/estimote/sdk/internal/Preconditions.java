/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.internal;

public final class Preconditions {
  private Preconditions() {}
  public static <T> T checkNotNull(T ref) { if (ref == null) throw new NullPointerException(); return ref; }
  public static <T> T checkNotNull(T ref, String message) { if (ref == null) throw new NullPointerException(message); return ref; }
  public static <T> T verifyNotNull(T ref) { if (ref == null) throw new IllegalStateException("expected a non-null reference"); return ref; }
}
