/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.cloud.model;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.telemetry.Vector;

public class CloudTelemetry {
  public DeviceId identifier;
  public Vector acceleration;
  public Vector orientation;
  public CloudLifetime lifetime;
  public CloudSensors sensors;

  public static class CloudLifetime { public long durationMillis; }
  public static class CloudSensors { }
}
