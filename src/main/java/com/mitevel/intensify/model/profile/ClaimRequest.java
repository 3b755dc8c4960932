/*
 * Names the prize being claimed. item_spec_offer_id can stay unset for a plain points prize, as it
 * is null in Prize.
 */
package com.mitevel.intensify.model.profile;

/**
 * Body of the claim prize call.
 */
public class ClaimRequest {
    private String app_user_id;
    private String item_list_id;
    private String item_spec_offer_id;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setItem_list_id(String item_list_id) {
        this.item_list_id = item_list_id;
    }

    public void setItem_spec_offer_id(String item_spec_offer_id) {
        this.item_spec_offer_id = item_spec_offer_id;
    }
}
