package com.mitevel.intensify.model.booking;

import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

/**
 * Reply of the booking history call: the user's bookings.
 */
public class BookingHistoryResponse extends BaseResponse {
    private List<Booking> bookings;

    public List<Booking> getBookings() {
        return bookings;
    }
}
