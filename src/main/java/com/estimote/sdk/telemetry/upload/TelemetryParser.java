/*
 * Assembles telemetry from BLE service data advertised under one service UUID. Each device sends
 * an identity frame with a 16-byte identifier and two telemetry subframes that carry an 8-byte
 * short identifier. parse() matches these through a per-device DeviceState keyed by the short
 * identifier, which equals the identity's first 8 bytes. Once all three parts are present,
 * completeIfReady() removes the state and returns the combined EstimoteTelemetry; until then
 * parse() returns null.
 */
package com.estimote.sdk.telemetry.upload;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.Bits;
import com.estimote.sdk.scanner.compat.ScanRecord;
import com.estimote.sdk.telemetry.Duration;
import com.estimote.sdk.telemetry.EstimoteTelemetry;
import com.estimote.sdk.telemetry.Vector;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Parses telemetry packets.
 */
public class TelemetryParser {

    private static class DeviceState {
        public boolean hasIdentity;
        public boolean hasFrameZero;
        public boolean hasFrameOne;
        public EstimoteTelemetry telemetry = new EstimoteTelemetry();
    }

    private static final ParcelUuid SERVICE_UUID = new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));

    private HashMap<DeviceId, DeviceState> devicePackets = new HashMap<>();

    private DeviceState getOrCreateState(DeviceId deviceId) {
        DeviceState state = devicePackets.get(deviceId);
        if (state == null) {
            state = new DeviceState();
            devicePackets.put(deviceId, state);
        }

        return state;
    }

    private void parseFrameOne(EstimoteTelemetry telemetry, ByteBuffer buffer) {
        // Each axis is a signed byte scaled by 2/127, so 127 gives 2.0 and -64 gives about -1.008.
        telemetry.accelerometer = new Vector((double) buffer.get() * 2 / 127, (double) buffer.get() * 2 / 127, (double) buffer.get() * 2 / 127);

        telemetry.motionDuration = decodeDuration(buffer.get());
        telemetry.previousMotionDuration = decodeDuration(buffer.get());

        byte mask = buffer.get();

        // Either of the two low bits sets motionState, and bits 4 to 7 become the four gpio
        // entries; bits 2 and 3 are not read.
        telemetry.motionState = (mask & 0x03) > 0;
        telemetry.gpio = new boolean[] {
                (mask & 0x10) > 0, (mask & 0x20) > 0,
                (mask & 0x40) > 0, (mask & 0x80) > 0
        };

        // protocolVersion was set by parse() before this call, and the length check there allowed
        // one more byte for this status mask.
        if (telemetry.protocolVersion > 0) {
            byte statusMask = buffer.get();

            telemetry.statusBit0 = (statusMask & 0x01) > 0;
            telemetry.statusBit1 = (statusMask & 0x02) > 0;
        }
    }

    private void parseFrameTwo(EstimoteTelemetry telemetry, ByteBuffer buffer) {
        telemetry.magnetometer = new Vector((double) buffer.get() / 128, (double) buffer.get() / 128, (double) buffer.get() / 128);

        byte frameTwoByte = buffer.get();
        // The low nibble is a mantissa and the high nibble a power of two, so 0x35 gives 2^3 * 5 *
        // 0.72 = 28.8.
        double base = frameTwoByte & 0x0F;
        double exp = (frameTwoByte & 0xF0) >>> 4;

        telemetry.ambientLight = Math.pow(2, exp) * base * 0.72;

        short frameTwoShort = buffer.getShort();
        // The top two bits of the short belong to the temperature; of the remaining 14, bits 12–13
        // pick the uptime unit and the low 12 bits give its value.
        short field = (short) (frameTwoShort & (0xFFFF >>> 2));

        telemetry.uptime = makeDuration((byte) ((field & 0x3000) >> 12), field & 0x0FFF);
        byte tempSensorA = buffer.get();
        byte tempSensorB = buffer.get();

        // Twelve bits: two from the short, eight from tempSensorA and two from tempSensorB. The
        // value goes through Bits.signExtend with width 12 and is then divided by 16, so 400
        // becomes 25.0.
        int tempRaw = ((frameTwoShort & 0xC000) >>> 14) | ((tempSensorA & 0xFF) << 2) | ((tempSensorB & 0x03) << 10);
        double tempSensor = Bits.signExtend(tempRaw, 12);

        telemetry.temperature = tempSensor / 16;

        // Millivolts come from the next byte shifted up six bits plus the top two bits of
        // tempSensorB: 46 and 0b11 give 46 * 64 + 3 = 2947, stored as 2.947.
        double batteryMillivolts = (short) ((buffer.get() << 6) | (tempSensorB & 0xC0) >> 6);

        telemetry.batteryVoltage = (batteryMillivolts / 1000);

        if (telemetry.protocolVersion > 0) {
            byte rssi = buffer.get();

            // 0xFF means the value is not available
            if (rssi != (byte) 0xff) {
                telemetry.reportedRssi = (int) rssi;
            } else {
                telemetry.reportedRssi = null;
            }
        } else {
            byte flags = buffer.get();
            telemetry.statusBit0 = (flags & 0x01) > 0;
            telemetry.statusBit1 = (flags & 0x02) > 0;
        }

    }

    public EstimoteTelemetry completeIfReady(DeviceId deviceId, DeviceState state) {
        if (state.hasIdentity && state.hasFrameZero && state.hasFrameOne) {
            devicePackets.remove(deviceId);

            Preconditions.verifyNotNull(state.telemetry.deviceId);

            return state.telemetry;
        }

        return null;
    }

    /**
     * Parses advertisement and returns an EstimoteTelemetry object once the identity packet and both
     * telemetry frames of a device have been received.
     * @param device device which advertised a packet
     * @param record scan record
     * @param rssi rssi of the signal
     * @param timestamp time since boot in millis
     * @return fully processed packet, if ready, otherwise null
     */
    public EstimoteTelemetry parse(BluetoothDevice device, ScanRecord record, int rssi, long timestamp) {
        if (record == null || record.getServiceUuids() == null || record.getServiceUuids().size() == 0) {
            return null;
        }

        if (record.getServiceData(SERVICE_UUID) != null) {
            byte[] telemetryFrame = record.getServiceData(SERVICE_UUID);

            if (telemetryFrame != null && telemetryFrame.length > 0) {
                ByteBuffer buffer = ByteBuffer.wrap(telemetryFrame);

                byte frameTypeAndVersion = buffer.get();
                int frameType = frameTypeAndVersion & 0x0F;
                int frameVersion = (frameTypeAndVersion & 0xF0) >> 4;

                // The first byte's low nibble is the frame type and its high nibble the version,
                // so 0x12 is type 2, version 1; type 1 counts as an identity frame only from
                // version 1.
                if (frameType == 0 || ((frameType == 1) && (frameVersion > 0))) {
                    byte[] identifier = new byte[16];

                    if (buffer.remaining() < identifier.length) {
                        return null;
                    }

                    buffer.get(identifier);

                    // Only the first 8 of the 16 identifier bytes form the key, matching the short
                    // id sent in telemetry frames.
                    DeviceId deviceId = DeviceId.fromBytesRange(identifier, 0, 8);

                    DeviceState state = getOrCreateState(deviceId);

                    state.telemetry.deviceId = DeviceId.fromBytes(identifier);
                    state.hasIdentity = true;

                    return completeIfReady(deviceId, state);
                } else if (frameType == 2) {

                    byte[] shortId = new byte[8];

                    if (buffer.remaining() < shortId.length + 1) {
                        return null;
                    }

                    buffer.get(shortId);

                    DeviceId deviceId = DeviceId.fromBytes(shortId);

                    byte frameAndRssi = buffer.get();

                    int frameNumber = frameAndRssi & 0x03;

                    // Frame 0 needs 6 bytes, or 7 when a status mask follows in version 1 and up;
                    // frame 1 always needs 10; other numbers need none because they return null
                    // below.
                    int requiredLength = frameNumber == 0 ? (frameVersion > 0 ? 7 : 6) : (frameNumber == 1 ? 10 : 0);
                    if (buffer.remaining() < requiredLength) {
                        return null;
                    }

                    DeviceState state = getOrCreateState(deviceId);

                    // These fields are written on every subframe, so completed telemetry keeps the
                    // latest values; the version must be set before parsing, which branches on it.
                    state.telemetry.protocolVersion = frameVersion;
                    state.telemetry.rssi = rssi;
                    // Converts the boot-relative timestamp to wall-clock time: with the clock at
                    // 1,000,000 ms and 50,000 ms since boot, a timestamp of 48,000 gives 998,000
                    // ms.
                    state.telemetry.timestamp = new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + timestamp);

                    if (frameNumber == 0) {
                        parseFrameOne(state.telemetry, buffer);
                        state.hasFrameZero = true;
                    } else if (frameNumber == 1) {
                        parseFrameTwo(state.telemetry, buffer);
                        state.hasFrameOne = true;
                    } else {
                        // Subframe numbers 2 and 3 leave both flags unset, even though the state
                        // was already created and updated.
                        return null;
                    }

                    return completeIfReady(deviceId, state);

                }
            }
        }

        return null;
    }



    public Duration decodeDuration(byte time) {
        // The top two bits choose the unit (0 to 3) and the low six the value, so 0x45 gives 5
        // minutes.
        byte unit = (byte) ((time & 0xC0) >> 6);
        int value = time & 0x3F;

        return makeDuration(unit, value);
    }

    public Duration makeDuration(byte unit, int value) {
        switch (unit) {
            case 0:
                return new Duration(TimeUnit.SECONDS, value);

            case 1:
                return new Duration(TimeUnit.MINUTES, value);

            case 2:
                return new Duration(TimeUnit.HOURS, value);

            case 3:
                // For the day unit, values from 32 up count weeks from 32, so 33 gives 7 days.
                if (value < 32) {
                    return new Duration(TimeUnit.DAYS, value);
                } else {
                    return new Duration(TimeUnit.DAYS, 7* (value - 32));
                }
        }

        // Reached only for units outside 0 to 3, which neither caller can produce because both
        // mask two bits.
        return null;
    }
}
