package com.mitevel.intensify.model.appParameters;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A configured iBeacon, identified by UUID, major and minor, with the notifications it
 * triggers.
 */
public class IBeacon {
    private String uuid;
    private String major;
    private String minor;
    @SerializedName("beacon_notifications")
    private List<BeaconNotification> beaconNotifications;

    public String getUUID() {
        return uuid;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    public List<BeaconNotification> getBeaconNotifications() {
        return beaconNotifications;
    }
}
