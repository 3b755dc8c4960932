/*
 * The user as the reply reports it, read by Gson by field name. points is the only field with a
 * setter, so the device can change the points total without a new reply. Every other field changes
 * only through a new reply.
 */
package com.mitevel.intensify.model.login;

/**
 * The signed-in user as the server reports it: profile, barcode, points and app money.
 * pos_identity is 0 while the user is not yet connected to the POS.
 */
public class User {
    private int app_user_id;
    private String firstname;
    private String surname;
    private String email;
    private String phone;
    private String birthday;
    private String gender;
    private String language_code;
    private String barcode;
    private int points;
    /**
     * A string, while points is an int, so the two are read and shown in different ways.
     */
    private String money;
    private int pos_identity;

    public int getApp_user_id() {
        return app_user_id;
    }

    /**
     * The getter is spelled getFirstName, but Gson maps by field name, so the field must stay
     * firstname.
     */
    public String getFirstName() {
        return firstname;
    }

    public String getSurname() {
        return surname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getLanguage_code() {
        return language_code;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getMoney() {
        return money;
    }

    public int getPos_identity() {
        return pos_identity;
    }

    /**
     * Joins the two names with one space; a null part prints as "null", so first name "A" and a
     * null surname give "A null".
     */
    public String getFullName() {
        return firstname + " " + surname;
    }
}
