/*
 * Shows one event's booking screen. It reads the event and repertoire from the fragment arguments
 * and asks BookingFragmentPresenter for the hall list. For a non-numbered hall it then lists
 * ticket types with quantities; for a numbered hall it requests and draws a seat map. The
 * presenter answers through getHallDetailsSuccess and getHallLayoutSuccess; hall 0 is loaded first
 * and the section spinner switches halls later. Seat taps go through selectSeat, which keeps
 * selectedSeats, ticketNum and the quantity and available-seat labels in step, while ticket
 * amounts are kept in selectedTickets. clickNextButton checks the selection and passes the shared
 * bookedData object to the payment screen.
 */
package com.mitevel.intensify.fragments.booking;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookedData;
import com.mitevel.intensify.model.hall.Hall;
import com.mitevel.intensify.model.hall.HallDetailsResponse;
import com.mitevel.intensify.model.hall.HallLayoutResponse;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.Row;
import com.mitevel.intensify.model.hall.Seat;
import com.mitevel.intensify.model.hall.Section;
import com.mitevel.intensify.model.hall.Stage;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireLang;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;
import com.mitevel.intensify.utils.ZoomView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Booking fragment.
 */
public class BookingFragment extends RootFragment implements BookingFragmentPresenter.View {
    /**
     * The constant TAG.
     */
    public static final String TAG = BookingFragment.class.getSimpleName();
    /**
     * These values come from the arguments Bundle, so each instance keeps its own, also after it
     * is recreated.
     */
    private static final String ARG_EVENT = "event";
    private static final String ARG_REPERTOIRE_ID = "repertoire_id";
    private static final String ARG_REPERTOIRE = "repertoire";
    /**
     * Filled from the arguments Bundle in onCreateView; setLayoutData reads these three for the
     * header and for the hall request.
     */
    private Event eventClickedLocal;
    private int repertoireId;
    private Repertoire repertoireLocal;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.hallScroll)
    ZoomView hallScroll;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.venueName)
    TextView venueName;
    @BindView(R.id.spSection)
    Spinner spSection;
    @BindView(R.id.seatLegend)
    FlexboxLayout seatLegend;
    @BindView(R.id.hallLayout)
    RelativeLayout hallLayout;
    @BindView(R.id.non_numbered_list)
    RecyclerView non_numbered_list;
    @BindView(R.id.hall_non_numered_layout)
    LinearLayout hall_non_numered_layout;
    @BindView(R.id.hall_numered_layout)
    LinearLayout hall_numered_layout;
    @BindView(R.id.tvQuantity)
    TextView tvQuantity;
    @BindView(R.id.tvAvailableSeats)
    TextView tvAvailableSeats;
    @BindView(R.id.tvEventTitle)
    TextView tvEventTitle;
    @BindView(R.id.tvEventDetails)
    TextView tvEventDetails;
    @BindView(R.id.tvEventRestrictions)
    TextView tvEventRestrictions;
    @BindView(R.id.btnNext)
    TextView btnNext;
    @BindView(R.id.eventDesc)
    LinearLayout eventDesc;
    @BindView(R.id.scroll_main)
    ScrollView scroll_main;
    @BindView(R.id.section_layout)
    LinearLayout section_layout;
    private ProgressBarManager mConnectionProgressDialog;
    private BookingFragmentNonNumeredListAdapter bookingFragmentNonNumeredListAdapter;
    private BookingFragmentPresenter bookingFragmentPresenter;
    private LinearLayoutManager bookingFragmentNonNumeredLayout;
    private RepertoireLang repertoireLang;
    /**
     * Kept so the section spinner and hallDetails can index into the same hall list; a spinner
     * position is also an index into getHall().
     */
    private HallDetailsResponse hallDetailsResponseLocal;
    private HallLayoutResponse hallLayoutResponseLocal;
    private LayoutInflater layoutInflate;
    private Unbinder unbinder;
    private View fragmentView;
    private AppData.PAYMETHOD selectedPayMethod;
    /**
     * Set by hallDetails, and by the spinner listener just before it calls hallDetails. It stays
     * null until the first hall loads, which clickNextButton reports as an unexpected error.
     */
    private Hall hallSelected;
    /**
     * Mirrors the current selection: selectedSeats.size() for a numbered hall, the sum of ticket
     * amounts for a non-numbered one. clickNextButton copies it into bookedData before checking
     * it.
     */
    private int ticketNum = 0;
    /**
     * Seats picked on the map, keyed by seat id widened to long, each with a POSseat built from
     * the seat, its row and its section. Entries survive redraws and section switches until
     * onCreateView finds a confirmed booking.
     */
    public HashMap<Long, POSseat> selectedSeats = new HashMap<>();
    /**
     * Ticket amounts keyed by ticket name, kept in insertion order and kept across hall switches,
     * so a same-named ticket in another hall gets the earlier amount back.
     */
    private LinkedHashMap<String, TicketCollection> selectedTickets = new LinkedHashMap<>();
    private List<String> sectionsList;
    /**
     * One BookedData per fragment, filled step by step with repertoire, event id, hall, tickets,
     * seats and count, then handed to setPaymentFragment.
     */
    private BookedData bookedData = new BookedData();
    /**
     * Shared by the SALE_AS_TEXT dialog in getHallLayoutSuccess and the SALE_GA_TEXT dialog in
     * hallDetails. During this fragment's life at most one of the two texts is ever shown, and
     * only once: the one for whichever hall type loads first.
     */
    private boolean isSaleAsDialogAlreadyShown = false;

    /**
     * New instance booking fragment.
     *
     * @param event_clicked_arg                         the event clicked arg
     * @param repertoire_id_arg                         the repertoire id arg
     * @param repertoireLocalArg the repertoire local arg
     * @return the booking fragment
     */
    public static BookingFragment newInstance(Event event_clicked_arg, int repertoire_id_arg, Repertoire repertoireLocalArg) {
        // The event and repertoire go in as Serializable values and the id as an int. onCreateView
        // reads all three back from this Bundle, so the fragment must be built through this
        // method.
        BookingFragment fragment = new BookingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_EVENT, event_clicked_arg);
        bundle.putInt(ARG_REPERTOIRE_ID, repertoire_id_arg);
        bundle.putSerializable(ARG_REPERTOIRE, repertoireLocalArg);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_event, container, false);
        // Binds every @BindView field to the inflated layout; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // The arguments are read again on each view creation, so these fields are also restored
        // after the fragment is recreated.
        eventClickedLocal = (Event) getArguments().getSerializable(ARG_EVENT);
        repertoireId = getArguments().getInt(ARG_REPERTOIRE_ID);
        repertoireLocal = (Repertoire) getArguments().getSerializable(ARG_REPERTOIRE);
        bookingFragmentPresenter = new BookingFragmentPresenter(this);
        // Used by drawHall and drawSeatLegend to inflate the chair checkboxes.
        layoutInflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // selectedSeats, selectedTickets and ticketNum are instance fields, so they outlive the
        // view while the fragment sits on the back stack. After a confirmed booking they are
        // emptied and the cache flag is reset, so the next visit starts with no selection.
        if (LocalCacheData.getInstance().isBookingConfirmed()) {
            ticketNum = 0;
            if (selectedSeats != null) {
                selectedSeats.clear();
            }
            if (selectedTickets != null) {
                selectedTickets.clear();
            }
            LocalCacheData.getInstance().setBookingConfirmed(false);
        }
        bookingFragmentPresenter.setLayout();
        setHasOptionsMenu(true);
        // Kept so selectSeat can find the chairs of related seats with findViewById, using the
        // seat ids that drawHall assigns as view ids.
        fragmentView = view;
        // Only a logged-in user whose POS identity is 0 triggers connectToPOS. The cast requires
        // the host to be MainActivity.
        if (StorageManager.getInstance().isLoggedIn() && StorageManager.getInstance().getUserData().getPos_identity() == 0) {
            ((MainActivity) getActivity()).connectToPOS(true);
        }

        // Both receivers are registered on the host activity each time a view is created: one for
        // the points-refresh action and one for the network-state action.
        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER);
        getActivity().registerReceiver(refreshPointsReceiver, filter);
        connectivityReceiver = new ConnectivityReceiver();
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(AppData.BROADCAST_KEY_NETWORK_STATE_LISTENER));
        ActionBarManager.getInstance(getActivity()).setHome();
        return view;
    }

    /**
     * This method is used to manage tool bar menu items.
     *
     * @param menu the menu.
     */
    @Override
    protected void manageToolbarMenu(Menu menu) {
        // findItem results are used without null checks, so the menu must contain both
        // location_menu and search_menu. Both are hidden on this screen.
        if (null != menu) {
            MenuItem locationMenu = menu.findItem(R.id.location_menu);
            MenuItem searchMenu = menu.findItem(R.id.search_menu);
            searchMenu.setVisible(false);
            locationMenu.setVisible(false);
        }
    }

    /**
     * this method is used to manage the received broadcast when network state change either when connected to network or disconnected it
     *
     * @param isNetworkAvailable the current network state,
     */
    @Override
    protected void onNetworkStateChanged(boolean isNetworkAvailable) {
        // Only losing the connection gets a response. When the network comes back, the hall is not
        // fetched again.
        if (!isNetworkAvailable) {
            DialogManager.getInstance(getActivity()).noInternetDialog();
        }
    }

    /**
     * Set layout data.
     */
    @Override
    public void setLayoutData() {
        try {
            // The non-numbered list gets its layout manager here, before
            // setNonNumeredTicketsListAdapter attaches any adapter.
            bookingFragmentNonNumeredLayout = new LinearLayoutManager(getActivity());
            non_numbered_list.setHasFixedSize(true);
            non_numbered_list.setLayoutManager(bookingFragmentNonNumeredLayout);
            // The hall request goes out before the header fields and the progress manager are set
            // up.
            handleHalls();
            bookedData.setSelectedRepertoire(repertoireLocal);
            bookedData.setEventId(eventClickedLocal.getEvent_id());
            repertoireLang = repertoireLocal.getRepertoireLang(AppData.DEFAULT_LANG);
            mConnectionProgressDialog = new ProgressBarManager(getActivity());
            Event event = eventClickedLocal;
            // The server sends dates in AppData.INPUT_DATE and times in INPUT_TIME. They are
            // reformatted with the device's own date and time patterns, and all four formats use
            // the app's current locale.
            SimpleDateFormat serverDateFormat = new SimpleDateFormat(AppData.INPUT_DATE, Utility.getCurrentLocale());
            SimpleDateFormat phoneDateFormat = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(getActivity()), Utility.getCurrentLocale());
            SimpleDateFormat serverTimeFormat = new SimpleDateFormat(AppData.INPUT_TIME, Utility.getCurrentLocale());
            SimpleDateFormat phoneTimeFormat = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(getActivity()), Utility.getCurrentLocale());
            tvEventTitle.setText(repertoireLang.getEvent_title());
            if (null != event) {
                // These views are only ever made visible here, never hidden. An empty details or
                // restrictions string keeps whatever visibility the layout defines.
                if (!event.getDetails().isEmpty()) {
                    tvEventDetails.setText(event.getDetails());
                    tvEventDetails.setVisibility(View.VISIBLE);
                }
                if (!event.getRestrictions().isEmpty()) {
                    tvEventRestrictions.setText(event.getRestrictions());
                    tvEventRestrictions.setVisibility(View.VISIBLE);
                }
                // Date and time share one try block. If either string fails to parse, both labels
                // are blanked, even when the date alone was valid.
                try {
                    date.setText(phoneDateFormat.format(serverDateFormat.parse(event.getEvent_date())));
                    time.setText(phoneTimeFormat.format(serverTimeFormat.parse(event.getEvent_time())));
                } catch (ParseException e) {
                    date.setText("");
                    time.setText("");
                }
                venueName.setText(getString(R.string.venue) + " " + event.getVenue_name());
            }
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickNextButton();
                }
            });
        } catch (Exception e) {
            // Any exception in this setup, such as a null event field or a missing repertoire
            // language, is only logged at VERBOSE, and the screen stays partly filled.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add
                    (Log.VERBOSE, TAG, "setLayoutData ", e);
        }
    }

    private void handleHalls() {
        if (!LocalCacheData.getInstance().isGuestMode() && StorageManager.getInstance().getUserData().getPos_identity() == 0) {
            bookingFragmentPresenter.getHallDetails(eventClickedLocal.getEvent_id());
        } else {
            bookingFragmentPresenter.getHallDetails(eventClickedLocal.getEvent_id());
        }
    }

    /**
     * Show progress dialog.
     *
     * @param message the message
     */
    @Override
    public void showProgressDialog(String message) {
        // A non-empty message goes to the modal progress dialog, which exists only once
        // setLayoutData has created it. A null or empty message shows the inline loader bar
        // instead.
        if (null != message && !message.isEmpty()) {
            if (null != mConnectionProgressDialog) {
                mConnectionProgressDialog.displayProgressDialogMessage(message);
            }
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide progress dialog.
     */
    @Override
    public void hideProgressDialog() {
        // Hides both indicators, whichever one showProgressDialog used.
        loader_bar.setVisibility(View.GONE);
        if (null != mConnectionProgressDialog) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    /**
     * On destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * On destroy view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound view fields must not be touched until onCreateView binds them
        // again.
        unbinder.unbind();
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is the selected location's name, or the app name when no location is
        // stored.
        ActionBarManager.getInstance(getActivity()).setHome();
        if (null != getActivity()) {
            ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), false);
        }
    }

    /* Start Booking VIEW CALLBACKs */

    @Override
    public void getHallDetailsSuccess(HallDetailsResponse hallDetailsResponse) {
        // A null response or a null hall list is ignored, and no hall is shown.
        if (null != hallDetailsResponse && null != hallDetailsResponse.getHall()) {
            hallDetailsResponseLocal = hallDetailsResponse;
            // The section spinner appears only when there are at least two halls. In every case
            // hall 0 is loaded first.
            if (hallDetailsResponseLocal.getHall().size() > 1) {
                section_layout.setVisibility(View.VISIBLE);
                populateHallSectionSpinner(hallDetailsResponseLocal.getHall());
            } else {
                section_layout.setVisibility(View.GONE);
            }
            hallDetails(0);
        }
    }

    @Override
    public void getHallDetailsFailure() {
        // Failing to get the halls leaves the booking screen by popping the back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void getHallLayoutSuccess(HallLayoutResponse hallLayoutResponse) {
        if (null != hallLayoutResponse) {
            hallLayoutResponseLocal = hallLayoutResponse;
            // The server's available-seat count is shown before drawing; drawHall lowers it again
            // if seats are already selected.
            handleAvailableSeatsShow(hallLayoutResponseLocal.getHall().getAvailable_seats());
            drawHall();
            String msgText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.SALE_AS_TEXT.value());
            // The dialog appears only for a non-blank parameter text and only if neither sale
            // dialog has appeared yet.
            if (null != msgText && !msgText.trim().isEmpty() && !isSaleAsDialogAlreadyShown) {
                DialogManager.getInstance(getActivity()).alertDialog(msgText, null);
                isSaleAsDialogAlreadyShown = true;
            }
        }
    }

    private void handleAvailableSeatsShow(int availableSeats) {
        // A negative count leaves the label as it was, while zero is still shown. selectSeat
        // passes the server count minus the selection: for example, 120 available with 3 seats
        // chosen shows 117.
        if (availableSeats >= 0) {
            tvAvailableSeats.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.available_seats) + " " + availableSeats);
            tvAvailableSeats.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-numbered hall is handled entirely from the hall's own ticket list. A numbered hall
     * needs a second request for its seat layout, keyed by event id and the hall's section group
     * id.
     */
    private void hallDetails(int index) {
        if (!hallDetailsResponseLocal.getHall().isEmpty() &&
                hallDetailsResponseLocal.getHall().get(index).getNumbered() == AppData.NON_NUMERED_HALL) {
            // The progress indicator is hidden here because no layout request follows for this
            // hall type.
            setNonNumeredTicketsListAdapter(hallDetailsResponseLocal.getHall().get(index));
            hallSelected = hallDetailsResponseLocal.getHall().get(index);
            bookedData.setSelectedHall(hallSelected);
            tvQuantity.setVisibility(View.VISIBLE);
            hall_non_numered_layout.setVisibility(View.VISIBLE);
            hall_numered_layout.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            hideProgressDialog();
            String msgText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.SALE_GA_TEXT.value());
            if (null != msgText && !msgText.trim().isEmpty() && !isSaleAsDialogAlreadyShown) {
                DialogManager.getInstance(getActivity()).alertDialog(msgText, null);
                isSaleAsDialogAlreadyShown = true;
            }
        } else {
            // For a numbered hall, the layout comes back through getHallLayoutSuccess, which calls
            // drawHall.
            hall_non_numered_layout.setVisibility(View.GONE );
            hallSelected = hallDetailsResponseLocal.getHall().get(index);
            bookedData.setSelectedHall(hallSelected);
            bookingFragmentPresenter.getHallLayout(eventClickedLocal.getEvent_id(), hallSelected.getSection_group_id());
            hall_numered_layout.setVisibility(View.VISIBLE );
        }
    }

    private void populateHallSectionSpinner(List<Hall> hallList) {
        try {
            // An empty list leaves the spinner without an adapter. Labels are added in hall order,
            // so each spinner position matches the hall at the same index.
            if (!hallList.isEmpty()) {
                sectionsList = new ArrayList<>();
                for (Hall hall : hallList) {
                    sectionsList.add(hall.getSection_group_label());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, sectionsList);
                spSection.setAdapter(adapter);
                // Item 0 is selected before the listener is attached; getHallDetailsSuccess loads
                // that hall itself.
                spSection.setSelection(0, false);
                spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selected = (String) parent.getItemAtPosition(position);
                        // The label is matched case-insensitively. hallDetails then receives the
                        // spinner position and sets hallSelected again from that index.
                        for (Hall hall : hallList) {
                            if (selected.equalsIgnoreCase(hall.getSection_group_label())) {
                                hallSelected = hall;
                                hallDetails(position);
                                break;
                            }
                        }
                    }

                    public void onNothingSelected(AdapterView<?> adapter) {

                    }
                });
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add
                    (Log.VERBOSE, TAG, "populateHallSectionSpinner ", e);
        }
    }

    private void setNonNumeredTicketsListAdapter(final Hall hall) {
        try {
            // Booked tickets are rebuilt from scratch for this hall. Only names that exist in both
            // selectedTickets and this hall are restored, and ticketNum counts only those. Entries
            // for other names stay in selectedTickets but not in bookedData.
            bookedData.getSelectedTickets().clear();
            // A hall with no tickets leaves the old adapter, quantity text and ticketNum
            // unchanged.
            if (null != hall.getTickets() && !hall.getTickets().isEmpty()) {
                if (null != selectedTickets && !selectedTickets.isEmpty()) {
                    int sum = 0;
                    // Example: selectedTickets holds Adult 2 and Child 1, and this hall offers
                    // Adult and Senior. Adult gets amount 2, sum and ticketNum become 2, and Child
                    // stays only in selectedTickets.
                    for (TicketCollection ticket : hall.getTickets()) {
                        if (selectedTickets.containsKey(ticket.getName())) {
                            ticket.setAmount(selectedTickets.get(ticket.getName()).getAmount());
                            sum += selectedTickets.get(ticket.getName()).getAmount();
                            bookedData.getSelectedTickets().put(ticket.getName(), ticket);
                        }
                    }
                    tvQuantity.setText(getString(R.string.ticket_selected) + " " + String.valueOf(sum));
                    ticketNum = sum;
                } else {
                    tvQuantity.setText(getString(R.string.ticket_selected) + " " + String.valueOf(0));
                    ticketNum = 0;
                }
                // On each change, the changed ticket replaces any entry under its name in both
                // maps. ticketNum is then recounted from every adapter item rather than from the
                // maps; for example, amounts 2, 0 and 1 give 3.
                bookingFragmentNonNumeredListAdapter = new BookingFragmentNonNumeredListAdapter(hall.getCurrency(), hall.getTickets(), hall.getTicket_limit(), getActivity(), ticket -> {
                    bookedData.getSelectedTickets().put(ticket.getName(), ticket);
                    selectedTickets.put(ticket.getName(), ticket);
                    ticketNum = 0;
                    for (TicketCollection ticketCollection : bookingFragmentNonNumeredListAdapter.getItems()) {
                        ticketNum += ticketCollection.getAmount();
                    }
                    tvQuantity.setText(getString(R.string.ticket_selected) + " " + String.valueOf(ticketNum));
                });
                non_numbered_list.setAdapter(bookingFragmentNonNumeredListAdapter);
                hall_non_numered_layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add
                    (Log.VERBOSE, TAG, "setNonNumeredTicketsListAdapter ", e);
        }
    }

    private void clickNextButton() {
        try {
            // Seats and count are written into bookedData before validation, so they are updated
            // even when a toast stops the step.
            bookedData.setSelectedSeats(selectedSeats);
            bookedData.setTicketNum(ticketNum);
            // The checks run in this order: no hall; a non-numbered hall with zero tickets; a
            // numbered hall with no seats. Only when none of them applies is bookedData sent to
            // payment.
            if (null == hallSelected) {
                Utility.showToast(getString(R.string.unexpected_error));
            } else if(hallSelected.getNumbered() == AppData.NON_NUMERED_HALL && ticketNum == 0){
                Utility.showToast(getString(R.string.zero_tickets));
            } else if(hallSelected.getNumbered() == AppData.NUMERED_HALL && selectedSeats.size() == 0){
                Utility.showToast(getString(R.string.select_seats));
            }else {
                FragmentSetter.getInstance(getActivity()).setPaymentFragment(bookedData);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add
                    (Log.VERBOSE, TAG, "clickNextButton ", e);
        }
    }

    private void drawHall() {
        // A blocking please-wait dialog covers the rebuild. Both the normal end and the catch
        // block dismiss it.
        if (null != this.mConnectionProgressDialog) {
            this.mConnectionProgressDialog.displayProgressDialogMessage(IntensifyApp.getInstance().getApplicationContext().getString(R.string.please_wait));
        }
        int width = 0;
        int height = 0;
        float offsetX = 0;
        float offsetY = 0;
        try {

            hallLayout.setVisibility(View.VISIBLE);
            // Everything from an earlier draw is removed, so switching sections redraws from the
            // new layout. The quantity label drops to 0 and is set back from selectedSeats only at
            // the end.
            hallLayout.removeAllViews();
            hallLayout.invalidate();
            tvQuantity.setText(getString(R.string.ticket_selected) + " " + String.valueOf(0));
            // Zoom goes back to its default scale before the new map is laid out.
            hallScroll.resetScaleFactor();
            drawSeatLegend();

            // Layout coordinates and sizes from the server are in unscaled units; each is
            // multiplied by this factor to get pixels.
            float density = Utility.densityFactor(getActivity());
            Stage stage = hallLayoutResponseLocal.getHall().getStage();
            // The stage is drawn only when its flag is 1. Its size and margins come from the
            // stage's own scaled values.
            if (stage.getIs_stage_visible() == 1) {
                TextView stageText = new TextView(getActivity());
                float w = stage.getWidth() * density;
                float h = stage.getHeight() * density;
                stageText.setBackgroundColor(getResources().getColor(R.color.stage));
                stageText.setTextColor(getResources().getColor(R.color.white));
                stageText.setGravity(Gravity.CENTER);
                stageText.setText(stage.getLabel());
                RelativeLayout.LayoutParams stage_params = new RelativeLayout.LayoutParams(Math.round(w), Math.round(h));
                stage_params.setMargins(Math.round(stage.getPosition_x() * density), Math.round(stage.getPosition_y() * density), 0, 0);
                stageText.setLayoutParams(stage_params);
                hallLayout.addView(stageText);

            }
            // Every chair in the hall uses one width and height taken from the hall, not from each
            // seat.
            float chair_height = hallLayoutResponseLocal.getHall().getSeat_height() * density;
            float chair_width = hallLayoutResponseLocal.getHall().getSeat_width() * density;
            // This first pass finds how far any rotated section reaches past the top or left edge.
            // Example: a section at 10,0 sized 40 by 20 and rotated 90 degrees about its centre
            // (30,10) maps to x 20..40 and y -10..30. minY is -10, so offsetY becomes 10, and
            // every section is later moved down by 10 times density.
            for (Section s : hallLayoutResponseLocal.getHall().getSections()) {
                float pivotX = s.getPosition_x() + (s.getWidth() / 2);
                float pivotY = s.getPosition_y() + (s.getHeight() / 2);
                RectF rectangle = new RectF();
                rectangle.set(s.getPosition_x(), s.getPosition_y(), s.getPosition_x() + s.getWidth(), s.getPosition_y() + s.getHeight());
                Matrix matrix = new Matrix();
                matrix.setRotate(s.getRotation(), pivotX, pivotY);
                matrix.mapRect(rectangle);
                float minX = Math.min(rectangle.left, rectangle.right);
                float minY = Math.min(rectangle.top, rectangle.bottom);
                if (minX < 0) {
                    offsetX = Math.max(offsetX, Math.abs(minX));
                }

                if (minY < 0) {
                    offsetY = Math.max(offsetY, Math.abs(minY));
                }
            }

            for (Section s : hallLayoutResponseLocal.getHall().getSections()) {
                final Section section = s;
                int show_row_label = s.getShow_row_label();
                int x_map_row = s.getX_map_row();
                final Iterator<Row> rowsIterator = s.getRows().iterator();
                // Each section gets its own RelativeLayout at its scaled position. Seats and row
                // labels inside it are placed by margins relative to that corner.
                final RelativeLayout rowLayout = new RelativeLayout(getActivity());
                rowLayout.setX(s.getPosition_x() * density);
                rowLayout.setY(s.getPosition_y() * density);
                // Row labels can get negative margins, placed left of the first seat, so children
                // must be allowed to draw outside the section's bounds.
                rowLayout.setClipChildren(false);
                rowLayout.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(s.getWidth() * density), Math.round(s.getHeight() * density)));
                // The container size uses unrotated section extents. For example, a section at x
                // 10 with width 40 at density 2 gives width round(50 * 2) = 100.
                width = Math.max(width, Math.round((s.getPosition_x() + s.getWidth()) * density));
                height = Math.max(height, Math.round((s.getPosition_y() + s.getHeight()) * density));

                while (rowsIterator.hasNext()) {
                    final Row row = rowsIterator.next();

                    // Row label margins: placed before the seats when x_map_row is 0, after them otherwise
                    int x_map_row_left;
                    int x_map_row_top;
                    // A label before the seats takes minimums, so its start is Integer.MAX_VALUE.
                    // A label after the seats takes maximums, so its start is 0.
                    if (x_map_row == 0) {
                        x_map_row_left = Integer.MAX_VALUE;
                        x_map_row_top = Integer.MAX_VALUE;
                    } else {
                        x_map_row_left = 0;
                        x_map_row_top = 0;
                    }
                    final Iterator<Seat> seatsIterator = row.getSeats().iterator();
                    while (seatsIterator.hasNext()) {
                        final Seat seat = seatsIterator.next();
                        // The seat id becomes the view id. That is how selectSeat later finds the
                        // chairs of related seats through fragmentView.
                        final CheckBox chair = (CheckBox) layoutInflate.inflate(R.layout.inc_chair_checkbox, null);
                        chair.setId(seat.getSeat_id());
                        // A chair can be checked only when the seat is both clickable and offered
                        // online. colorTheChair uses the same pair of flags to choose between free
                        // and unavailable.
                        boolean isBookable = seat.getIs_clickable() == 1 && seat.getInternet() == 1;
                        chair.setEnabled(isBookable);
                        chair.setClickable(chair.isEnabled());
                        // A type that matches none of these keeps the default drawable from
                        // inc_chair_checkbox.
                        if (null != seat.getSeat_type()) {
                            if (seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.LOVE_SEAT.value())) {
                                chair.setButtonDrawable(R.drawable.seat_loveseat);
                            } else if (seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.LEFT_LOVE_SEAT.value())) {
                                chair.setButtonDrawable(R.drawable.seat_leftloveseat);
                            } else if (seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.RIGHT_LOVE_SEAT.value())) {
                                chair.setButtonDrawable(R.drawable.seat_rightloveseat);
                            } else if (seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.WHEELCHAIR.value())) {
                                chair.setButtonDrawable(R.drawable.seat_wheelchair);
                            } else if (seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.COMPANION.value())) {
                                chair.setButtonDrawable(R.drawable.seat_companion);
                            } else if (seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.PREMIUM.value()) ||
                                    seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.ROCKER.value()) ||
                                    seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.RECLINER.value()) ||
                                    seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.VIP.value())) {
                                chair.setButtonDrawable(R.drawable.seat_vip);
                            }
                        }
                        // The status colour is set first and the selected colour overrides it, so
                        // seats still in selectedSeats stay highlighted after a redraw.
                        colorTheChair(chair, seat);
                        if (null != selectedSeats && !selectedSeats.isEmpty() && selectedSeats.containsKey((long) seat.getSeat_id())) {
                            chair.setBackgroundColor(getResources().getColor(R.color.seat_selected));
                        }
                        // Seat positions are relative to the section layout. They are scaled like
                        // everything else but not shifted by offsetX/offsetY, because the whole
                        // section layout is shifted.
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Math.round(chair_width), Math.round(chair_height));
                        params1.setMargins(Math.round(seat.getPosition_x() * density), Math.round(seat.getPosition_y() * density), 0, 0);
                        chair.setLayoutParams(params1);
                        rowLayout.addView(chair);
                        // Seats with a disclaimer must confirm it before they are checked.
                        // Unchecking a seat and seats without a disclaimer go straight to
                        // selectSeat.
                        final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                                if(seat.getDisclaimer() != null && !seat.getDisclaimer().isEmpty()) {
                                    if(isChecked) {
                                        // When the limit is already reached, no disclaimer is
                                        // shown; selectSeat shows the limit toast and unchecks the
                                        // chair.
                                        if(selectedSeats.size() >= hallSelected.getTicket_limit()) {
                                            selectSeat(chair, row, seat, section, isChecked);
                                        } else {
                                            // While another notification dialog is open, this tap
                                            // is not passed on.
                                            if (!DialogManager.getInstance(getActivity()).isDialogShowNotification()) {
                                                DialogManager.getInstance(getActivity()).showNotificationDialog(seat.getDisclaimer(), new DialogManager.baseButtonsCallback() {
                                                    @Override
                                                    public void positiveClick() {
                                                        selectSeat(chair, row, seat, section, isChecked);
                                                    }

                                                    @Override
                                                    public void negativeClick() {
                                                        // Unchecking calls this listener again with false,
                                                        // and that nested selectSeat adds the seat, because
                                                        // it is not selected and the limit is not reached.
                                                        // The selectSeat call on the next line then finds
                                                        // the seat selected and removes it, so the seat ends
                                                        // unselected and recoloured by status.
                                                        buttonView.setChecked(false);
                                                        selectSeat(chair, row, seat, section, isChecked);
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        selectSeat(chair, row, seat, section, isChecked);
                                    }
                                }else {
                                    selectSeat(chair, row, seat, section, isChecked);
                                }
                            }
                        };
                        chair.setOnCheckedChangeListener(checkedListener);
                        // Example with seats at x 5 and 15, density 2, chair_width 20. A trailing
                        // label (x_map_row 1) starts at max(10 + 20, 30 + 20) = 50, right after
                        // the last chair. A leading label starts at min(10 - 40, 30 - 40) = -30;
                        // its width of 40 ends it at 10, the first chair's left edge.
                        if (x_map_row == 1) {
                            x_map_row_left = Math.max(x_map_row_left, Math.round(seat.getPosition_x() * density + chair_width));
                            x_map_row_top = Math.max(x_map_row_top, Math.round(seat.getPosition_y() * density));
                        } else if (x_map_row == 0) {
                            x_map_row_left = Math.min(x_map_row_left, Math.round(seat.getPosition_x() * density - 2 * chair_width));
                            x_map_row_top = Math.min(x_map_row_top, Math.round(seat.getPosition_y() * density));
                        }
                    }
                    // Label text size: density 1.5 gives 9, density 2 gives 12, and density 3 also
                    // gives 12 through the 4 * density branch.
                    if (show_row_label == 1) {
                        TextView rowText = new TextView(getActivity());
                        rowText.setId(row.getRow_num());
                        rowText.setText(row.getRow_label());
                        rowText.setTextColor(getResources().getColor(R.color.black));
                        if (density <= 2f)
                            rowText.setTextSize(6 * density);
                        else
                            rowText.setTextSize(4 * density);

                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Math.round(2 * chair_width), Math.round(chair_height));
                        params2.setMargins(x_map_row_left, x_map_row_top, 0, 0);
                        rowText.setLayoutParams(params2);
                        rowText.setPadding(2, 0, 2, 0);
                        // A trailing label is aligned toward the seats on its left, and a leading
                        // label toward the seats on its right.
                        rowText.setGravity((x_map_row == 1) ? Gravity.LEFT : Gravity.RIGHT);
                        rowLayout.addView(rowText);
                    }
                }

                // View rotation turns around the view's centre, which is the same pivot the offset
                // pass used with Matrix.setRotate. The computed offsets therefore match the drawn
                // result.
                if (s.getRotation() != 0)
                    rowLayout.setRotation(s.getRotation());
                // Every section moves by the same offsets, so rotated sections that reached past
                // the top or left edge end up inside the container.
                rowLayout.setX(rowLayout.getX() + (offsetX * density));
                rowLayout.setY(rowLayout.getY() + (offsetY * density));
                hallLayout.addView(rowLayout);
            }
            // Selections that survive a redraw restore the count label, ticketNum and the reduced
            // available-seat number.
            if (selectedSeats != null && !selectedSeats.isEmpty()) {
                ticketNum = selectedSeats.size();
                tvQuantity.setText(getString(R.string.ticket_selected) + " " + selectedSeats.size());
                handleAvailableSeatsShow(hallLayoutResponseLocal.getHall().getAvailable_seats() - selectedSeats.size());
            }
            // The container grows by the offsets. Example: width 100 and height 40 with offsetX 0,
            // offsetY 10 and density 2 give a container of 100 by 60.
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams((width + Math.round(offsetX * density)), (height + Math.round(offsetY * density)));
            hallLayout.setLayoutParams(containerParams);
            hallLayout.postInvalidate();
            hallLayout.requestLayout();
            hall_numered_layout.setVisibility(View.VISIBLE);
            hallScroll.setVisibility(View.VISIBLE);
            tvQuantity.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            this.mConnectionProgressDialog.dismissProgressDialog();
        } catch (Exception e) {
            this.mConnectionProgressDialog.dismissProgressDialog();
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add
                    (Log.VERBOSE, TAG, "drawHall ", e);
        }
    }

    private void selectSeat(CheckBox chair, Row row, Seat seat, Section section, boolean isChecked) {
        // Membership in selectedSeats, not isChecked, decides whether this call adds or removes
        // the seat. A new seat is added only while the selection is below the hall's ticket limit.
        if (!selectedSeats.containsKey((long) seat.getSeat_id()) && selectedSeats.size() < hallSelected.getTicket_limit()) {
            POSseat pos_seat = new POSseat();
            pos_seat.setSeat_id(seat.getSeat_id());
            pos_seat.setSeat_num(seat.getSeat_num());
            pos_seat.setSeat_row(row.getRow_num());
            pos_seat.setSeat_row_label(row.getRow_label());
            pos_seat.setSeat_price(seat.getPrice());
            pos_seat.setSeat_tax(seat.getTax());
            pos_seat.setSection(section.getCode());
            pos_seat.setPoints(String.valueOf(seat.getPoints()));
            pos_seat.setTicket_code(seat.getTicket_code());
            pos_seat.setTickets(seat.getTickets());
            pos_seat.setSeatType(seat.getSeat_type());
            pos_seat.setGroup(seat.getGroup());
            // Keys are the seat id widened to long. An int key would box to Integer and never
            // match these Long entries.
            selectedSeats.put((long) seat.getSeat_id(), pos_seat);
            chair.setBackgroundColor(getResources().getColor(R.color.seat_selected));
            // Related seats are searched only in this section's rows. Each bookable one is added
            // and its chair highlighted; the limit check above covers only the tapped seat, so
            // related seats can take the selection past it.
            if (null != seat.getRelated_seats() && seat.getRelated_seats().size() > 0) {
                for (int i = 0; i < section.getRows().size(); i++) {
                    for (int j = 0; j < section.getRows().get(i).getSeats().size(); j++) {
                        if (seat.getRelated_seats().contains(section.getRows().get(i).getSeats().get(j).getSeat_id())) {
                            final Seat relatedSeat = section.getRows().get(i).getSeats().get(j);
                            boolean isBookable = relatedSeat.getIs_clickable() == 1 && relatedSeat.getInternet() == 1;
                            if (isBookable) {
                                POSseat linked_seat = new POSseat();
                                linked_seat.setSeat_id(relatedSeat.getSeat_id());
                                linked_seat.setSeat_num(relatedSeat.getSeat_num());
                                linked_seat.setSeat_row(section.getRows().get(i).getRow_num());
                                linked_seat.setSeat_row_label(section.getRows().get(i).getRow_label());
                                linked_seat.setSeat_price(relatedSeat.getPrice());
                                linked_seat.setSeat_tax(relatedSeat.getTax());
                                linked_seat.setSection(section.getCode());
                                linked_seat.setPoints(String.valueOf(relatedSeat.getPoints()));
                                linked_seat.setTicket_code(relatedSeat.getTicket_code());
                                linked_seat.setTickets(relatedSeat.getTickets());
                                linked_seat.setGroup(relatedSeat.getGroup());
                                selectedSeats.put((long) relatedSeat.getSeat_id(), linked_seat);
                                fragmentView.findViewById(relatedSeat.getSeat_id()).setBackgroundColor(getResources().getColor(R.color.seat_selected));
                            }
                        }
                    }
                }
            }
            // The toast text is a string resource named seat_ plus the seat type. It appears only
            // when the chair is being checked and the type is not normal.
            if (null != seat.getSeat_type() && !seat.getSeat_type().equals("normal") && isChecked) {
                Utility.showToast(getString(this.getResources().getIdentifier("seat_" + seat.getSeat_type().toString(), "string", "com.retrieversoftware.kearneycinema")));
            }
        } else {
            if (selectedSeats.containsKey((long) seat.getSeat_id())) {
                // Removal boxes the id as a Long so it matches the keys used by put.
                selectedSeats.remove(Long.valueOf(seat.getSeat_id()));
                // Deselecting a seat also removes each of its related seats that is still
                // selected, and returns that chair to its status colour.
                if (null != seat.getRelated_seats() && seat.getRelated_seats().size() > 0) {
                    for (int i = 0; i < section.getRows().size(); i++) {
                        for (int j = 0; j < section.getRows().get(i).getSeats().size(); j++) {
                            if (seat.getRelated_seats().contains(section.getRows().get(i).getSeats().get(j).getSeat_id())) {
                                final Seat relatedSeat = section.getRows().get(i).getSeats().get(j);
                                if (selectedSeats.containsKey((long) relatedSeat.getSeat_id())) {
                                    selectedSeats.remove((long) relatedSeat.getSeat_id());
                                    colorTheChair((CheckBox) fragmentView.findViewById(relatedSeat.getSeat_id()), relatedSeat);
                                }
                            }
                        }
                    }
                }
                // The chair goes back to its status colour because the selected colour was only a
                // background override.
                colorTheChair(chair, seat);
            } else {
                // This branch is reached for a seat that is not yet selected only when the limit
                // has been reached, so this is the only place where the limit toast appears. The
                // chair is unchecked again, and the call that unchecking makes shows nothing.
                if (selectedSeats.size() >= hallSelected.getTicket_limit() && chair.isChecked()) {
                    Utility.showToast(getString(R.string.tickets_limit));
                    chair.setChecked(false);
                }
            }
        }
        // The labels and ticketNum are refreshed after every call, including calls that change
        // nothing.
        tvQuantity.setText(getString(R.string.ticket_selected) + " " + selectedSeats.size());
        handleAvailableSeatsShow(hallLayoutResponseLocal.getHall().getAvailable_seats() - selectedSeats.size());
        ticketNum = selectedSeats.size();
    }

    private void colorTheChair(CheckBox chair, Seat rowSeat) {
        // The status must not be null, since a switch on a null String throws. Any status other
        // than these four leaves the background unchanged.
        String status = rowSeat.getSeat_status();
        switch (status) {
            case "free":
                // A free seat that cannot be booked online is shown in the unavailable colour
                // rather than the free one.
                if (rowSeat.getInternet() == 1 && rowSeat.getIs_clickable() == 1)
                    chair.setBackgroundColor(getResources().getColor(R.color.seat_free));
                else
                    chair.setBackgroundColor(getResources().getColor(R.color.seat_unavailable));
                break;
            case "reserved":
                chair.setBackgroundColor(getResources().getColor(R.color.seat_reserved));
                break;
            case "sold":
                chair.setBackgroundColor(getResources().getColor(R.color.seat_sold));
                break;
            case "booked":
                chair.setBackgroundColor(getResources().getColor(R.color.seat_booked));
                break;
        }
    }

    private void drawSeatLegend() {
        seatLegend.removeAllViews();
        // The legend is keyed by colour value, so statuses sharing a colour collapse into one
        // entry and the later put wins. Booked is added only when its colour differs from sold.
        // Legend order follows HashMap iteration, not insertion.
        Map<Integer, String> colorsAndStatus = new HashMap<>();
        colorsAndStatus.put(getResources().getColor(R.color.seat_selected), getResources().getText(R.string.seat_status_selected).toString());
        colorsAndStatus.put(getResources().getColor(R.color.seat_free), getResources().getText(R.string.seat_status_free).toString());
        colorsAndStatus.put(getResources().getColor(R.color.seat_sold), getResources().getText(R.string.seat_status_sold).toString());
        if (getResources().getColor(R.color.seat_booked) != getResources().getColor(R.color.seat_sold))
            colorsAndStatus.put(getResources().getColor(R.color.seat_booked), getResources().getText(R.string.seat_status_booked).toString());
        colorsAndStatus.put(getResources().getColor(R.color.seat_unavailable), getResources().getText(R.string.seat_status_unavailable).toString());
        Iterator it = colorsAndStatus.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            CheckBox tempChair = (CheckBox) layoutInflate.inflate(R.layout.inc_chair_checkbox, null);
            tempChair.setBackgroundColor((int) entry.getKey());
            tempChair.setPadding(0, 0, 0, 0);
            seatLegend.addView(tempChair);
            TextView statusText = new TextView(getActivity());
            statusText.setText((String) entry.getValue());
            statusText.setPadding(5, 0, 30, 0);
            seatLegend.addView(statusText);
            // Entries are removed as they are drawn, which empties the map without changing the
            // legend.
            it.remove();
        }
        seatLegend.setBackgroundColor(getResources().getColor(R.color.hall));
    }

    @Override
    public void getHallLayoutFailure() {

    }


}
