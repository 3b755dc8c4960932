/*
 * Keeps the app informed of internet connectivity. Each time the job starts, it registers a
 * ConnectivityManager callback for networks with the internet capability. Before that, it
 * unregisters the callback kept from the previous start in a static field, so within the process
 * only one stays registered across service instances. On loss, the callback records the localized
 * disconnected string as the app-wide network state and broadcasts
 * BROADCAST_KEY_NETWORK_STATE_LISTENER. On availability, it broadcasts only when that stored state
 * is still null or reads disconnected.
 */
package com.mitevel.intensify.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.utils.LogUtil;

/**
 * {@link JobService} to be scheduled by the JobScheduler.
 * Listens for network state changes and broadcasts them.
 */
public class NetworkJobSchedulerService extends JobService {

    private static final String TAG = NetworkJobSchedulerService.class.getSimpleName();
    private ConnectivityManager cm;
    /** The callback the last start registered, unregistered by the next start. */
    private static ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public boolean onStartJob(JobParameters params) {
        cm = (ConnectivityManager) IntensifyApp.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        //registers a callback with the connectivity manager to hear network state changes
        if (networkCallback != null) {
            // Unregistering first matters: registering again on every job run would otherwise
            // stack callbacks, and each network change would then broadcast once per run.
            cm.unregisterNetworkCallback(networkCallback);
        }
        // The assignment inside the call stores the new callback in the static field, so the next
        // onStartJob can unregister it.
        cm.registerNetworkCallback(
                builder.build(),
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onLost(Network network) {
                        // State is kept as the localized resource string, so onAvailable must
                        // compare against the same resource to detect recovery.
                        IntensifyApp.getInstance().setNetworkState(IntensifyApp.getInstance().getApplicationContext().getString(R.string.disconnected));
                        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "onLost network", null);
                        Intent intent = new Intent().setAction(AppData.BROADCAST_KEY_NETWORK_STATE_LISTENER);
                        IntensifyApp.getInstance().sendBroadcast(intent);
                    }

                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "onAvailable network", null);
                        // Broadcast rules: a null stored state broadcasts without setting any
                        // state; disconnected switches to connected and broadcasts; any other
                        // value, such as already connected, sends nothing. So a second network
                        // appearing while one is up stays silent.
                        String oldNetworkState = IntensifyApp.getInstance().getNetworkState();
                        if (oldNetworkState != null) {
                            if (oldNetworkState.equalsIgnoreCase(IntensifyApp.getInstance().getApplicationContext().getString(R.string.disconnected))) { //connection was fixed
                                IntensifyApp.getInstance().setNetworkState(IntensifyApp.getInstance().getApplicationContext().getString(R.string.connected));
                                Intent intent = new Intent().setAction(AppData.BROADCAST_KEY_NETWORK_STATE_LISTENER);
                                IntensifyApp.getInstance().sendBroadcast(intent);
                            }
                        } else {
                            Intent intent = new Intent().setAction(AppData.BROADCAST_KEY_NETWORK_STATE_LISTENER);
                            IntensifyApp.getInstance().sendBroadcast(intent);

                        }
                    }

                    // The remaining overrides only call the superclass and take no action of their
                    // own on these events.
                    @Override
                    public void onLosing(Network network, int maxMsToLive) {
                        super.onLosing(network, maxMsToLive);
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        super.onCapabilitiesChanged(network, networkCapabilities);
                    }

                    @Override
                    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                        super.onLinkPropertiesChanged(network, linkProperties);
                    }
                }
        );
        // Returning true tells JobScheduler that the work continues after this method returns. The
        // job stays active until it is stopped or finished.
        return true;
    }

    /**
     * The callback stays registered after a stop, since nothing here unregisters it.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Don't reschedule the JobScheduler again.
        return false;
    }
}
