package com.mitevel.intensify.beacons;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A beacon notification as it travels from the ranging callback, through the system
 * notification, to MainActivity's dialog: the notification id, the text to show and the link
 * the redirection call gave.
 */
public class BeaconNotificationPush implements Parcelable {
    private final String notification_id;
    private final String message;
    private final String url;

    public BeaconNotificationPush(String notification_id, String message, String url) {
        this.notification_id = notification_id;
        this.message = message;
        this.url = url;
    }

    protected BeaconNotificationPush(Parcel in) {
        notification_id = in.readString();
        message = in.readString();
        url = in.readString();
    }

    public static final Creator<BeaconNotificationPush> CREATOR = new Creator<BeaconNotificationPush>() {
        @Override
        public BeaconNotificationPush createFromParcel(Parcel in) {
            return new BeaconNotificationPush(in);
        }

        @Override
        public BeaconNotificationPush[] newArray(int size) {
            return new BeaconNotificationPush[size];
        }
    };

    public String getNotification_id() {
        return notification_id;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notification_id);
        dest.writeString(message);
        dest.writeString(url);
    }
}
