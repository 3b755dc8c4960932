/*
 * Holds one booking as the server reports it, mostly as strings plus a refund flag; price, points,
 * date and time stay text, so any arithmetic or date handling falls to callers.
 */
package com.mitevel.intensify.model.booking;

/**
 * A booking as the server reports it: event, tickets, price or points, barcode and state.
 * completed is "0" for a reservation not yet paid.
 */
public class Booking {
    /**
     * booking_id can be both read and set, while app_user_id and pay_method have setters but no
     * getters here.
     */
    private String booking_id;
    private String app_user_id;
    private String pay_method;
    private String event_title;
    private String event_date;
    private String event_time;
    private String details;
    private String ticket_number;
    private String price;
    private String points;
    private String currency;
    private String barcode;
    /**
     * completed is a string rather than a boolean, so a test against "0" must use equals, not ==.
     */
    private String completed;
    /**
     * can_refund is the only boolean field and reads false when it is never filled.
     */
    private boolean can_refund;

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getEvent_title() {
        return event_title;
    }

    public String getEvent_date() {
        return event_date;
    }

    public String getEvent_time() {
        return event_time;
    }

    public String getDetails() {
        return details;
    }

    public String getTicket_number() {
        return ticket_number;
    }

    public String getPrice() {
        return price;
    }

    public String getPoints() {
        return points;
    }

    public String getCurrency() {
        return currency;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCompleted() {
        return completed;
    }

    public boolean isCan_refund() {
        return can_refund;
    }
}
