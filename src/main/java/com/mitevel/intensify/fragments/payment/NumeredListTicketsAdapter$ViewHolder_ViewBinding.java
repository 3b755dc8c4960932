/*
 * Ties a seat row's label, ticket type spinner and price to a ViewHolder. Binding throws if any id
 * is absent or its view is of another class. unbind nulls the stored target before the fields, so
 * a second call throws IllegalStateException instead of clearing twice.
 */
package com.mitevel.intensify.fragments.payment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Fills the ViewHolder fields from the seat row layout. ButterKnife.bind in the ViewHolder
 * constructor creates it.
 */
public class NumeredListTicketsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NumeredListTicketsAdapter.ViewHolder target;

  public NumeredListTicketsAdapter$ViewHolder_ViewBinding(NumeredListTicketsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.seat = Utils.findRequiredViewAsType(source, R.id.seatTxt, "field 'seat'", TextView.class);
    target.ticketSpn = Utils.findRequiredViewAsType(source, R.id.ticketSpn, "field 'ticketSpn'", Spinner.class);
    // This view shows money or points, as NumeredListTicketsAdapter's setPrice decides from the
    // pay method.
    target.price = Utils.findRequiredViewAsType(source, R.id.ticketPriceTxt, "field 'price'", TextView.class);
  }

  @Override
  public void unbind() {
    NumeredListTicketsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seat = null;
    target.ticketSpn = null;
    target.price = null;
  }
}
