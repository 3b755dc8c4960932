package com.mitevel.intensify.model.winning;

import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.profile.Prize;

import java.util.List;

/**
 * Reply of the winning history call: the prizes the user has won or claimed.
 */
public class WinningHistoryResponse extends BaseResponse {
    private List<Prize> items;

    public List<Prize> getItems() {
        return items;
    }
}
