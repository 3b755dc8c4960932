/*
 * Body that is filled through setters. new_password is the only field that can be read back, and
 * fields left unset stay null.
 */
package com.mitevel.intensify.model.profile;

/**
 * Body of the change password call.
 */
public class ChangePasswordRequest {
    private String app_user_id;
    private String old_password;
    private String new_password;
    /**
     * Sent as given; nothing here checks that it matches new_password.
     */
    private String new_password_repeated;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setNew_password_repeated(String new_password_repeated) {
        this.new_password_repeated = new_password_repeated;
    }
}
