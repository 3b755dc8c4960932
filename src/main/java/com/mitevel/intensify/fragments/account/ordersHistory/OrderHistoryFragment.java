/*
 * Lists the signed-in user's bookings and lets the user cancel or refund one. onCreateView binds
 * the views and creates the presenter. It calls setLayout, which calls back into setLayoutData to
 * create the progress dialog manager, and then starts the first load. The presenter answers
 * through the View methods here: the list rebuilds the rows, a tap asks for that booking's
 * details, and the details dialog's buttons send a cancel or refund whose success reloads the
 * list. hideProgressDialog touches both the loader and the dialog manager, so both must exist
 * before any request returns.
 */
package com.mitevel.intensify.fragments.account.ordersHistory;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DatetimeManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

/**
 * Order history screen: the user's bookings. A tap loads the booking's details into the MY_ORDERS
 * booking details dialog, whose buttons cancel a reservation or refund an order; the list is then
 * loaded again.
 */
public class OrderHistoryFragment extends RootFragment implements OrderHistoryFragmentPresenter.View {
    public static final String TAG = OrderHistoryFragment.class.getSimpleName();

    @BindView(R.id.bookings_holder)
    LinearLayout bookings_holder;

    @BindView(R.id.no_bookings_txt)
    TextView no_bookings_txt;

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    private Unbinder unbinder;
    /**
     * Created in setLayoutData; the modal dialog used when the presenter passes a message.
     */
    private ProgressBarManager mConnectionProgressDialog;
    private OrderHistoryFragmentPresenter orderHistoryFragmentPresenter;

    public static OrderHistoryFragment newInstance() {
        Bundle args = new Bundle();
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_history, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        orderHistoryFragmentPresenter = new OrderHistoryFragmentPresenter(this);
        // This must come before the load, because hideProgressDialog dismisses
        // mConnectionProgressDialog, which setLayoutData creates.
        orderHistoryFragmentPresenter.setLayout();
        orderHistoryFragmentPresenter.loadBookingHistory();
        refreshPointsReceiver = new RefreshPointsReceiver();
        getActivity().registerReceiver(refreshPointsReceiver, new IntentFilter(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER));
        // Lets the fragment take part in the options menu, where manageToolbarMenu hides the items
        // this screen does not use.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void setLayoutData() {
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).setHome();
        // The cast assumes the host is MainActivity; the null check skips the title when the
        // fragment is detached.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.lbl_booking_history), false);
        }
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        if (menu != null) {
            MenuItem search_menu = menu.findItem(R.id.search_menu);
            MenuItem location_menu = menu.findItem(R.id.location_menu);
            // Search and location are hidden here.
            search_menu.setVisible(false);
            location_menu.setVisible(false);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean connected) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so no view callback may run later.
        unbinder.unbind();
    }

    /**
     * Rebuilds the list, one row per booking with its title and date.
     */
    @Override
    public void loadBookingHistorySuccess(List<Booking> bookings) {
        // Clearing first keeps a reload after a cancel from adding rows twice. A null list shows
        // the empty text and stops; an empty list shows it too, and the loop then adds no rows.
        bookings_holder.removeAllViews();
        no_bookings_txt.setVisibility(bookings == null || bookings.isEmpty() ? View.VISIBLE : View.GONE);
        if (bookings == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final Booking booking : bookings) {
            View bookingView = inflater.inflate(R.layout.item_order_history, bookings_holder, false);
            ((TextView) bookingView.findViewById(R.id.booking_title)).setText(booking.getEvent_title());
            ((TextView) bookingView.findViewById(R.id.booking_date)).setText(DatetimeManager.getStringJustDate(booking.getEvent_date(),
                    PhoneManager.getPhoneDateFormat(getActivity())));
            // Each row keeps its own booking, so a tap asks the presenter for that booking's id.
            bookingView.setOnClickListener(v -> orderHistoryFragmentPresenter.getBookingDetails(booking.getBooking_id()));
            bookings_holder.addView(bookingView);
        }
    }

    @Override
    public void getBookingDetailsSuccess(final Booking booking) {
        // Opened in MY_ORDERS mode with no third argument; each button goes back through the
        // presenter.
        DialogManager.getInstance(getActivity()).showBookingDetailsDialog(AppData.BOOKING_DETAILS.MY_ORDERS, booking, null, new DialogManager.orderDetailsDialogButtons() {
            @Override
            public void onCancelReservation() {
                orderHistoryFragmentPresenter.cancelReservation(booking.getBooking_id());
            }

            @Override
            public void onCancelOrder(Booking orderData) {
                // A refund uses the id of the booking the dialog hands back, while a reservation
                // cancel uses the one shown.
                orderHistoryFragmentPresenter.cancelOrder(orderData.getBooking_id());
            }

            @Override
            public void onClose() {
            }
        });
    }

    /**
     * Reloads the list, and the profile, since a refund can give points or money back.
     */
    @Override
    public void cancelBookingSuccess(String msg) {
        // The toast is skipped for a null or empty message, but the list and profile are reloaded
        // anyway.
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
        }
        orderHistoryFragmentPresenter.loadBookingHistory();
        CommonActionsManager.getInstance().refreshUserProfileData();
    }

    @Override
    public void requestFailure(String msg) {
        // Network failures arrive with a null message, so they show nothing.
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
        }
    }

    @Override
    public void showProgressDialog(String message) {
        // A non-empty message shows the modal progress dialog; otherwise only the inline loader.
        if (message != null && !message.isEmpty()) {
            mConnectionProgressDialog.displayProgressDialogMessage(message);
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Both indicators are hidden on every call, so one hide covers either way of showing.
        loader_bar.setVisibility(View.GONE);
        mConnectionProgressDialog.dismissProgressDialog();
    }
}
