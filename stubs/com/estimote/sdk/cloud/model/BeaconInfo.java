/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.cloud.model;

import com.estimote.sdk.MacAddress;
import java.util.UUID;

public class BeaconInfo {
  public UUID uuid;
  public MacAddress macAddress;
  public int major;
  public int minor;
}
