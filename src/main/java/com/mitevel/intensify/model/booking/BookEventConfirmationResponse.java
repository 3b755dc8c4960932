package com.mitevel.intensify.model.booking;

import com.mitevel.intensify.model.BaseResponse;

/**
 * Reply of the booking confirmation call, with the confirmed booking.
 */
public class BookEventConfirmationResponse extends BaseResponse {
    private Booking booking;

    public Booking getBooking() {
        return booking;
    }
}
