/*
 * Write-only request body: every field has only a setter and no getter, and a field left unset
 * stays null.
 */
package com.mitevel.intensify.model.booking;

import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.TicketCollection;

import java.util.List;

/**
 * Body of the book event call: the event, hall section, pay method, and the seats or tickets
 * chosen, with coupons and app money applied.
 */
public class POSserviceRequest {
    private String app_user_id;
    private String event_id;
    private String section_group_id;
    /**
     * Prices, amount and money are strings, so callers format numbers to text before setting them.
     */
    private String seat_price;
    private String amount;
    private String pay_method;
    private String currency;
    private String ticket_code;
    private String money;
    /**
     * Each SelectedCoupon carries a count (amount) and a discount per coupon, both as strings.
     */
    private List<SelectedCoupon> coupons;
    /**
     * custom holds CustomPOSData payer details and stays null when not set.
     */
    private CustomPOSData custom;
    /**
     * seats takes POSseat and tickets takes TicketCollection, the value types of BookedData's two
     * maps, so a caller turns those maps' values into lists before setting them.
     */
    private List<POSseat> seats;
    private List<TicketCollection> tickets;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setSection_group_id(String section_group_id) {
        this.section_group_id = section_group_id;
    }

    public void setSeat_price(String seat_price) {
        this.seat_price = seat_price;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTicket_code(String ticket_code) {
        this.ticket_code = ticket_code;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCoupons(List<SelectedCoupon> coupons) {
        this.coupons = coupons;
    }

    public void setCustom(CustomPOSData custom) {
        this.custom = custom;
    }

    public void setSeats(List<POSseat> seats) {
        this.seats = seats;
    }

    public void setTickets(List<TicketCollection> tickets) {
        this.tickets = tickets;
    }
}
