package com.mitevel.intensify.model.booking;

import com.mitevel.intensify.model.BaseResponse;

/**
 * Reply of the booking details call.
 */
public class BookingDetailsResponse extends BaseResponse {
    private Booking booking;

    public Booking getBooking() {
        return booking;
    }
}
