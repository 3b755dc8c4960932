package com.mitevel.intensify.model.gift;

import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

/**
 * Reply of the contest page and contest apply calls.
 */
public class GiftResponse extends BaseResponse {
    private List<Contest> contests;

    public List<Contest> getContests() {
        return contests;
    }
}
