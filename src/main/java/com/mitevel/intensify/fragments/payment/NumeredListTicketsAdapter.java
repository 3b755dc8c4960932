package com.mitevel.intensify.fragments.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the chosen seats of a numbered hall, one row per seat, with a spinner of the ticket types
 * the seat may take (those marked visible) and the seat's price, or its points when paying by
 * points. The row of a seat tied to another seat's group ticket is hidden, since that seat is paid
 * through the group's main seat. A ticket type the user picks is passed to the callback.
 */
public class NumeredListTicketsAdapter extends RecyclerView.Adapter<NumeredListTicketsAdapter.ViewHolder> {
    public static final String TAG = NumeredListTicketsAdapter.class.getSimpleName();
    /**
     * Set when the user touches a spinner, so that only the selection which follows reaches the
     * callback. Selections that updating a spinner's ticket types causes are ignored.
     */
    public static boolean isSelectedByUser = false;
    private Activity activity;
    private List<POSseat> items;
    private AppData.PAYMETHOD payMethod;
    private onClickCallback onClickCallback;
    private POSseat clickedPos;
    private List<View> rowViewsList = new ArrayList<>();

    public interface onClickCallback {
        void onSelectSpinner(POSseat seat, TicketCollection ticketCollection, int ticketIndex);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.seatTxt)
        TextView seat;
        @BindView(R.id.ticketSpn)
        Spinner ticketSpn;
        @BindView(R.id.ticketPriceTxt)
        TextView price;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public NumeredListTicketsAdapter(List<POSseat> results, final Activity mActivity, AppData.PAYMETHOD payMethod, final onClickCallback onClickCallback) {
        items = results;
        activity = mActivity;
        this.payMethod = payMethod;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_ticket_item, parent, false);
        rowViewsList.add(view);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final POSseat seat = items.get(position);
        boolean hidden = seat.getRelationId() != 0 && !seat.isMainInGroup();
        holder.itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        // RecyclerView lays out gone rows too, so a hidden row also gets no height.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(layoutParams);
        holder.seat.setText(activity.getString(R.string.payment_seat_label, seat.getSeat_row_label(), seat.getSeat_num()));
        setPrice(holder, seat);

        // A seat without ticket types keeps its own price and shows no spinner.
        final List<TicketCollection> offered = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (seat.getTickets() != null) {
            for (TicketCollection ticketCollection : seat.getTickets()) {
                if (ticketCollection.isVisible()) {
                    offered.add(ticketCollection);
                    names.add(ticketCollection.getName());
                }
            }
        }
        holder.ticketSpn.setVisibility(offered.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        holder.ticketSpn.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, names));
        if (!offered.isEmpty() && seat.getSelectedSpinnerPosition() < seat.getTickets().size()) {
            holder.ticketSpn.setSelection(Math.max(offered.indexOf(seat.getTickets().get(seat.getSelectedSpinnerPosition())), 0), false);
        }
        holder.ticketSpn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isSelectedByUser = true;
                return false;
            }
        });
        holder.ticketSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (!isSelectedByUser) {
                    return;
                }
                isSelectedByUser = false;
                TicketCollection ticketCollection = offered.get(pos);
                // The seat keeps the type's index in its full ticket list, not in the spinner.
                int ticketPos = seat.getTickets().indexOf(ticketCollection);
                if (ticketPos == seat.getSelectedSpinnerPosition()) {
                    return;
                }
                seat.setSelectedSpinnerPosition(ticketPos);
                clickedPos = seat;
                onClickCallback.onSelectSpinner(seat, ticketCollection, ticketPos);
                // The callback has set the seat's price for the new type.
                setPrice(holder, seat);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setPrice(ViewHolder holder, POSseat seat) {
        if (payMethod == AppData.PAYMETHOD.POINTS) {
            holder.price.setText(seat.getPoints());
        } else {
            holder.price.setText(Utility.formatPrice(PaymentFragment.bookedDataLocal.getSelectedHall().getCurrency(),
                    Float.parseFloat(seat.getSeat_price())));
        }
    }

    /**
     * The seat whose ticket type the user picked last.
     */
    public POSseat getClickedPos() {
        return clickedPos;
    }

    /**
     * Every row view made so far, each holding its R.id.ticketSpn spinner.
     */
    public List<View> getRowViewsList() {
        return rowViewsList;
    }

    /**
     * Rebinds the row of a seat just tied to a group ticket, which hides it.
     */
    public void hideRowItem(POSseat seat, int position) {
        items.set(position, seat);
        notifyItemChanged(position);
    }

    /**
     * Rebinds the row of a seat just released from a group ticket, which shows it again.
     */
    public void showRowItem(POSseat seat, int position) {
        items.set(position, seat);
        notifyItemChanged(position);
    }

    /**
     * Rebinds the spinner of the row at position to the ticket types now marked visible.
     */
    public void updateSpinnerTicketsTypes(int position, List<TicketCollection> tickets) {
        items.get(position).setTickets(tickets);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so each row keeps its own view.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
