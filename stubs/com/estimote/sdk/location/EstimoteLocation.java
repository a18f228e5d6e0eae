/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.location;

import com.estimote.sdk.DeviceId;

public class EstimoteLocation {
  public final DeviceId id;
  public final int rssi;
  public final int txPower;
  public final int channel;

  public EstimoteLocation(DeviceId id, int rssi, byte txPower, int channel) {
    this.id = id; this.rssi = rssi; this.txPower = txPower; this.channel = channel;
  }
}
