package com.mitevel.intensify.model.booking;

import com.mitevel.intensify.model.BaseResponse;

/**
 * Reply of the book event call: the id of the booking held and its payment uuid.
 */
public class POSserviceResponse extends BaseResponse {
    private String booking_id;
    private String uuid;

    public String getBooking_id() {
        return booking_id;
    }

    public String getUuid() {
        return uuid;
    }
}
