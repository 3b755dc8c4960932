/*
 * Holds one seat the user picked, as it goes to the book event call: place, price, tax, points,
 * ticket code and the ticket types the seat takes. Setters fill it, and Gson writes it out, using
 * snake_case names for seatType, relationId and mainInGroup. Fields tie seats together when one
 * ticket type covers several seats. The spinner position stays on the device and picks which
 * ticket type getSelectedTicketCollectionForGroup checks. clone gives a shallow copy.
 */
package com.mitevel.intensify.model.hall;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A chosen seat as sent to the book event call. A ticket type that covers several seats (qty
 * above 1) ties free seats of the same group to the seat it was picked for: that seat is the
 * main one, and every tied seat gets its id as relationId.
 */
public class POSseat implements Cloneable {
    /**
     * A long here, while Seat keeps seat_id as an int, so a Seat id always fits.
     */
    private long seat_id;
    private int seat_num;
    private int seat_row;
    private String seat_row_label;
    private String section;
    private String seat_price;
    private String seat_tax;
    private String points;
    private String ticket_code;
    /**
     * seatType has a setter but no getter; it leaves the device as seat_type.
     */
    @SerializedName("seat_type")
    private String seatType;
    private int group;
    private List<TicketCollection> tickets;
    @SerializedName("relation_id")
    private long relationId;
    @SerializedName("main_in_group")
    private boolean mainInGroup;
    /**
     * transient, so Gson neither writes nor reads it; it is an index into tickets and may be out
     * of range, which the group lookup below checks.
     */
    private transient int selectedSpinnerPosition;

    public long getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(long seat_id) {
        this.seat_id = seat_id;
    }

    public int getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(int seat_num) {
        this.seat_num = seat_num;
    }

    public int getSeat_row() {
        return seat_row;
    }

    public void setSeat_row(int seat_row) {
        this.seat_row = seat_row;
    }

    public String getSeat_row_label() {
        return seat_row_label;
    }

    public void setSeat_row_label(String seat_row_label) {
        this.seat_row_label = seat_row_label;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSeat_price() {
        return seat_price;
    }

    public void setSeat_price(String seat_price) {
        this.seat_price = seat_price;
    }

    public String getSeat_tax() {
        return seat_tax;
    }

    public void setSeat_tax(String seat_tax) {
        this.seat_tax = seat_tax;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getTicket_code() {
        return ticket_code;
    }

    public void setTicket_code(String ticket_code) {
        this.ticket_code = ticket_code;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public List<TicketCollection> getTickets() {
        return tickets;
    }

    public void setTickets(List<TicketCollection> tickets) {
        this.tickets = tickets;
    }

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public boolean isMainInGroup() {
        return mainInGroup;
    }

    public void setMainInGroup(boolean mainInGroup) {
        this.mainInGroup = mainInGroup;
    }

    public int getSelectedSpinnerPosition() {
        return selectedSpinnerPosition;
    }

    public void setSelectedSpinnerPosition(int selectedSpinnerPosition) {
        this.selectedSpinnerPosition = selectedSpinnerPosition;
    }

    /**
     * The ticket type chosen in the seat's spinner when it covers more than one seat, otherwise
     * null.
     */
    public TicketCollection getSelectedTicketCollectionForGroup() {
        // A null list or an out-of-range index gives null, not an exception; for example, position
        // 3 with three ticket types gives null.
        if (tickets == null || selectedSpinnerPosition < 0 || selectedSpinnerPosition >= tickets.size()) {
            return null;
        }
        TicketCollection ticketCollection = tickets.get(selectedSpinnerPosition);
        // qty is a string parsed on each call: "2" returns the type and "1" returns null; a null
        // or non-numeric qty throws NumberFormatException.
        return Integer.parseInt(ticketCollection.getQty()) > 1 ? ticketCollection : null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
