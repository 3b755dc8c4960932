package com.mitevel.intensify.model.hall;

import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

/**
 * Reply of the event hall details call: the event's hall section groups.
 */
public class HallDetailsResponse extends BaseResponse {
    private List<Hall> hall;

    public List<Hall> getHall() {
        return hall;
    }
}
