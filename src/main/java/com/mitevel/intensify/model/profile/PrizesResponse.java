/*
 * Carries the prize list, read from prize_list in the reply; the list is null when that key is
 * missing.
 */
package com.mitevel.intensify.model.profile;

import com.google.gson.annotations.SerializedName;
import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

/**
 * Reply of the prizes list call.
 */
public class PrizesResponse extends BaseResponse {
    @SerializedName("prize_list")
    private List<Prize> prizeList;

    public List<Prize> getPrizeList() {
        return prizeList;
    }
}
