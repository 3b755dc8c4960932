/*
 * Binds the five views of one ticket row: name, price, minus button, amount and plus button. Each
 * lookup throws if its id is missing from the row or the view is not a TextView, so a broken row
 * layout fails as soon as the holder is built.
 */
package com.mitevel.intensify.fragments.booking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Fills the ViewHolder fields from the row layout. ButterKnife.bind in the ViewHolder constructor
 * creates it.
 */
public class BookingFragmentNonNumeredListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BookingFragmentNonNumeredListAdapter.ViewHolder target;

  public BookingFragmentNonNumeredListAdapter$ViewHolder_ViewBinding(BookingFragmentNonNumeredListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ticket_name = Utils.findRequiredViewAsType(source, R.id.ticket_name, "field 'ticket_name'", TextView.class);
    target.ticket_price = Utils.findRequiredViewAsType(source, R.id.ticket_price, "field 'ticket_price'", TextView.class);
    target.ticket_minus = Utils.findRequiredViewAsType(source, R.id.ticket_minus, "field 'ticket_minus'", TextView.class);
    target.ticket_amount = Utils.findRequiredViewAsType(source, R.id.ticket_amount, "field 'ticket_amount'", TextView.class);
    target.ticket_plus = Utils.findRequiredViewAsType(source, R.id.ticket_plus, "field 'ticket_plus'", TextView.class);
  }

  @Override
  public void unbind() {
    BookingFragmentNonNumeredListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind finds null and throws instead of running
    // twice.
    this.target = null;

    target.ticket_name = null;
    target.ticket_price = null;
    target.ticket_minus = null;
    target.ticket_amount = null;
    // After this the holder no longer references the row's views.
    target.ticket_plus = null;
  }
}
