package com.mitevel.intensify.model.settings;

/**
 * Body of the settings call when a notification type is switched; no body loads them.
 */
public class SettingsRequest {
    private String msg_type_id;
    private String is_active;

    public void setMsg_type_id(String msg_type_id) {
        this.msg_type_id = msg_type_id;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }
}
