package com.mitevel.intensify.model.booking;

/**
 * Body of the calls that name one booking of a user: details, reservation cancel and refund.
 */
public class BookingDetailsRequest {
    private String app_user_id;
    private String booking_id;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }
}
