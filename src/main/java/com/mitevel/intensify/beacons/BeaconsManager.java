/*
 * Ranges every beacon the Estimote SDK reports in a region with no UUID, major or minor set, and
 * turns configured beacons into system notifications. startEstimoteBeaconsServices connects the
 * SDK and routes each ranging result to onBeaconsInRange. For each configured notification that
 * isDue says is due, markShown stamps the time in the "beacon_notifications" preferences and
 * requestRedirection asks the server for a link. showNotification then posts a notification whose
 * tap carries a BeaconNotificationPush to MainActivity, and showBeaconDialogMessage shows it
 * there. The singleton owns one SDK manager at a time, and start always stops the previous one
 * first.
 */
package com.mitevel.intensify.beacons;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import android.util.Log;
import androidx.core.app.NotificationCompat;

import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.estimote.coresdk.service.BeaconRegion;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.BeaconNotification;
import com.mitevel.intensify.model.appParameters.IBeacon;
import com.mitevel.intensify.model.beacons.BeaconRequest;
import com.mitevel.intensify.model.beacons.BeaconResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

import java.util.List;

/**
 * Ranges the venue's iBeacons through the Estimote SDK while beacon notifications are on. A
 * configured beacon in range gets its notification text by BEACON_FREQUENCY (once ever, or once a
 * day), the redirection call's answer, and a system notification that opens MainActivity with the
 * BEACON extra; MainActivity then shows it with showBeaconDialogMessage.
 */
public class BeaconsManager {
    public static final String TAG = BeaconsManager.class.getSimpleName();
    /**
     * Preferences file holding, per notification id, the time in milliseconds it was last shown.
     */
    private static final String PREFS = "beacon_notifications";
    private static final String CHANNEL_ID = "beacons";
    private static BeaconsManager instance;
    /**
     * Null whenever ranging is stopped; start replaces it and stop clears it.
     */
    private BeaconManager beaconManager;
    private final BeaconRegion region = new BeaconRegion("ranged region", null, null, null);

    /**
     * Lazily creates the one shared instance on first use, so the beacon manager and region live
     * in that single object.
     */
    public static BeaconsManager getInstance() {
        if (instance == null) {
            instance = new BeaconsManager();
        }
        return instance;
    }

    /**
     * Only reports the stored setting; start and stop do not consult it, so callers decide whether
     * to range.
     */
    public boolean areBeaconsNotificationsTurnedOn() {
        return StorageManager.getInstance().getBeaconSettings();
    }

    /**
     * Stopping first means a repeated start leaves only one manager ranging. The application
     * context keeps the SDK manager from holding the activity. Ranging is started inside the
     * connect callback because the service must be connected first. Any exception is logged at
     * VERBOSE and leaves ranging off.
     */
    public void startEstimoteBeaconsServices(Activity activity) {
        try {
            stopEstimoteBeaconsServices();
            beaconManager = new BeaconManager(activity.getApplicationContext());
            beaconManager.setRangingListener((beaconRegion, beacons) -> onBeaconsInRange(beacons));
            beaconManager.connect(() -> beaconManager.startRanging(region));
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "startEstimoteBeaconsServices ", e);
        }
    }

    /**
     * Stops ranging before disconnecting, then nulls the field so a second stop does nothing.
     */
    public void stopEstimoteBeaconsServices() {
        if (beaconManager != null) {
            beaconManager.stopRanging(region);
            beaconManager.disconnect();
            beaconManager = null;
        }
    }

    /**
     * Beacons with no configured IBeacon in the local cache are skipped. The notification is
     * marked shown before the network call, so later ranging results for a beacon still in range
     * don't send the request again while it runs, even if that request then fails.
     */
    private void onBeaconsInRange(List<Beacon> beacons) {
        for (Beacon beacon : beacons) {
            IBeacon iBeacon = LocalCacheData.getInstance().getIBeaconByBeacon(beacon);
            if (iBeacon != null) {
                for (BeaconNotification notification : iBeacon.getBeaconNotifications()) {
                    if (isDue(notification)) {
                        markShown(notification);
                        requestRedirection(notification);
                    }
                }
            }
        }
    }

    /**
     * A "once" notification is due when it was never shown, a "daily" one when a day has passed
     * since it was last shown.
     */
    private boolean isDue(BeaconNotification notification) {
        // A missing key reads as 0, meaning never shown. For a daily notification shown 2 hours
        // ago the difference is 7,200,000 ms, so it is due again only once that reaches ONE_DAY;
        // with 0 it is due at once. Any frequency other than daily, ignoring case, is treated as
        // once.
        long lastShown = prefs().getLong(notification.getNotification_id(), 0);
        if (AppData.BEACON_FREQUENCY.DAILY.value().equalsIgnoreCase(notification.getFrequency())) {
            return System.currentTimeMillis() - lastShown >= AppData.ONE_DAY;
        }
        return lastShown == 0;
    }

    private void markShown(BeaconNotification notification) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next isDue call already sees the new time.
        prefs().edit().putLong(notification.getNotification_id(), System.currentTimeMillis()).apply();
    }

    private SharedPreferences prefs() {
        return IntensifyApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The user id is sent only when user data is stored. Success and failure both post a
     * notification with the beacon's own text; only the link depends on the answer. An exception
     * while building the request is logged and nothing is posted.
     */
    private void requestRedirection(final BeaconNotification notification) {
        try {
            BeaconRequest request = new BeaconRequest();
            request.setNotification_id(notification.getNotification_id());
            if (StorageManager.getInstance().getUserData() != null) {
                request.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
            }
            ApiController.getInstance().getNextBeaconAction(RequestGenerator.createRequest(request), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    BeaconResponse beaconResponse = (BeaconResponse) response;
                    // Only a result of 1 keeps the link; for example, a result of 0 or a null
                    // response posts the text with a null url, and the dialog then opens nothing.
                    String url = beaconResponse != null && beaconResponse.getResult() == 1 ? beaconResponse.getUrl() : null;
                    showNotification(new BeaconNotificationPush(notification.getNotification_id(), notification.getText(), url));
                }

                @Override
                public void onFailure() {
                    showNotification(new BeaconNotificationPush(notification.getNotification_id(), notification.getText(), null));
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "requestRedirection ", e);
        }
    }

    private void showNotification(BeaconNotificationPush push) {
        Context context = IntensifyApp.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O; creating one whose id already exists just updates its
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.beacons), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed to start an activity from the application context; SINGLE_TOP hands
        // the intent to a MainActivity already on top instead of stacking a new one.
        Intent intent = new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(AppData.INTENT_EXTRA.BEACON.value(), push);
        // The request code derived from the notification id gives each id its own PendingIntent,
        // and UPDATE_CURRENT replaces the extras when the same id is posted again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, push.getNotification_id().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.points)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(push.getMessage())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The same hash as notification id makes a repeat of one beacon notification replace the
        // earlier one rather than add another.
        manager.notify(push.getNotification_id().hashCode(), builder.build());
    }

    /**
     * Shows the beacon's text; OK publishes the beacon action for a signed-in user and opens the
     * redirection link when there is one.
     */
    public void showBeaconDialogMessage(final BeaconNotificationPush push, final Activity activity) {
        DialogManager.getInstance(activity).showNotificationDialog(push.getMessage(), new DialogManager.baseButtonsCallback() {
            @Override
            public void positiveClick() {
                if (StorageManager.getInstance().isLoggedIn()) {
                    PublishUserActionManager.getInstance().publishUserAction(AppData.PUBLISH_USER_ACTION_BEACON, push.getNotification_id(), "");
                }
                if (push.getUrl() != null && !push.getUrl().isEmpty()) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(push.getUrl())));
                }
            }

            // Dismissing the dialog does nothing.
            @Override
            public void negativeClick() {
            }
        });
    }
}
