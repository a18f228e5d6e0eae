/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.telemetry;

import java.util.concurrent.TimeUnit;

public class Duration {
  public final TimeUnit unit;
  public final long value;
  public Duration(TimeUnit unit, long value) { this.unit = unit; this.value = value; }
}
