/*
 * Mutable holder with plain getters and setters and no validation or derived values; a field never
 * set keeps its Java default, null for objects and 0 for eventId and ticketNum.
 */
package com.mitevel.intensify.model.booking;

import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.hall.Hall;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.model.repertoire.Repertoire;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * What the booking screen hands to the payment screen: the show, the event, the hall, the
 * seats or tickets chosen and the payment method. It is not sent to the server.
 */
public class BookedData {
    private Repertoire selectedRepertoire;
    private int eventId;
    private Hall selectedHall;
    /**
     * Seats are keyed by a Long and the map stays null until setSelectedSeats is called, so
     * readers must handle null.
     */
    private HashMap<Long, POSseat> selectedSeats;
    /**
     * Tickets start as an empty map and have no setter: callers add to the map the getter returns.
     * LinkedHashMap keeps insertion order, so putting keys "A" then "B" iterates A, then B.
     */
    private LinkedHashMap<String, TicketCollection> selectedTickets = new LinkedHashMap<>();
    /**
     * ticketNum is stored apart from both maps and is never computed from them, so it must be set
     * alongside any change to the selection.
     */
    private int ticketNum;
    private AppData.PAYMETHOD selectedPaymentType;

    public Repertoire getSelectedRepertoire() {
        return selectedRepertoire;
    }

    public void setSelectedRepertoire(Repertoire selectedRepertoire) {
        this.selectedRepertoire = selectedRepertoire;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public Hall getSelectedHall() {
        return selectedHall;
    }

    public void setSelectedHall(Hall selectedHall) {
        this.selectedHall = selectedHall;
    }

    public HashMap<Long, POSseat> getSelectedSeats() {
        return selectedSeats;
    }

    public void setSelectedSeats(HashMap<Long, POSseat> selectedSeats) {
        this.selectedSeats = selectedSeats;
    }

    public LinkedHashMap<String, TicketCollection> getSelectedTickets() {
        return selectedTickets;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public AppData.PAYMETHOD getSelectedPaymentType() {
        return selectedPaymentType;
    }

    public void setSelectedPaymentType(AppData.PAYMETHOD selectedPaymentType) {
        this.selectedPaymentType = selectedPaymentType;
    }
}
