package com.mitevel.intensify.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.appParameters.Location;
import com.mitevel.intensify.model.login.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton over the app's SharedPreferences: the signed-in user and the selected location (both
 * as Gson JSON), the SP_KEY values stored at sign-in, the beacon setting, the skip dialog's
 * "don't show again" state and the push token. Every read gives a fresh copy, so a changed User
 * must be stored again.
 */
public class StorageManager {

    private static final String PREFS = "intensify_prefs";
    private static StorageManager instance;
    private final Gson gson = new Gson();

    public static StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return IntensifyApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public User getUserData() {
        String json = preferences().getString(SHARED_PREFERENCES_KEYS.USER_DATA.value(), null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public void storeUserData(User user) {
        preferences().edit().putString(SHARED_PREFERENCES_KEYS.USER_DATA.value(), gson.toJson(user)).apply();
    }

    /**
     * A user counts as signed in while user data is stored; a guest has none.
     */
    public boolean isLoggedIn() {
        return getUserData() != null;
    }

    /**
     * The value comes first and the key second.
     */
    public void setSpKey(String value, AppData.SP_KEY key) {
        preferences().edit().putString(key.value(), value).apply();
    }

    public String getSpKey(AppData.SP_KEY key) {
        return preferences().getString(key.value(), null);
    }

    public Location getSelectedLocation() {
        String json = preferences().getString(SHARED_PREFERENCES_KEYS.SELECTED_LOCATION.value(), null);
        return json == null ? null : gson.fromJson(json, Location.class);
    }

    public void saveSelectedLocation(Location location) {
        preferences().edit().putString(SHARED_PREFERENCES_KEYS.SELECTED_LOCATION.value(), gson.toJson(location)).apply();
    }

    /**
     * The selected location's id, or null when none is selected.
     */
    public String getLocationId() {
        Location location = getSelectedLocation();
        return location != null ? location.getLocation_id() : null;
    }

    /**
     * The auth data private calls carry: username, password and login_type as stored at sign-in.
     */
    public Map<String, String> prepareLoginAuthData() {
        Map<String, String> authData = new HashMap<>();
        authData.put(AppData.SP_KEY.USERNAME.value(), getSpKey(AppData.SP_KEY.USERNAME));
        authData.put(AppData.SP_KEY.PASSWORD.value(), getSpKey(AppData.SP_KEY.PASSWORD));
        authData.put(AppData.SP_KEY.LOGIN_TYPE.value(), getSpKey(AppData.SP_KEY.LOGIN_TYPE));
        return authData;
    }

    /**
     * Beacon notifications are on until the user turns them off.
     */
    public boolean getBeaconSettings() {
        return preferences().getBoolean(SHARED_PREFERENCES_KEYS.BEACON_SETTINGS.value(), true);
    }

    public void saveBeaconSettings(boolean turnedOn) {
        preferences().edit().putBoolean(SHARED_PREFERENCES_KEYS.BEACON_SETTINGS.value(), turnedOn).apply();
    }

    /**
     * True once "don't show again" was ticked in the skip question dialog.
     */
    public boolean getCheckboxShowHideState() {
        return preferences().getBoolean(SHARED_PREFERENCES_KEYS.CHECKBOX_SHOW_HIDE.value(), false);
    }

    public void saveCheckboxShowHideState(boolean checked) {
        preferences().edit().putBoolean(SHARED_PREFERENCES_KEYS.CHECKBOX_SHOW_HIDE.value(), checked).apply();
    }

    /**
     * The push token, or null when none was received.
     */
    public String getFcmToken() {
        return preferences().getString(SHARED_PREFERENCES_KEYS.FCM_TOKEN.value(), null);
    }

    /**
     * Removes everything stored here, as on logout.
     */
    public void clearAll() {
        preferences().edit().clear().apply();
    }

    public enum SHARED_PREFERENCES_KEYS {
        USER_DATA("user_data"),
        SELECTED_LOCATION("selected_location"),
        BEACON_SETTINGS("beacon_settings"),
        CHECKBOX_SHOW_HIDE("checkbox_show_hide"),
        FCM_TOKEN("fcm_token"),
        PRIZE_SELECTED("prize_selected");

        private final String mValue;

        SHARED_PREFERENCES_KEYS(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }
}
