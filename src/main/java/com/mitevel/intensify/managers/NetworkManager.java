/*
 * Reads connectivity from ConnectivityManager and folds it into one of three states. Wi-Fi is
 * checked first, so a connected Wi-Fi gives ONLINE_WIFI. Any other connected network, not only
 * cellular, gives ONLINE_3G.
 */
package com.mitevel.intensify.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitevel.intensify.IntensifyApp;

public class NetworkManager {


    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) IntensifyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, getActiveNetworkInfo returns null and the call throws; the
            // catch turns this into false.
            return cm.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWiFiConnected() {
        try {
            ConnectivityManager connManager
                    = (ConnectivityManager) IntensifyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A null Wi-Fi network info also lands in the catch and reads as not connected.
            return mWifi.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public enum NETWORK_STATE {
        ONLINE_3G("online_3g"), ONLINE_WIFI("online_wifi"), OFFLINE("offline");

        private final String mValue;

        NETWORK_STATE(String mValue) {
            this.mValue = mValue;
        }

        public String value() {
            return mValue;
        }
    }

    public static NETWORK_STATE getNetworkState() {
        if (isWiFiConnected()) {
            return NETWORK_STATE.ONLINE_WIFI;
        } else if (isNetworkAvailable()) {
            return NETWORK_STATE.ONLINE_3G;
        } else {
            return NETWORK_STATE.OFFLINE;
        }
    }


}
