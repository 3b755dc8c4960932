package com.mitevel.intensify.model.hall;

import java.util.List;

/**
 * A row of seats in a hall section.
 */
public class Row {
    private int row_num;
    private String row_label;
    private List<Seat> seats;

    public int getRow_num() {
        return row_num;
    }

    public String getRow_label() {
        return row_label;
    }

    public List<Seat> getSeats() {
        return seats;
    }
}
