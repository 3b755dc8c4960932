package com.mitevel.intensify.model.hall;

import java.util.List;

/**
 * A section of the hall map: its rectangle, rotation in degrees and rows. x_map_row is 1 when
 * row labels go right of the seats and 0 when left.
 */
public class Section {
    private String code;
    private float position_x;
    private float position_y;
    private float width;
    private float height;
    private float rotation;
    private int show_row_label;
    private int x_map_row;
    private List<Row> rows;

    public String getCode() {
        return code;
    }

    public float getPosition_x() {
        return position_x;
    }

    public float getPosition_y() {
        return position_y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public int getShow_row_label() {
        return show_row_label;
    }

    public int getX_map_row() {
        return x_map_row;
    }

    public List<Row> getRows() {
        return rows;
    }
}
