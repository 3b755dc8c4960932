/*
 * Set-only body naming a user, a location and a gift card by number and PIN; any field left unset
 * stays null.
 */
package com.mitevel.intensify.model.giftMoney;

/**
 * Body of the gift card value and transfer calls.
 */
public class GiftCardValueRequest {
    private String app_user_id;
    /**
     * location_id can come from StorageManager.getLocationId, which returns null when no location
     * is selected.
     */
    private String location_id;
    private String card_number;
    private String card_pin;

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setCard_pin(String card_pin) {
        this.card_pin = card_pin;
    }
}
