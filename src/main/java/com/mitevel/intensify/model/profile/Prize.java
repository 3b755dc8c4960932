package com.mitevel.intensify.model.profile;

/**
 * A prize the user can claim for points, or has won. item_spec_offer_id is null for a plain
 * points prize; date is when a won prize was won.
 */
public class Prize {
    private String item_list_id;
    private String item_spec_offer_id;
    private String lang_item_name;
    private String points;
    private String date;

    public String getItem_list_id() {
        return item_list_id;
    }

    public String getItem_spec_offer_id() {
        return item_spec_offer_id;
    }

    public String getLang_item_name() {
        return lang_item_name;
    }

    public String getPoints() {
        return points;
    }

    public String getDate() {
        return date;
    }
}
