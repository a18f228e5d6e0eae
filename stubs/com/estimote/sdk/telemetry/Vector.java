/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.telemetry;

public class Vector {
  public final double x, y, z;
  public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
}
