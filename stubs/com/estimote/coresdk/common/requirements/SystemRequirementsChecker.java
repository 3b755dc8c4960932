package com.estimote.coresdk.common.requirements;

import android.app.Activity;

/**
 * Stand-in for the Estimote SDK's system requirements check (device stand-in, not the real SDK).
 * The beacon "hardware" here is the stand-in BeaconManager, fed by a run, so it needs no
 * Bluetooth, permission or location service: the requirements are met and no dialog is shown.
 */
public class SystemRequirementsChecker {

    /**
     * Returns true when the stand-in beacon service can range; that is always so while an activity
     * is alive to host the dialogs the real check would show.
     */
    public static boolean checkWithDefaultDialogs(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
