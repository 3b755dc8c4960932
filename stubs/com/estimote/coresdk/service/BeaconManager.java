package com.estimote.coresdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Estimote beacon service (device stand-in, not the real SDK). There is no radio
 * here: a run plays the hardware by calling the static {@link #reportBeacons(List)}, which hands
 * the beacons "in range" to every connected manager, once per region it ranges, filtered by that
 * region, through its RangingListener on the main thread (directly when called on it, else
 * posted to the main looper). Flow: new BeaconManager(context), setRangingListener, connect(cb)
 * (cb.onServiceReady() runs at once), startRanging(region) ... stopRanging(region), disconnect().
 */
public class BeaconManager {

    public interface RangingListener {
        void onBeaconsDiscovered(BeaconRegion region, List<Beacon> beacons);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    private static final List<BeaconManager> CONNECTED = new ArrayList<>();

    private RangingListener rangingListener;
    private final List<BeaconRegion> regions = new ArrayList<>();

    public BeaconManager(Context context) {
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    public void connect(ServiceReadyCallback callback) {
        synchronized (CONNECTED) {
            if (!CONNECTED.contains(this)) CONNECTED.add(this);
        }
        if (callback != null) callback.onServiceReady();
    }

    public void startRanging(BeaconRegion region) {
        synchronized (CONNECTED) {
            if (!regions.contains(region)) regions.add(region);
        }
    }

    public void stopRanging(BeaconRegion region) {
        synchronized (CONNECTED) {
            regions.remove(region);
        }
    }

    public void disconnect() {
        synchronized (CONNECTED) {
            CONNECTED.remove(this);
            regions.clear();
        }
    }

    /**
     * The hardware hook: reports the beacons now in range to every connected, ranging manager.
     * Returns how many region reports were delivered.
     */
    public static int reportBeacons(List<Beacon> inRange) {
        final List<Runnable> reports = new ArrayList<>();
        synchronized (CONNECTED) {
            for (final BeaconManager manager : CONNECTED) {
                if (manager.rangingListener == null) continue;
                for (final BeaconRegion region : manager.regions) {
                    final List<Beacon> found = new ArrayList<>();
                    for (Beacon beacon : inRange) {
                        if (region.matches(beacon)) found.add(beacon);
                    }
                    final RangingListener listener = manager.rangingListener;
                    reports.add(() -> listener.onBeaconsDiscovered(region, found));
                }
            }
        }
        for (Runnable report : reports) {
            if (Looper.myLooper() == Looper.getMainLooper()) report.run();
            else new Handler(Looper.getMainLooper()).post(report);
        }
        return reports.size();
    }
}
