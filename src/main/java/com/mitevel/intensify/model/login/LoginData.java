/*
 * Has setters only and is written out as a request body; fields never set stay null, and Gson by
 * default leaves null fields out.
 */
package com.mitevel.intensify.model.login;

/**
 * Body of the sign-in, forgot password and profile calls.
 */
public class LoginData {
    private String username;
    private String password;
    private String login_type;
    private String app_user_id;
    /**
     * Sent beside the user fields to name the device the call comes from.
     */
    private String android_id;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }
}
