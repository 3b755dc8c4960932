package com.mitevel.intensify.model.repertoire;

import com.mitevel.intensify.model.BaseResponse;

/**
 * Reply of the user action call: the points the action earned.
 */
public class PublishResponse extends BaseResponse {
    private int points;

    public int getPoints() {
        return points;
    }
}
