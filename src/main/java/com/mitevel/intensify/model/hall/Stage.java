/*
 * Holds the stage of the hall layout reply: a label and a rectangle given by position and size,
 * plus a visibility flag.
 */
package com.mitevel.intensify.model.hall;

/**
 * The stage drawn on the hall map.
 */
public class Stage {
    /**
     * An int flag as the server sends it, not a boolean; callers compare the number themselves.
     */
    private int is_stage_visible;
    private String label;
    private float position_x;
    private float position_y;
    private float width;
    private float height;

    public int getIs_stage_visible() {
        return is_stage_visible;
    }

    public String getLabel() {
        return label;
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
}
