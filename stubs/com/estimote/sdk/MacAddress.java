/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk;

import java.util.Locale;

/** A MAC address; fromString accepts "aabbccddeeff" and "AA:BB:CC:DD:EE:FF". */
public final class MacAddress {
  private final String hex; // 12 upper-case hex digits

  private MacAddress(String hex) { this.hex = hex; }

  public static MacAddress fromString(String text) {
    String hex = text.replace(":", "").replace("-", "").toUpperCase(Locale.US);
    if (!hex.matches("[0-9A-F]{12}")) throw new IllegalArgumentException("Not a MAC address: " + text);
    return new MacAddress(hex);
  }

  public String toFormattedString() {
    StringBuilder sb = new StringBuilder(17);
    for (int i = 0; i < 12; i += 2) { if (i > 0) sb.append(':'); sb.append(hex, i, i + 2); }
    return sb.toString();
  }

  @Override public boolean equals(Object o) { return o instanceof MacAddress && hex.equals(((MacAddress) o).hex); }
  @Override public int hashCode() { return hex.hashCode(); }
  @Override public String toString() { return toFormattedString(); }
}
