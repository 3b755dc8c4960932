package com.mitevel.intensify.model.hall;

import android.widget.Spinner;

/**
 * Pairs a coupon with the spinner that picks how many of it to apply.
 */
public class CouponSpinnersHolder {
    private Coupon coupon;
    private Spinner spinner;

    public CouponSpinnersHolder(Coupon coupon, Spinner spinner) {
        this.coupon = coupon;
        this.spinner = spinner;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public Spinner getSpinner() {
        return spinner;
    }
}
