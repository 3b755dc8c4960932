/*
 * Shares BookEventConfirmationRequest's user, booking and approved fields but replaces
 * transaction_id and pos_data with encrypted card data and payer name, email and zip; every field
 * is set-only.
 */
package com.mitevel.intensify.model.eWay;

/**
 * Booking confirmation body for an eWay card payment, with the card data encrypted.
 */
public class EWayPayment {
    private String app_user_id;
    private String booking_id;
    private String approved;
    /**
     * encrypted_data is a nested EncryptedData object rather than a string, so it forms its own
     * object inside the body.
     */
    private EncryptedData encrypted_data;
    private String name;
    private String email;
    private String zip;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setEncrypted_data(EncryptedData encrypted_data) {
        this.encrypted_data = encrypted_data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
