/*
 * Carries the promotions list; it is null, not empty, when the reply has no promotions key.
 */
package com.mitevel.intensify.model.promotion;

import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

/**
 * Reply of the promotions call.
 */
public class PromotionResponse extends BaseResponse {
    private List<Promotion> promotions;

    public List<Promotion> getPromotions() {
        return promotions;
    }
}
