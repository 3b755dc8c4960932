/*
 * Binds fragment_order_history's three views to OrderHistoryFragment when the fragment binds its
 * root view. A missing id or wrong view class throws during binding. unbind clears those fields
 * once, and a second call throws because target is already null.
 */
package com.mitevel.intensify.fragments.account.ordersHistory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Copies the views of fragment_order_history into the fragment's fields and clears them on
 * unbind.
 */
public class OrderHistoryFragment_ViewBinding implements Unbinder {
    private OrderHistoryFragment target;

    public OrderHistoryFragment_ViewBinding(OrderHistoryFragment target, View source) {
        this.target = target;

        target.bookings_holder = Utils.findRequiredViewAsType(source, R.id.bookings_holder, "field 'bookings_holder'", LinearLayout.class);
        target.no_bookings_txt = Utils.findRequiredViewAsType(source, R.id.no_bookings_txt, "field 'no_bookings_txt'", TextView.class);
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        OrderHistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first makes any later unbind fail fast.
        this.target = null;

        target.bookings_holder = null;
        target.no_bookings_txt = null;
        target.loader_bar = null;
    }
}
