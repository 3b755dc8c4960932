package com.mitevel.intensify.model.repertoire;

import java.io.Serializable;

/**
 * One showing of a show: date, time, venue and notes. booking_url is set when the event is
 * booked on the web.
 */
public class Event implements Serializable {
    private int event_id;
    private String event_date;
    private String event_time;
    private String venue_name;
    private String details;
    private String restrictions;
    private String booking_url;

    public int getEvent_id() {
        return event_id;
    }

    public String getEvent_date() {
        return event_date;
    }

    public String getEvent_time() {
        return event_time;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public String getDetails() {
        return details;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public String getBooking_url() {
        return booking_url;
    }
}
