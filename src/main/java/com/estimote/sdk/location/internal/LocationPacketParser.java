/*
 * Recognises and decodes location frames carried as service data under one service UUID in a BLE
 * scan record. parseLocation first checks the packet with isLocationPacket, then reads a type
 * byte, a device identifier, a power value and a channel index. It returns null whenever the data
 * does not fit the layout.
 */
package com.estimote.sdk.location.internal;

import android.os.ParcelUuid;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.cloud.model.BroadcastingPower;
import com.estimote.sdk.scanner.compat.ScanRecord;
import com.estimote.sdk.location.EstimoteLocation;

import java.nio.ByteBuffer;
import java.util.UUID;

public class LocationPacketParser {

  private static final ParcelUuid SERVICE_UUID = new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));
  /**
   * Indexed by the low two bits of the channel value, so any input maps to one of four entries.
   */
  private static int[] indexToOffset = new int[] {0, 37, 38, 39};

  public static boolean isLocationPacket(ScanRecord record) {
    // The low nibble of the first service-data byte must equal 1. An empty array or a missing
    // service UUID list is rejected first.
    return record != null && record.getServiceUuids() != null && record.getServiceUuids().size() != 0 && record.getServiceData(SERVICE_UUID) != null && record.getServiceData(SERVICE_UUID).length > 0 && (record.getServiceData(SERVICE_UUID)[0] & 0x0f) == 1;
  }

  public static EstimoteLocation parseLocation(ScanRecord record, int rssi) {
    if (!isLocationPacket(record)) {
      return null;
    }

    ByteBuffer serviceData = ByteBuffer.wrap(record.getServiceData(SERVICE_UUID));

    byte typeAndVersion = serviceData.get();
    // Masking with 0xF0 before shifting keeps the signed byte from sign-extending, so frameType is
    // 0 to 15.
    int frameType = (typeAndVersion & 0xF0) >> 4;
    byte[] bytes = new byte[frameType == 0 ? 8 : 16];
    // Frame type 0 needs 8 id bytes plus one meta byte, and any other type needs 16 id bytes plus
    // two bytes. For example, an 8-byte type-0 payload fails this check, since it has only 7 bytes
    // left.
    if (serviceData.remaining() < bytes.length + (frameType == 0 ? 1 : 2)) {
      return null;
    }
    serviceData.get(bytes);
    DeviceId deviceId = DeviceId.fromBytes(bytes);
    byte meta = serviceData.get();
    byte power;
    byte channelAndOffset;
    if (frameType == 0) {
      // In type 0 the meta byte packs the power index in its low nibble and the channel in its
      // high nibble. For example, 0x23 gives index 3, which is LEVEL_7, and channel 2, which
      // becomes offset 38.
      power = (byte) powerLevelFor(meta).powerInDbm;
      channelAndOffset = (byte) (meta >> 4 & 0xf);
    } else {
      power = meta;
      channelAndOffset = serviceData.get();
    }
    return new EstimoteLocation(deviceId, rssi, power, indexToOffset[channelAndOffset & 0x03]);
  }

  // maps the power index in the low nibble to a broadcasting power level
  private static BroadcastingPower powerLevelFor(byte index) {
    BroadcastingPower powerLvl;
    // Indexes 8 to 15 fall to the default, LEVEL_4, the same level as index 6.
    switch((byte)(index & 0x0f)) {
      case 0:
        powerLvl = BroadcastingPower.LEVEL_1;
        break;
      case 1:
        powerLvl = BroadcastingPower.LEVEL_2;
        break;
      case 2:
        powerLvl = BroadcastingPower.LEVEL_3;
        break;
      case 3:
        powerLvl = BroadcastingPower.LEVEL_7;
        break;
      case 4:
        powerLvl = BroadcastingPower.LEVEL_5;
        break;
      case 5:
        powerLvl = BroadcastingPower.LEVEL_6;
        break;
      case 6:
        powerLvl = BroadcastingPower.LEVEL_4;
        break;
      case 7:
        powerLvl = BroadcastingPower.LEVEL_8;
        break;
      default:
        powerLvl = BroadcastingPower.LEVEL_4;
    }
    return powerLvl;
  }
}
