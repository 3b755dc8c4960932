package com.mitevel.intensify.model.hall;

import java.util.List;

/**
 * A seat on the hall map: position, type, status (free, reserved, sold or booked), price and
 * the ticket types it takes. A seat can be booked only when is_clickable and internet are 1;
 * related_seats are booked with it.
 */
public class Seat {
    private int seat_id;
    private int seat_num;
    private float position_x;
    private float position_y;
    private String seat_type;
    private String seat_status;
    private int is_clickable;
    private int internet;
    private String price;
    private String tax;
    private String points;
    private String ticket_code;
    private List<TicketCollection> tickets;
    private int group;
    private List<Integer> related_seats;
    private String disclaimer;

    public int getSeat_id() {
        return seat_id;
    }

    public int getSeat_num() {
        return seat_num;
    }

    public float getPosition_x() {
        return position_x;
    }

    public float getPosition_y() {
        return position_y;
    }

    public String getSeat_type() {
        return seat_type;
    }

    public String getSeat_status() {
        return seat_status;
    }

    public int getIs_clickable() {
        return is_clickable;
    }

    public int getInternet() {
        return internet;
    }

    public String getPrice() {
        return price;
    }

    public String getTax() {
        return tax;
    }

    public String getPoints() {
        return points;
    }

    public String getTicket_code() {
        return ticket_code;
    }

    public List<TicketCollection> getTickets() {
        return tickets;
    }

    public int getGroup() {
        return group;
    }

    public List<Integer> getRelated_seats() {
        return related_seats;
    }

    public String getDisclaimer() {
        return disclaimer;
    }
}
