/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.eddystone.frames;

public class EddystoneFrame {
  public final Eid eid;
  public EddystoneFrame(Eid eid) { this.eid = eid; }

  public static class Eid {
    private final byte[] identity;
    public Eid(byte[] identity) { this.identity = identity; }
    public byte[] getIdentity() { return identity; }
  }
}
