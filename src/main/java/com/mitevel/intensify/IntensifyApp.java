package com.mitevel.intensify;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.mitevel.intensify.managers.LocaleManager;
import com.mitevel.intensify.service.NetworkJobSchedulerService;
import com.mitevel.intensify.utils.LogUtil;

import java.util.List;

/**
 * The application. It holds the context in the app's chosen language, which every user-facing
 * string is read through, and the last network state NetworkJobSchedulerService recorded, and it
 * schedules that service at start.
 */
public class IntensifyApp extends Application {

    private static final String TAG = IntensifyApp.class.getSimpleName();
    private static final int NETWORK_JOB_ID = 1;
    private static IntensifyApp instance;
    private Context contextLocal;
    private String networkState;

    public static IntensifyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance and the localized context must exist before anything touches AppData,
        // whose URL_ROOT is read through getContextLocal.
        instance = this;
        contextLocal = LocaleManager.setLocale(this);
        scheduleNetworkJob();
    }

    private void scheduleNetworkJob() {
        try {
            JobInfo jobInfo = new JobInfo.Builder(NETWORK_JOB_ID, new ComponentName(this, NetworkJobSchedulerService.class))
                    .setMinimumLatency(1000)
                    .setOverrideDeadline(2000)
                    .build();
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(jobInfo);
        } catch (Exception e) {
            LogUtil.getInstance(getApplicationContext()).add(Log.VERBOSE, TAG, "scheduleNetworkJob ", e);
        }
    }

    public Context getContextLocal() {
        return contextLocal;
    }

    /**
     * Stores the language and rebuilds the localized context in it.
     */
    public void setLocaleLangContext(String lang) {
        contextLocal = LocaleManager.setNewLocale(this, lang);
    }

    /**
     * The localized connected or disconnected string, or null before the first loss.
     */
    public String getNetworkState() {
        return networkState;
    }

    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }

    /**
     * True unless this app's process is the foreground one.
     */
    public boolean isAppIsInBackground() {
        boolean isInBackground = true;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String packageName : processInfo.pkgList) {
                        if (packageName.equals(getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        return isInBackground;
    }
}
