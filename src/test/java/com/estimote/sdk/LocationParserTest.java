package com.estimote.sdk;

import static org.junit.Assert.*;

import android.os.ParcelUuid;
import com.estimote.sdk.location.EstimoteLocation;
import com.estimote.sdk.location.internal.LocationPacketParser;
import com.estimote.sdk.scanner.compat.ScanRecord;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationParserTest {
  static final ParcelUuid FE9A = ParcelUuid.fromString("0000fe9a-0000-1000-8000-00805f9b34fb");
  static ScanRecord record(byte[] data) {
    return new ScanRecord(Collections.singletonList(FE9A), Collections.singletonMap(FE9A, data));
  }

  @Test public void shortLayout() {
    byte[] b = {0x01, 1,2,3,4,5,6,7,8, 0x23};
    EstimoteLocation l = LocationPacketParser.parseLocation(record(b), -67);
    assertEquals(DeviceId.fromBytes(new byte[]{1,2,3,4,5,6,7,8}), l.id);
    assertEquals(-67, l.rssi);
    assertEquals(0, l.txPower);       // index 3 -> LEVEL_7 = 0 dBm
    assertEquals(38, l.channel);      // high nibble 2 -> 38
  }

  @Test public void longLayout() {
    byte[] b = new byte[19]; b[0] = 0x11; for (int i = 1; i <= 16; i++) b[i] = (byte) i; b[17] = (byte) -12; b[18] = 0x03;
    EstimoteLocation l = LocationPacketParser.parseLocation(record(b), -50);
    assertEquals(-12, l.txPower); assertEquals(39, l.channel); assertEquals(-50, l.rssi);
  }

  @Test public void rejects() {
    assertNull(LocationPacketParser.parseLocation(record(new byte[]{0x02, 1,2,3,4,5,6,7,8, 0x23}), -1)); // low nibble != 1
    assertNull(LocationPacketParser.parseLocation(record(new byte[]{0x01, 1,2,3,4,5,6,7,8}), -1));       // short: 8 bytes
    assertNull(LocationPacketParser.parseLocation(new ScanRecord(Collections.<ParcelUuid>emptyList(), Collections.singletonMap(FE9A, new byte[]{0x01,1,2,3,4,5,6,7,8,0})), -1));
    assertNull(LocationPacketParser.parseLocation(null, -1));
  }
}
