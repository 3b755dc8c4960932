package com.mitevel.intensify.model.hall;

/**
 * A coupon of the user's that the hall accepts: name, how many the user has and the discount
 * each gives. selectedSpinnerValue is how many the user chose to apply; it stays on the device.
 */
public class Coupon {
    private String coupon_id;
    private String name;
    private int amount;
    private String discount;
    private transient int selectedSpinnerValue;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public int getSelectedSpinnerValue() {
        return selectedSpinnerValue;
    }

    public void setSelectedSpinnerValue(int selectedSpinnerValue) {
        this.selectedSpinnerValue = selectedSpinnerValue;
    }
}
