package com.mitevel.intensify.model.hall;

import com.mitevel.intensify.model.BaseResponse;

/**
 * Reply of the hall layout call: one section group with its seat map.
 */
public class HallLayoutResponse extends BaseResponse {
    private Hall hall;

    public Hall getHall() {
        return hall;
    }
}
