package com.mitevel.intensify.model.booking;

/**
 * A coupon applied to a booking: how many of it (amount) and its discount each.
 */
public class SelectedCoupon {
    private String coupon_id;
    private String amount;
    private String discount;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
