package com.mitevel.intensify.model.specOffer;

/**
 * A special offer, shared through RootFragment.
 */
public class SpecialOfferItem {
    private String item_spec_offer_id;

    public String getItem_spec_offer_id() {
        return item_spec_offer_id;
    }
}
