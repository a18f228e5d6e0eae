/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.scanner.compat;

import android.os.ParcelUuid;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The parts of an advertisement the parsers read: service UUIDs and service data. */
public class ScanRecord {
  private final List<ParcelUuid> serviceUuids;
  private final Map<ParcelUuid, byte[]> serviceData;

  public ScanRecord(List<ParcelUuid> serviceUuids, Map<ParcelUuid, byte[]> serviceData) {
    this.serviceUuids = serviceUuids;
    this.serviceData = serviceData == null ? Collections.<ParcelUuid, byte[]>emptyMap() : serviceData;
  }

  public List<ParcelUuid> getServiceUuids() { return serviceUuids; }

  public byte[] getServiceData(ParcelUuid uuid) { return uuid == null ? null : serviceData.get(uuid); }
}
