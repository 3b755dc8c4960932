package com.mitevel.intensify.model.booking;

import java.util.HashMap;

/**
 * Body of the booking confirmation call. approved is "1" to pay and "0" to release the
 * booking; pos_data carries payer details for the payment service.
 */
public class BookEventConfirmationRequest {
    private String app_user_id;
    private String booking_id;
    private String approved;
    private String transaction_id;
    private HashMap<String, String> pos_data;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public void setPos_data(HashMap<String, String> pos_data) {
        this.pos_data = pos_data;
    }
}
