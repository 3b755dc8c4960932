package com.estimote.coresdk.recognition.packets;

import java.util.UUID;

/**
 * Stand-in for the Estimote SDK's beacon packet (device stand-in, not the real SDK): the identity
 * an iBeacon advertises. A run builds these and hands them to BeaconManager.reportBeacons.
 */
public class Beacon {
    private final UUID proximityUUID;
    private final int major;
    private final int minor;

    public Beacon(UUID proximityUUID, int major, int minor) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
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

    @Override
    public String toString() {
        return proximityUUID + ":" + major + ":" + minor;
    }
}
