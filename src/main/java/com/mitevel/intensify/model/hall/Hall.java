package com.mitevel.intensify.model.hall;

import java.util.List;

/**
 * A hall section group of an event. The hall details call gives its tickets, prices, coupons,
 * pay method fees and custom entries (tax display, card keys); the hall layout call gives its
 * stage, sections and seat size. numbered is 1 for a seat map and 0 for ticket counts.
 */
public class Hall {
    private int section_group_id;
    private String section_group_label;
    private int numbered;
    private int ticket_limit;
    private String currency;
    private String seat_price;
    private String ticket_code;
    private List<TicketCollection> tickets;
    private List<Coupon> coupons;
    private List<PayMethodFee> pay_methods;
    private List<Object> custom;
    private int available_seats;
    private float seat_width;
    private float seat_height;
    private Stage stage;
    private List<Section> sections;

    public int getSection_group_id() {
        return section_group_id;
    }

    public String getSection_group_label() {
        return section_group_label;
    }

    public int getNumbered() {
        return numbered;
    }

    public int getTicket_limit() {
        return ticket_limit;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSeat_price() {
        return seat_price;
    }

    public String getTicket_code() {
        return ticket_code;
    }

    public List<TicketCollection> getTickets() {
        return tickets;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public List<PayMethodFee> getPay_methods() {
        return pay_methods;
    }

    public List<Object> getCustom() {
        return custom;
    }

    public int getAvailable_seats() {
        return available_seats;
    }

    public float getSeat_width() {
        return seat_width;
    }

    public float getSeat_height() {
        return seat_height;
    }

    public Stage getStage() {
        return stage;
    }

    public List<Section> getSections() {
        return sections;
    }
}
