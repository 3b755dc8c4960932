package com.mitevel.intensify.model.beacons;

/**
 * Body of the notification redirection call for a beacon notification.
 */
public class BeaconRequest {
    private String app_user_id;
    private String notification_id;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }
}
