/*
 * Carries the settings block, read from settings_data in the reply; it is null when that key is
 * absent.
 */
package com.mitevel.intensify.model.settings;

import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

/**
 * Reply of the settings call.
 */
public class SettingsResponse extends BaseResponse {
    @SerializedName("settings_data")
    private SettingsData settingsData;

    public SettingsData getSettingsData() {
        return settingsData;
    }
}
