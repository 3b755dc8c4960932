package com.mitevel.intensify.model.settings;

/**
 * A notification type the user can switch on or off; is_active is "1" or "0".
 */
public class Notification {
    private String msg_type_id;
    private String msg_description;
    private String is_active;

    public String getMsg_type_id() {
        return msg_type_id;
    }

    public String getMsg_description() {
        return msg_description;
    }

    public void setMsg_description(String msg_description) {
        this.msg_description = msg_description;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }
}
