/*
 * Ties a coupon row's name, discount and count spinner to a ViewHolder by required id lookups, and
 * clears them again on unbind. The third argument of each lookup only names the field in the error
 * raised when a lookup fails. Clearing target before the fields makes a second unbind throw.
 */
package com.mitevel.intensify.fragments.payment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Fills the ViewHolder fields from the coupon row layout. ButterKnife.bind in the ViewHolder
 * constructor creates it.
 */
public class CouponsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CouponsListAdapter.ViewHolder target;

  public CouponsListAdapter$ViewHolder_ViewBinding(CouponsListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.couponName, "field 'name'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.couponDiscount, "field 'discount'", TextView.class);
    // This spinner lists the counts, from 0 up, that CouponsListAdapter offers for the row's
    // coupon.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.couponSpn, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    CouponsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.discount = null;
    target.spinner = null;
  }
}
