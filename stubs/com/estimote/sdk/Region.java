/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): it ranges iBeacon
 * advertisements through Android's own Bluetooth LE scanner.
 */
package com.estimote.sdk;

import java.util.UUID;

/**
 * The beacons to range: a null UUID, major or minor matches any value.
 */
public class Region {
    private final String identifier;
    private final UUID proximityUUID;
    private final Integer major;
    private final Integer minor;

    public Region(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean matches(Beacon beacon) {
        return (proximityUUID == null || proximityUUID.equals(beacon.getProximityUUID()))
                && (major == null || major == beacon.getMajor())
                && (minor == null || minor == beacon.getMinor());
    }
}
