/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.service.internal;

import com.estimote.sdk.connection.internal.PacketType;
import java.util.List;

public final class PacketCollector {
  private PacketCollector() {}
  public interface PacketSource {
    /** A mutable list: callers sort it in place. */
    <T> List<T> getPackets(PacketType type);
  }
}
