/*
 * Rows come from fragment_booking_non_numered_item and are bound through the ViewHolder's
 * ButterKnife fields. onBindViewHolder fills a row and attaches plus and minus listeners that
 * close over that row's TicketCollection. Both listeners go through changeAmount, which writes the
 * new amount into the objects of the shared items list, so getTotalAmount and any caller of
 * getItems see the latest picks. The callback runs only when an amount actually changes.
 */
package com.mitevel.intensify.fragments.booking;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

/**
 * Ticket rows of a hall without numbered seats: name, price and how many are picked, with buttons
 * to pick one more or one less. All rows together stay within the hall's ticket limit. Each change
 * sets the ticket's amount and passes the ticket to the callback.
 */
public class BookingFragmentNonNumeredListAdapter extends RecyclerView.Adapter<BookingFragmentNonNumeredListAdapter.ViewHolder> {
    public static final String TAG = BookingFragmentNonNumeredListAdapter.class.getSimpleName();
    private Activity activity;
    private String currency;
    private List<TicketCollection> items;
    /**
     * Upper bound on the sum of amounts over all rows, not on a single row.
     */
    private int ticketLimit;
    private onAmountChangeCallback onAmountChangeCallback;

    public interface onAmountChangeCallback {
        void onAmountChange(TicketCollection ticket);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ticket_name)
        TextView ticket_name;
        @BindView(R.id.ticket_price)
        TextView ticket_price;
        @BindView(R.id.ticket_minus)
        TextView ticket_minus;
        @BindView(R.id.ticket_amount)
        TextView ticket_amount;
        @BindView(R.id.ticket_plus)
        TextView ticket_plus;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public BookingFragmentNonNumeredListAdapter(String currency, List<TicketCollection> results, int ticketLimit,
                                                final Activity mActivity, final onAmountChangeCallback onAmountChangeCallback) {
        this.currency = currency;
        items = results;
        this.ticketLimit = ticketLimit;
        activity = mActivity;
        this.onAmountChangeCallback = onAmountChangeCallback;
    }

    /**
     * Returns the list passed to the constructor, whose tickets carry the amounts picked here.
     */
    public List<TicketCollection> getItems() {
        return items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_booking_non_numered_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so the listeners below act on this row's ticket; a rebind of the holder replaces
        // both listeners.
        final TicketCollection ticket = items.get(position);
        holder.ticket_name.setText(ticket.getName());
        try {
            // A price that does not parse as a float, null included, is shown as the raw string
            // and the exception is logged.
            holder.ticket_price.setText(Utility.formatPrice(currency, Float.parseFloat(ticket.getPrice())));
        } catch (Exception e) {
            holder.ticket_price.setText(ticket.getPrice());
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "onBindViewHolder ", e);
        }
        holder.ticket_amount.setText(String.valueOf(ticket.getAmount()));
        holder.ticket_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: limit 4 and rows at 3 and 1 give a total of 4, so a tap only shows the
                // limit toast; with rows at 3 and 0 the tapped row goes up by one.
                if (getTotalAmount() >= ticketLimit) {
                    Utility.showToast(activity.getString(R.string.tickets_limit));
                } else {
                    changeAmount(holder, ticket, ticket.getAmount() + 1);
                }
            }
        });
        holder.ticket_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps amounts at zero or above; a tap at zero does nothing and fires no
                // callback.
                if (ticket.getAmount() > 0) {
                    changeAmount(holder, ticket, ticket.getAmount() - 1);
                }
            }
        });
    }

    /**
     * The ticket is updated before the callback, so the callback reads the new amount from the
     * ticket it receives.
     */
    private void changeAmount(ViewHolder holder, TicketCollection ticket, int amount) {
        ticket.setAmount(amount);
        holder.ticket_amount.setText(String.valueOf(amount));
        onAmountChangeCallback.onAmountChange(ticket);
    }

    /**
     * Tickets picked over all rows.
     */
    private int getTotalAmount() {
        int total = 0;
        for (TicketCollection ticket : items) {
            total += ticket.getAmount();
        }
        return total;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
