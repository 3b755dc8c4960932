/*
 * Wraps the notification types, read from notification_list; a missing key leaves the list null.
 */
package com.mitevel.intensify.model.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's notification settings.
 */
public class SettingsData {
    @SerializedName("notification_list")
    private List<Notification> notificationList;

    public List<Notification> getNotificationList() {
        return notificationList;
    }
}
