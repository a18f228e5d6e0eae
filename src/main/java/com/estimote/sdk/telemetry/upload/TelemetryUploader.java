package com.estimote.sdk.telemetry.upload;

import com.estimote.sdk.cloud.model.CloudTelemetry;
import com.estimote.sdk.connection.internal.PacketType;
import com.estimote.sdk.cloud.adapters.CloudClient;
import com.estimote.sdk.service.internal.PacketCollector;
import com.estimote.sdk.telemetry.EstimoteTelemetry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of pending telemetry packets and initiates telemetry uploads to cloud.
 */
public class TelemetryUploader {

    private static final Comparator<EstimoteTelemetry> rssiComparator = new Comparator<EstimoteTelemetry>() {
        @Override
        public int compare(EstimoteTelemetry lhs, EstimoteTelemetry rhs) {
            // Sorts by descending RSSI, so the strongest signal comes first.
            return rhs.rssi < lhs.rssi ? -1 : (rhs.rssi == lhs.rssi ? 0 : 1);
        }
    };


    /**
     * Plain HashSet with no locking; callers must keep access on one thread.
     */
    private final Set<String> pending;

    public TelemetryUploader() {
        pending = new HashSet<>();
    }

    private CloudTelemetry toCloudModel(EstimoteTelemetry telemetry) {
        CloudTelemetry cloudTelemetry = new CloudTelemetry();
        cloudTelemetry.identifier = telemetry.deviceId;
        cloudTelemetry.acceleration = telemetry.accelerometer;

        // These values are read but not sent
        telemetry.ambientLight.floatValue();
        telemetry.batteryVoltage.floatValue();
        cloudTelemetry.orientation = telemetry.magnetometer;
        telemetry.temperature.floatValue();

        cloudTelemetry.lifetime = new CloudTelemetry.CloudLifetime();
        telemetry.previousMotionDuration.unit.toMillis(telemetry.previousMotionDuration.value);
        // Only the current motion duration is sent, converted to milliseconds.
        cloudTelemetry.lifetime.durationMillis = telemetry.motionDuration.unit.toMillis(telemetry.motionDuration.value);
        telemetry.uptime.unit.toMillis(telemetry.uptime.value);

        cloudTelemetry.sensors = new CloudTelemetry.CloudSensors();

        return cloudTelemetry;
    }


    /**
     * Returns true if any telemetry packet is marked as pending.
     *
     * @see #removePending(String)
     */
    public boolean hasPending() {
        return !pending.isEmpty();
    }

    public boolean hasPendingEntries() {
        return !pending.isEmpty();
    }

    /**
     * Collects telemetry packets sorted by signal strength and sends them to cloud when authenticated.
     */
    public List<EstimoteTelemetry> collectTelemetry(PacketCollector.PacketSource source) {
        List<EstimoteTelemetry> out = source.getPackets(PacketType.TELEMETRY);

        Collections.sort(out, rssiComparator);

        // Nothing is sent for an empty list or without authentication; the sorted list is returned
        // either way.
        if (!out.isEmpty() && CloudClient.isAuthenticated()) {
            List<CloudTelemetry> cloudTelemetry = new ArrayList<>();

            for (EstimoteTelemetry tel : out) {
                cloudTelemetry.add(toCloudModel(tel));
            }

            CloudClient.getInstance().sendTelemetry(cloudTelemetry);

        }

        return out;
    }


    /**
     * Marks a telemetry packet as "pending".
     *
     * @param packetId Packet identifier
     * @see com.estimote.sdk.telemetry.EstimoteTelemetry
     */
    public void addPending(String packetId) {
        pending.add(packetId);
    }

    /**
     * Removes the "pending" flag from the telemetry packet.
     *
     * @param packetId Packet identifier
     */
    public void removePending(String packetId) {
        pending.remove(packetId);
    }
}
