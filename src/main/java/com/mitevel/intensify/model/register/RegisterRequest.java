/*
 * One body serves both the register and the save profile calls. Callers set only the fields their
 * call uses, and fields left unset stay null, which Gson by default leaves out. All values, ids
 * included, are strings.
 */
package com.mitevel.intensify.model.register;

/**
 * Body of the register and save profile calls.
 */
public class RegisterRequest {
    private String app_user_id;
    private String email;
    private String password;
    private String firstname;
    private String surname;
    private String gender;
    /**
     * A plain string sent as given; its format is not checked here.
     */
    private String birthday;
    private String phone;
    private String language_code;
    /**
     * Names the device, as android_id does in LoginData.
     */
    private String android_id;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }
}
