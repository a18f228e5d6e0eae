/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): it ranges iBeacon
 * advertisements through Android's own Bluetooth LE scanner.
 */
package com.estimote.sdk;

import java.util.Objects;
import java.util.UUID;

/**
 * One beacon as last heard: equal to another with the same UUID, major and minor.
 */
public class Beacon {
    private final UUID proximityUUID;
    private final int major;
    private final int minor;
    private final int measuredPower;
    private final int rssi;
    private MacAddress macAddress;

    public Beacon(UUID proximityUUID, int major, int minor, int measuredPower, int rssi) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    /** The SDK copy's form (AnalyticsReporter:199); the MAC address plays no part in equality. */
    public Beacon(UUID proximityUUID, MacAddress macAddress, int major, int minor, int measuredPower, int rssi) {
        this(proximityUUID, major, minor, measuredPower, rssi);
        this.macAddress = macAddress;
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Beacon)) {
            return false;
        }
        Beacon other = (Beacon) o;
        return major == other.major && minor == other.minor && proximityUUID.equals(other.proximityUUID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(proximityUUID, major, minor);
    }
}
