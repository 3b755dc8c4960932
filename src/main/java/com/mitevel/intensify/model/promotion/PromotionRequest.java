package com.mitevel.intensify.model.promotion;

/**
 * Body of the promotions call: the tab they are for and, when one is selected, the location.
 */
public class PromotionRequest {
    private String tab;
    private Integer location_id;

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setLocation_id(Integer location_id) {
        this.location_id = location_id;
    }
}
