package com.mitevel.intensify.model.appParameters;

/**
 * A notification of an iBeacon: its text, how often it may be shown (a
 * AppData.BEACON_FREQUENCY value) and its message type.
 */
public class BeaconNotification {
    private String notification_id;
    private String text;
    private String frequency;
    private String message_type;

    public String getNotification_id() {
        return notification_id;
    }

    public String getText() {
        return text;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getMessage_type() {
        return message_type;
    }
}
