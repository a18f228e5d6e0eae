/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.cloud.model;

public enum BroadcastingPower {
  LEVEL_1(-30), LEVEL_2(-20), LEVEL_3(-16), LEVEL_4(-12), LEVEL_5(-8), LEVEL_6(-4), LEVEL_7(0), LEVEL_8(4);

  public final int powerInDbm;
  BroadcastingPower(int powerInDbm) { this.powerInDbm = powerInDbm; }

  /** The level with this dBm value, else the nearest one. */
  public static BroadcastingPower fromDbm(int dbm) {
    BroadcastingPower best = LEVEL_1;
    for (BroadcastingPower p : values()) {
      if (Math.abs(p.powerInDbm - dbm) < Math.abs(best.powerInDbm - dbm)) best = p;
    }
    return best;
  }
}
