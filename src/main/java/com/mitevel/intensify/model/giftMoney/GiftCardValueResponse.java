package com.mitevel.intensify.model.giftMoney;

import com.mitevel.intensify.model.BaseResponse;

/**
 * Reply of the gift card value and transfer calls: the card's amount, as a decimal string.
 */
public class GiftCardValueResponse extends BaseResponse {
    private String amount;

    public String getAmount() {
        return amount;
    }
}
