package com.estimote.sdk;

import static org.junit.Assert.*;

import android.os.ParcelUuid;
import com.estimote.sdk.scanner.compat.ScanRecord;
import com.estimote.sdk.telemetry.EstimoteTelemetry;
import com.estimote.sdk.telemetry.upload.TelemetryParser;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelemetryParserTest {
  static final ParcelUuid FE9A = ParcelUuid.fromString("0000fe9a-0000-1000-8000-00805f9b34fb");
  static final byte[] ID16 = {1,2,3,4,5,6,7,8, 9,10,11,12,13,14,15,16};

  static ScanRecord record(byte[] data) {
    return new ScanRecord(Collections.singletonList(FE9A), Collections.singletonMap(FE9A, data));
  }
  static byte[] identity() {
    byte[] b = new byte[17]; b[0] = 0x00; System.arraycopy(ID16, 0, b, 1, 16); return b;
  }
  /** v1 frame 0: accel, motion durations, mask, mask2 */
  static byte[] frame0() {
    byte[] b = new byte[17]; b[0] = 0x12; System.arraycopy(ID16, 0, b, 1, 8); b[9] = 0x00;
    b[10] = 0x40; b[11] = (byte) 0xC0; b[12] = 0; b[13] = 0x45; b[14] = (byte) 0xE1; b[15] = 0x31; b[16] = 0x02;
    return b;
  }
  /** v1 frame 1 with temperature raw value (12-bit two's complement, 1/16 degC). */
  static byte[] frame1(int tempRaw) {
    byte[] b = new byte[20]; b[0] = 0x12; System.arraycopy(ID16, 0, b, 1, 8); b[9] = 0x01;
    b[10] = 0x40; b[11] = (byte) 0x80; b[12] = 0x20; b[13] = 0x23;
    int shortVal = ((tempRaw & 0x3) << 14) | (1 << 12) | 90;       // uptime 90 minutes
    b[14] = (byte) (shortVal >> 8); b[15] = (byte) shortVal;
    b[16] = (byte) ((tempRaw >> 2) & 0xFF);
    b[17] = (byte) (((tempRaw >> 10) & 0x3) | 0x80);                // battery low bits = 2
    b[18] = 0x2F;                                                    // battery 47 << 6
    b[19] = (byte) 0xC4;                                             // reported rssi -60
    return b;
  }

  EstimoteTelemetry parseAll(int tempRaw) {
    TelemetryParser p = new TelemetryParser();
    assertNull(p.parse(null, record(frame0()), -70, 1000));
    assertNull(p.parse(null, record(identity()), -70, 1000));
    return p.parse(null, record(frame1(tempRaw)), -71, 1000);
  }

  @Test public void decodesAllFields() {
    EstimoteTelemetry t = parseAll(400);
    assertNotNull(t);
    assertEquals(DeviceId.fromBytes(ID16), t.deviceId);
    assertEquals(1, t.protocolVersion);
    assertEquals(-71, t.rssi);
    assertEquals(64 * 2 / 127.0, t.accelerometer.x, 1e-9);
    assertEquals(-64 * 2 / 127.0, t.accelerometer.y, 1e-9);
    assertEquals(TimeUnit.MINUTES, t.motionDuration.unit); assertEquals(5, t.motionDuration.value);
    assertEquals(TimeUnit.DAYS, t.previousMotionDuration.unit); assertEquals(7, t.previousMotionDuration.value);
    assertTrue(t.motionState);
    assertArrayEquals(new boolean[]{true, true, false, false}, t.gpio);
    assertFalse(t.statusBit0); assertTrue(t.statusBit1);
    assertEquals(0.5, t.magnetometer.x, 1e-9); assertEquals(-1.0, t.magnetometer.y, 1e-9); assertEquals(0.25, t.magnetometer.z, 1e-9);
    assertEquals(8.64, t.ambientLight, 1e-9);
    assertEquals(TimeUnit.MINUTES, t.uptime.unit); assertEquals(90, t.uptime.value);
    assertEquals(25.0, t.temperature, 1e-9);
    assertEquals(3.010, t.batteryVoltage, 1e-9);
    assertEquals(Integer.valueOf(-60), t.reportedRssi);
  }

  @Test public void temperaturesAboveAndBelowZeroDecode() {
    for (double c : new double[]{31.9375, 32.0, 35.0, 63.9375, 100.0, -1.0, -32.0, -33.0, -40.0}) {
      int raw = ((int) Math.round(c * 16)) & 0xFFF;
      assertEquals(c, parseAll(raw).temperature, 1e-9);
    }
  }

  @Test public void onlyCompleteSetReturnsAndStateIsDropped() {
    TelemetryParser p = new TelemetryParser();
    assertNull(p.parse(null, record(identity()), -70, 0));
    assertNull(p.parse(null, record(frame0()), -70, 0));
    assertNotNull(p.parse(null, record(frame1(400)), -70, 0));
    assertNull(p.parse(null, record(frame1(400)), -70, 0));
  }
}
