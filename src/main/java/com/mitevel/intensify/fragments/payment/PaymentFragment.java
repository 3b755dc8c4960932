/*
 * Runs the ticket checkout screen. It lists the chosen seats or ticket types with price, tax and
 * the fee for the chosen method, and lets a logged-in user take coupons and app money off the
 * total. It then builds a POSserviceRequest for PaymentFragmentPresenter, whose callbacks send the
 * booking on to a card form, a web view or a direct confirmation. setLayoutData builds the screen
 * in a fixed order: seat or ticket rows, tax row, payment buttons (the first is clicked at once),
 * totals, coupons, then app cash. Amounts live in float fields, several of them static and so
 * shared across instances. For the RETRIEVER and EWAY methods, a six-minute CountDownTimer bounds
 * the card form, and its expiry dialog sends an unapproved confirmation.
 */
package com.mitevel.intensify.fragments.payment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eway.payment.sdk.android.RapidAPI;
import com.eway.payment.sdk.android.RapidConfigurationException;
import com.eway.payment.sdk.android.beans.NVPair;
import com.eway.payment.sdk.android.entities.EncryptItemsResponse;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.heartland.HLCard;
import com.mitevel.intensify.heartland.HLToken;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookEventConfirmationRequest;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.BookedData;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.model.booking.CustomPOSData;
import com.mitevel.intensify.model.booking.POSserviceRequest;
import com.mitevel.intensify.model.booking.SelectedCoupon;
import com.mitevel.intensify.model.eWay.EWayPayment;
import com.mitevel.intensify.model.eWay.EncryptedData;
import com.mitevel.intensify.model.hall.Coupon;
import com.mitevel.intensify.model.hall.CouponSpinnersHolder;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.PayMethodFee;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.RepertoireLang;
import com.mitevel.intensify.utils.FieldsValidators;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.MonthYearPickerDialog;
import com.mitevel.intensify.utils.TypefaceHolder;
import com.mitevel.intensify.utils.Utility;
import com.rw.keyboardlistener.KeyboardUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentFragment extends RootFragment implements PaymentFragmentPresenter.View {

    public static final String TAG = PaymentFragment.class.getSimpleName();
    /**
     * Filled by setPayRetrieverView from the hall's custom entries and read by purchase when it
     * encrypts the card or asks for a token.
     */
    String ewayPublicKey;
    String heartlandPublicKey;
    /**
     * Length of the card-form countdown in milliseconds, as runCounter passes it to
     * CountDownTimer: 360000 ms is six minutes.
     */
    final long COUNTING_TIME = 360000;
    /**
     * Static, so the booking given to newInstance is shared by every instance and outlives the
     * fragment; the arguments Bundle stays empty and does not carry it.
     */
    public static BookedData bookedDataLocal;
    private Unbinder unbinder;
    /**
     * Taken from the activity in onCreateView; generatePaymentButtons uses it to inflate one
     * button layout per payment option.
     */
    private LayoutInflater layoutInflate;
    private PaymentFragmentPresenter paymentFragmentPresenter;
    /**
     * Set from Utility flags when the coupon and app-cash sections are built. While
     * isAppCashActive is true, clickOnPaymentButton leaves the confirm button label to the cash
     * watcher.
     */
    private boolean areCouponsActive = false;
    private boolean isAppCashActive = false;
    /**
     * Booking id returned by POSserviceSuccess; every later confirmation, the card purchase and
     * the expiry request send it.
     */
    private String bookingIdLocal;
    private NumeredListTicketsAdapter numeredListTicketsAdapter;
    private CouponsListAdapter couponsListAdapter;
    private LinearLayoutManager numeredListTicketsLayoutManager;
    private LinearLayoutManager couponsLayoutManager;
    private ProgressBarManager mConnectionProgressDialog;
    /**
     * Null on each new payment screen until a payment button is clicked. APP_CURRENCY is set only
     * by the app money watcher.
     */
    public static AppData.PAYMETHOD selectedPayMethod;
    /**
     * The same choice as selectedPayMethod, in PAYMENT_TYPES form. When cash no longer covers the
     * total, the cash watcher uses it to click the last payment button again, because
     * selectedPayMethod may hold APP_CURRENCY by then.
     */
    private AppData.PAYMENT_TYPES selectedPayMethodLocal;
    // variabila de selectare din lista mea de seats
    public static HashMap<Long, POSseat> selectedSeats = null;
    /**
     * Coupons the user picked, one entry per coupon id. It is cleared in onCreateView and on each
     * seat recalculation, and it goes into the POS request only when it is not empty.
     */
    public static List<SelectedCoupon> selectedCouponList = new ArrayList<>();
    private List<TicketCollection> selectedTickets = null;
    /**
     * Sorted numbered-hall seats holding the same objects as the adapter list. The spinner
     * callback scans it to tie seats of a group together and to untie them.
     */
    private List<POSseat> posSeatListSelectedOriginal = null;
    private POSserviceRequest poSserviceRequest;
    /**
     * Value views of the fee and tax rows, both created in code. The tax view exists only after
     * addTax has run, which is why calculateSeatsAndPrice checks it for null.
     */
    private TextView txtFeeValue;
    TextView txtTaxTotal;
    // variabila de bine selectari + total + total due + redemption
    public static float totalAmount = 0;
    float totalPointsAmount = 0;
    float totalTax = 0;
    /**
     * The three InitValue sums and totalFeeInitValue hold the seat or ticket totals without the
     * fee. addConvenienceFee rebuilds totalAmount, totalPointsAmount and totalFee from them plus
     * ticketNum × fee, so changing method replaces the fee instead of adding it a second time.
     */
    float totalAmountInitValue = 0;
    float totalPointsAmountInitValue = 0;
    float totalTaxInitValue = 0;
    float totalFeeInitValue = 0;
    /**
     * Coupon discount in currency. The cash watcher and the total methods take it off totalAmount
     * before they subtract app cash.
     */
    float rewardsAmount = 0;
    float totalFee = 0;
    /**
     * What remains to pay: totalAmount − rewardsAmount − typed cash, or totalPointsAmount under
     * POINTS. It can go negative, and the cash watcher treats zero or less as fully paid by app
     * money.
     */
    public static float totalDue = 0;
    private String transactionID;
    // value for seats number
    int ticketNum = 0;
    /**
     * Set by runCounter and null until the card form first opens; onDestroyView checks for null
     * before cancelling it.
     */
    CountDownTimer countDownTimer;
    private RepertoireLang repertoireLang;
    @BindView(R.id.seatSpecification)
    TableLayout seatSpecification;
    @BindView(R.id.totAmt)
    TextView totAmt;
    @BindView(R.id.rtTotal)
    TextView rtTotal;
    @BindView(R.id.txtPaymentCounter)
    TextView txtPaymentCounter;
    @BindView(R.id.rtName)
    EditText rtName;
    @BindView(R.id.rtEmail)
    EditText rtEmail;
    @BindView(R.id.rtEmailConfirm)
    EditText rtEmailConfirm;
    /**
     * Card form fields. setPayRetrieverView shows them and prefills name and email, and purchase
     * reads and validates them; the demo resources may fill and lock the card fields.
     */
    @BindView(R.id.rtCardNumber)
    EditText rtCardNumber;
    @BindView(R.id.rtExpires)
    TextView rtExpires;
    @BindView(R.id.rtCvv)
    EditText rtCvv;
    @BindView(R.id.rtZip)
    EditText rtZip;
    @BindView(R.id.btnPurchaseTickets)
    TextView btnPurchaseTickets;
    /**
     * Contact form for the MERCURY method. setMercuryPayment shows it, and the confirm click
     * checks it and copies it into the request's custom block.
     */
    @BindView(R.id.rtMercuryEmail)
    EditText rtMercuryEmail;
    @BindView(R.id.rtMercuryEmailConfirm)
    EditText rtMercuryEmailConfirm;
    @BindView(R.id.rtMercuryName)
    EditText rtMercuryName;
    @BindView(R.id.rtMercuryZip)
    EditText rtMercuryZip;
    @BindView(R.id.mercuryDetailsLinear)
    LinearLayout mercuryDetailsLinear;
    @BindView(R.id.paymentConfirmationLinear)
    LinearLayout paymentConfirmationLinear;
    // couponsList
    @BindView(R.id.couponsList)
    RecyclerView couponsList;

    @BindView(R.id.eventDesc)
    LinearLayout eventDesc;
    @BindView(R.id.tvEventDetails)
    TextView tvEventDetails;
    @BindView(R.id.tvEventRestrictions)
    TextView tvEventRestrictions;
    @BindView(R.id.tvEventTitle)
    TextView tvEventTitle;
    @BindView(R.id.venueName)
    TextView venueName;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.scroll_main)
    NestedScrollView scroll_main;
    @BindView(R.id.ticketsList)
    RecyclerView ticketsList;
    @BindView(R.id.paymentMethod)
    TextView paymentMethod;
    @BindView(R.id.payment_options_buttons_holder)
    LinearLayout payment_options_buttons_holder;
    /**
     * tvTotalDue shows the amount still due, tvRedemption the app cash taken off and tvRewards the
     * coupon discount. The total methods, the coupon callback and the cash watcher all rewrite
     * these views.
     */
    @BindView(R.id.tvTotalDue)
    TextView tvTotalDue;
    @BindView(R.id.tvRedemption)
    TextView tvRedemption;
    @BindView(R.id.tvRewards)
    TextView tvRewards;
    @BindView(R.id.vouchersLayout)
    LinearLayout vouchersLayout;
    @BindView(R.id.rewardsLinearLabel)
    LinearLayout rewardsLinearLabel;
    @BindView(R.id.creditCardDetailsLinear)
    LinearLayout creditCardDetailsLinear;
    @BindView(R.id.paymentConfirmation)
    LinearLayout paymentConfirmation;
    @BindView(R.id.tvTotalLabel)
    TextView tvTotalLabel;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.chkConfirmHolder)
    LinearLayout chkConfirmHolder;
    @BindView(R.id.chkConfirm)
    CheckBox chkConfirm;
    @BindView(R.id.txtConfirm)
    TextView txtConfirm;
    @BindView(R.id.btnConfirm)
    TextView btnConfirm;
    @BindView(R.id.arrowCouponsImg)
    ImageView arrowCouponsImg;
    @BindView(R.id.imgInfoCoupons)
    ImageView imgInfoCoupons;

    @BindView(R.id.appCashLayout)
    LinearLayout appCashLayout;
    @BindView(R.id.appCashLayoutItem)
    RelativeLayout appCashLayoutItem;
    @BindView(R.id.arrowAppCashImg)
    ImageView arrowAppCashImg;
    @BindView(R.id.payNcgCashTitle)
    TextView payNcgCashTitle;

    @BindView(R.id.ncgCashMainTitle)
    TextView ncgCashMainTitle;
    /**
     * App cash to spend, in hall currency. Its text is the only record of the cash amount, and
     * several methods set the text again just to make its watcher recompute the due.
     */
    @BindView(R.id.etNcgCashValue)
    EditText etNcgCashValue;

    @BindView(R.id.priceTxt)
    TextView priceTxt;
    @BindView(R.id.imgInfoAppCash)
    ImageView imgInfoAppCash;

    // serve for dynamically generated payment buttons
    View clickedViewPayment = null;
    /**
     * Every generated button, kept so enableDisablePaymentButtons can dim and lock them together.
     */
    private List<ImageView> paymentButtonsList = null;
    /**
     * Makes generatePaymentButtons click only the first button it creates.
     * resetCompleteFormWithTickets clears it so the next view picks a method on its own again.
     */
    private boolean firstPaymentButtonInitialized = false;
    /**
     * Both are read in setLayoutData. changeTermsConditions switches to the app-cash terms wording
     * only when both are non-null.
     */
    private String termsUrl = null;
    private String moneyName = null;

    /**
     * Fee row that addConvenienceFee appends to the seat table. When it is null or GONE, a new row
     * is built the next time a fee above zero applies.
     */
    private RelativeLayout relativeLayoutFee = null;


    public PaymentFragment() {
    }

    /**
     * Stores the booking in the static field and clears selectedPayMethod. Each new screen
     * therefore starts with no method until generatePaymentButtons clicks its first button.
     */
    public static PaymentFragment newInstance(BookedData bookedData) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        bookedDataLocal = bookedData;
        selectedPayMethod = null;
        return fragment;
    }

    /**
     * Binds the views, creates the presenter and asks it to lay out the screen, then sets the cash
     * input filter, registers the points-refresh receiver and fills demo card values.
     * selectedCouponList is static, so it is cleared here to drop coupons picked on an earlier
     * screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.mitevel.intensify.R.layout.fragment_payment, container, false);
        unbinder = ButterKnife.bind(this, view);
        paymentFragmentPresenter = new PaymentFragmentPresenter(this);
        layoutInflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedCouponList.clear();
        paymentFragmentPresenter.setLayout();
        // Every edit of the cash field passes DecimalDigitsInputFilter(7, 2); the effect of the
        // two numbers is traced at that class.
        etNcgCashValue.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 2)});
        setHasOptionsMenu(true);

        // The receiver is registered on the activity for
        // AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER broadcasts.
        refreshPointsReceiver = new RefreshPointsReceiver(); // definire object + register
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER);
        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);
        // Runs after ButterKnife.bind because it writes into the bound card fields.
        checkIsNeedPopulateCreditCard();

        return view;
    }


    /**
     * Hides the location and search toolbar items while this screen is shown; a null menu is
     * skipped.
     */
    @Override
    protected void manageToolbarMenu(Menu menu) {
        MenuItem locationItem;
        MenuItem searchItem;
        if (menu != null) {
            locationItem = menu.findItem(R.id.location_menu);
            searchItem = menu.findItem(R.id.search_menu);
            searchItem.setVisible(false); // hide search icon
            locationItem.setVisible(false); // hide location icon
        }
    }

    /**
     * Each of the four demo string resources, when it is not empty, is written into its card field
     * and that field is disabled. A demo build therefore opens with a fixed card, while an empty
     * resource leaves its field blank and editable. Any failure is only logged.
     */
    private void checkIsNeedPopulateCreditCard() {
        try {
            if (getString(R.string.demo_credit_card_number) != null && !getString(R.string.demo_credit_card_number).isEmpty()) {
                rtCardNumber.setText(getString(R.string.demo_credit_card_number));
                rtCardNumber.setEnabled(false);
            }

            if (getString(R.string.demo_expire) != null && !getString(R.string.demo_expire).isEmpty()) {
                rtExpires.setText(getString(R.string.demo_expire));
                rtExpires.setEnabled(false);
            }

            if (getString(R.string.demo_cvc_number) != null && !getString(R.string.demo_cvc_number).isEmpty()) {
                rtCvv.setText(getString(R.string.demo_cvc_number));
                rtCvv.setEnabled(false);
            }

            if (getString(R.string.demo_zip) != null && !getString(R.string.demo_zip).isEmpty()) {
                rtZip.setText(getString(R.string.demo_zip));
                rtZip.setEnabled(false);
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "checkIsNeedPopulateCreditCard  ", e);
        }
    }

    /**
     * Builds the whole screen from bookedDataLocal. Order matters: the seat or ticket rows must
     * fill the InitValue sums before generatePaymentButtons clicks the first button, because that
     * click runs addConvenienceFee, which rebuilds the totals from those sums.
     * calculateTotalAndTotalDue then shows the totals, and the coupon and cash sections read
     * totalAmount. An exception stops the rest of the build and is only logged.
     */
    @Override
    public void setLayoutData() { // email confirmation is shown only for users that are not logged in
        try {

            rtMercuryEmailConfirm.setVisibility(StorageManager.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);

            mConnectionProgressDialog = new ProgressBarManager(getActivity());
            // set long clicks handlers

            etNcgCashValue.setLongClickable(false);
            // The long press is consumed and the selection action mode is refused below, so no
            // cut, copy or paste menu appears. The cash field then changes only by typing, which
            // the filter and watcher check one keystroke at a time.
            etNcgCashValue.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            // Returning false from onCreateActionMode cancels the selection action mode, which is
            // what keeps the text-selection menu away.
            etNcgCashValue.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });


            paymentMethod.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.payment_process));

            // With app money on, the first total is a subtotal, because the cash is taken off
            // below it in tvTotalDue.
            if (Utility.isMoneyEnabled()) {
                tvTotalLabel.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.subtotal));
            } else {
                tvTotalLabel.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.total));
            }

            moneyName = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.MONEY_NAME.value());
            // Only the AppData.DEFAULT_LANG texts of the repertoire are shown.
            repertoireLang = bookedDataLocal.getSelectedRepertoire().getRepertoireLang(AppData.DEFAULT_LANG);
            final Event event = LocalCacheData.getInstance().getClickedEvent();

            // A numbered hall takes its count from the booking. Otherwise each ticket type adds
            // amount × qty: 2 tickets of a qty "1" type and 1 of a qty "4" type give 2 + 4 = 6. A
            // qty that is not an integer string throws and stops setLayoutData.
            if (bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL) {
                ticketNum = bookedDataLocal.getTicketNum();
            } else {
                // get tickets value
                ticketNum = 0;
                for (Map.Entry<String, TicketCollection> entry : bookedDataLocal.getSelectedTickets().entrySet()) {
                    TicketCollection ticketCollection = entry.getValue();
                    ticketNum = ticketNum + ticketCollection.getAmount() * Integer.parseInt(ticketCollection.getQty());
                }
            }

            SimpleDateFormat dateInputFormat;
            SimpleDateFormat dateOutputFormat;
            SimpleDateFormat timeInputFormat;
            SimpleDateFormat timeOutputFormat;
            // Event date and time are parsed with the app's input patterns and printed again in
            // the phone's own date and time formats. On a parse error both views are blanked.
            dateInputFormat = new SimpleDateFormat(AppData.INPUT_DATE, Utility.getCurrentLocale());
            dateOutputFormat = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(getActivity()), Utility.getCurrentLocale());
            timeInputFormat = new SimpleDateFormat(AppData.INPUT_TIME, Utility.getCurrentLocale());
            timeOutputFormat = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(getActivity()), Utility.getCurrentLocale());

            tvEventTitle.setText(repertoireLang.getEvent_title());

            // Details, restrictions, date, time and venue come from the cached clicked event. With
            // no cached event these views keep what the layout gave them.
            if (event != null) {
                if (!event.getDetails().isEmpty()) {
                    tvEventDetails.setText(event.getDetails());
                    tvEventDetails.setVisibility(View.VISIBLE);
                }
                if (!event.getRestrictions().isEmpty()) {
                    tvEventRestrictions.setText(event.getRestrictions());
                    tvEventRestrictions.setVisibility(View.VISIBLE);
                }
                try {
                    date.setText(dateOutputFormat.format(dateInputFormat.parse(event.getEvent_date())));
                    time.setText(timeOutputFormat.format(timeInputFormat.parse(event.getEvent_time())));
                } catch (ParseException exp) {
                    date.setText("");
                    time.setText("");
                }
                venueName.setText(getString(R.string.venue) + " " + event.getVenue_name());
            }

            // When a terms URL exists, the confirm button follows the checkbox: unchecked means
            // disabled. Without a URL the checkbox row stays hidden and the button keeps its
            // current enabled state.
            termsUrl = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.TERMS.value(), true).getParam_value();
            if (termsUrl != null && !termsUrl.isEmpty()) {
                chkConfirmHolder.setVisibility(View.VISIBLE);
                txtConfirm.setText(Html.fromHtml(String.format(getString(R.string.terms_conditions), termsUrl)));
                txtConfirm.setMovementMethod(LinkMovementMethod.getInstance());
                btnConfirm.setEnabled(chkConfirm.isChecked() ? true : false);
                chkConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        btnConfirm.setEnabled(isChecked ? true : false);
                    }
                });

            }

            // Builds the POS request from the booking and the screen, locks the controls and sends
            // it. It reads selectedPayMethod, which the payment buttons or the cash watcher set. A
            // guest is sent as app user id -1.
            btnConfirm.setOnClickListener(v -> {
                poSserviceRequest = new POSserviceRequest();
                if (StorageManager.getInstance().isLoggedIn()) {
                    poSserviceRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                } else {
                    poSserviceRequest.setApp_user_id(String.valueOf(-1));
                }
                poSserviceRequest.setEvent_id(String.valueOf(bookedDataLocal.getEventId()));
                poSserviceRequest.setSection_group_id(String.valueOf(bookedDataLocal.getSelectedHall().getSection_group_id()));
                poSserviceRequest.setSeat_price(bookedDataLocal.getSelectedHall().getSeat_price());
                // For a numbered hall the amount is the booked ticket count; otherwise it is the
                // ticketNum computed in setLayoutData.
                if (bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL) {
                    poSserviceRequest.setAmount(String.valueOf(bookedDataLocal.getTicketNum())); // num of seat
                } else {
                    poSserviceRequest.setAmount(String.valueOf(ticketNum)); // num of tickets
                }

                poSserviceRequest.setPay_method(selectedPayMethod.value());
                poSserviceRequest.setCurrency(String.valueOf(bookedDataLocal.getSelectedHall().getCurrency()));
                poSserviceRequest.setTicket_code(String.valueOf(bookedDataLocal.getSelectedHall().getTicket_code()));

                // An empty cash field is sent as "0.00"; otherwise the trimmed text goes out as
                // typed or as formatAppCashValue padded it.
                if (etNcgCashValue.getText().toString().trim().isEmpty()) {
                    poSserviceRequest.setMoney("0.00"); // NCG
                } else {
                    poSserviceRequest.setMoney(etNcgCashValue.getText().toString().trim()); // NCG
                }

                if (selectedCouponList != null && !selectedCouponList.isEmpty()) {
                    poSserviceRequest.setCoupons(selectedCouponList);
                }

                // The branch reads the booking's payment type, which clickOnPaymentButton and the
                // cash watcher set together with selectedPayMethod. Name, email and zip must be
                // filled and the email must be valid; any failed check toasts and returns before
                // the request is sent.
                if (bookedDataLocal.getSelectedPaymentType() == AppData.PAYMETHOD.MERCURY) {

                    String email = rtMercuryEmail.getText().toString();
                    String emailConfirm = rtMercuryEmailConfirm.getText().toString();
                    String name = rtMercuryName.getText().toString();
                    String zip = rtMercuryZip.getText().toString();

                    if (email.length() == 0 || name.length() == 0 || zip.length() == 0) {
                        Utility.showToast(getString(R.string.all_mandatory));
                        return;
                    }
                    if (!FieldsValidators.isEmailValid(email)) {
                        Utility.showToast(getString(R.string.invalid_email));
                        return;
                    }
                    // Guests must type the same email twice. Only logged-in users have the
                    // controls locked on this path, before the request goes out.
                    if (!StorageManager.getInstance().isLoggedIn()) {
                        if (!FieldsValidators.areEmailsSame(email, emailConfirm)) {
                            Utility.showToast(getString(R.string.emails_dont_match));
                            return;
                        }
                    } else {
                        chkConfirm.setClickable(false);
                        chkConfirm.setEnabled(false);
                        txtConfirm.setClickable(false);
                        txtConfirm.setEnabled(false);
                        btnConfirm.setClickable(false);
                        btnConfirm.setEnabled(false);
                        etNcgCashValue.setClickable(false);
                        etNcgCashValue.setEnabled(false);
                        enableDisablePaymentButtons(false);
                        enableDisableSpinners(false);
                    }
                    // The contact details and AppData.URL_MERCURY_RETURN_URL travel in the
                    // request's custom block for the MERCURY flow.
                    CustomPOSData customPOSData = new CustomPOSData();
                    customPOSData.setEmail(email);
                    customPOSData.setName(name);
                    customPOSData.setZip(zip);
                    customPOSData.setReturn_url(AppData.URL_MERCURY_RETURN_URL);

                    poSserviceRequest.setCustom(customPOSData);

                } else {
                    // Every other method locks the checkbox, terms, confirm button, cash field,
                    // payment buttons and spinners. BookEventConfirmationFailure is what unlocks
                    // them again.
                    chkConfirm.setClickable(false);
                    chkConfirm.setEnabled(false);
                    txtConfirm.setClickable(false);
                    txtConfirm.setEnabled(false);
                    btnConfirm.setClickable(false);
                    btnConfirm.setEnabled(false);
                    etNcgCashValue.setClickable(false);
                    etNcgCashValue.setEnabled(false);
                    enableDisablePaymentButtons(false);
                    enableDisableSpinners(false);
                }

                // Seats are sent from selectedSeats. A partner seat, tied to a group (relationId
                // not 0) but not its main seat, goes out with price, ticket code and tax "0", so a
                // group ticket is charged once through its main seat. The new list holds the same
                // seat objects, so these writes also change the map's seats.
                if (selectedSeats != null && !selectedSeats.isEmpty()) {
                    List<POSseat> sList = new ArrayList<POSseat>(selectedSeats.values());
                    for (POSseat s : sList) {
                        if (s.getRelationId() != 0 && !s.isMainInGroup()) {
                            s.setSeat_price("0");
                            s.setTicket_code("0");
                            s.setSeat_tax("0");
                        }
                    }
                    poSserviceRequest.setSeats(sList);
                }

                // Types with amount 0 are removed from a new list built from the map's values, so
                // the booking's own map keeps them.
                if (bookedDataLocal.getSelectedTickets() != null && !bookedDataLocal.getSelectedTickets().isEmpty()) {
                    ArrayList<TicketCollection> ticketsList = new ArrayList<TicketCollection>(bookedDataLocal.getSelectedTickets().values());
                    Iterator<TicketCollection> i = ticketsList.iterator();
                    while (i.hasNext()) {
                        TicketCollection ticketCollection = i.next();
                        if (ticketCollection.getAmount() == 0) {
                            i.remove();
                        }
                    }
                    poSserviceRequest.setTickets(ticketsList);
                }
                // The booking-confirmed flag is set as soon as the request is handed to the
                // presenter, without waiting for the answer.
                paymentFragmentPresenter.POSservice(poSserviceRequest);
                LocalCacheData.getInstance().setBookingConfirmed(true);
            });

            /*** for display or not tax**/
            boolean isTaxDisplayed = false;
            // The hall's custom list holds Gson-parsed maps. The first map that has a show_tax key
            // decides, and only the text "true" turns the tax row on; later maps are not read once
            // such a key is found.
            List<Object> customeList = bookedDataLocal.getSelectedHall().getCustom();
            if (customeList != null && customeList.size() > 0) {
                for (Object item : customeList) {
                    if (((LinkedTreeMap) item).get("show_tax") != null) {
                        // for tax custom field
                        if (((LinkedTreeMap) item).get("show_tax").toString().equals("true")) {
                            isTaxDisplayed = true;
                        }
                        break;
                    }
                }
            }
            // Removes rows from any earlier build before the rows are added again.
            seatSpecification.removeAllViews();
            selectedSeats = bookedDataLocal.getSelectedSeats();
            // The map is replaced by a new one filled with the clone() of each booked seat under
            // the same key. A seat whose clone throws CloneNotSupportedException is left out.
            selectedSeats = new HashMap<>();
            // parcurgere tot pentru construire selectedSeats = din object
            for (Map.Entry<Long, POSseat> entry : bookedDataLocal.getSelectedSeats().entrySet()) {
                try {
                    selectedSeats.put(entry.getKey(), (POSseat) entry.getValue().clone());
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                }
            }

            // Both builders zero totalAmount, totalPointsAmount, totalFee and totalTax before
            // summing, and both add to the InitValue sums without zeroing them first.
            if (bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL) {
                setTicketsForNumeredHall();
            } else {
                setTicketsForNonNumeredHall();
            }

            // A one-pixel divider row in booking_separator color separates the seat rows from the
            // tax row.
            TableRow rowSpacing = new TableRow(getActivity());
            rowSpacing.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            View viewSpacing = new View(getActivity());
            viewSpacing.setBackgroundColor(getResources().getColor(R.color.booking_separator)); // color of selection divider
            viewSpacing.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    1, 1.0f)); // 1 - height in pixels
            viewSpacing.setPadding(0, 12, 0, 12);
            rowSpacing.addView(viewSpacing);
            seatSpecification.addView(rowSpacing, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));


            // The tax row is added after the divider and shows totalTax as the seat rows summed
            // it.
            addTax(isTaxDisplayed);

            // Must run before calculateTotalAndTotalDue: its first-button click sets
            // selectedPayMethod and the fee totals that the display reads.
            generatePaymentButtons();
            calculateTotalAndTotalDue(); // construire totals
            addCouponsPartLayout();
            addAppCashPartLayout();


        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setLayoutData ", e);
        }
    }

    /**
     * Fills the numbered-hall list. Seats are sorted by row and then seat number, each seat takes
     * the price, code, points and tax of its first ticket type, and the counted seats are summed.
     * The adapter's spinner callback then keeps groups of seats tied to one group ticket and
     * recomputes every total when a seat's ticket code changes. Errors are logged and stop the
     * build.
     */
    private void setTicketsForNumeredHall() {
        try {
            if (bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL) {
                // The comparator looks each seat id up in selectedSeats. Two seats with the same
                // row and number compare as 0, and a TreeMap keeps only one key for keys that
                // compare equal.
                selectedSeatsComparator seatComparator = new selectedSeatsComparator(selectedSeats);
                Map<Long, POSseat> sortedseats = new TreeMap<Long, POSseat>(seatComparator);
                sortedseats.putAll(selectedSeats);

                totalAmount = 0;
                totalPointsAmount = 0;
                totalFee = 0;
                totalTax = 0;

                // The column header shows points instead of price when POINTS is already the
                // chosen method.
                if (selectedPayMethod == AppData.PAYMETHOD.POINTS) {
                    priceTxt.setText(getResources().getString(R.string.points));
                } else {
                    priceTxt.setText(getResources().getString(R.string.price));
                }

                List<POSseat> sortedSeatList = new ArrayList<>();
                for (Map.Entry<Long, POSseat> entry : sortedseats.entrySet()) {
                    sortedSeatList.add(entry.getValue());

                    // set ticket code

                    if (entry.getValue().getTickets() != null && !entry.getValue().getTickets().isEmpty()) {

                        // The sorted map holds the same objects as selectedSeats, so these writes
                        // also reach the seat in this entry. A seat with no ticket types keeps its
                        // own price fields.
                        selectedSeats.get(entry.getValue().getSeat_id()).setSeat_price(entry.getValue().getTickets().get(0).getPrice());
                        selectedSeats.get(entry.getValue().getSeat_id()).setTicket_code(entry.getValue().getTickets().get(0).getCode());
                        selectedSeats.get(entry.getValue().getSeat_id()).setPoints(entry.getValue().getTickets().get(0).getPoints());
                        selectedSeats.get(entry.getValue().getSeat_id()).setSeat_tax(entry.getValue().getTickets().get(0).getTax());
                    }

                    // A null tax becomes "0" so the Float.valueOf calls in
                    // calculateInitTotalValues can parse it.
                    if (entry.getValue().getSeat_tax() == null) { // siguranta pentru tax
                        entry.getValue().setSeat_tax("0");
                    }

                    // A seat counts toward the totals when it is untied and not a main seat, or
                    // when it is the main seat of a tied group. Partner seats add nothing, because
                    // the group price sits on the main seat.
                    if ((!entry.getValue().isMainInGroup() && entry.getValue().getRelationId() == 0)
                            || (entry.getValue().isMainInGroup() && entry.getValue().getRelationId() != 0)) {
                        // set total amount for all seats + total Amount due for all points
                        calculateInitTotalValues(entry.getValue());
                    }

                }

                if (!sortedSeatList.isEmpty()) {
                    // Rows are laid out vertically. With change animations switched off just
                    // below, rows that showRowItem or hideRowItem update redraw without a change
                    // animation.
                    numeredListTicketsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    ticketsList.setLayoutManager(numeredListTicketsLayoutManager);
                    ticketsList.setHasFixedSize(false);
                    ((SimpleItemAnimator) ticketsList.getItemAnimator()).setSupportsChangeAnimations(false);
                    numeredListTicketsAdapter = null;

                    // This is a new list, but it holds the same seat objects as sortedSeatList and
                    // the adapter.
                    posSeatListSelectedOriginal = new ArrayList<>(sortedSeatList);
                    // Before the adapter first draws the spinners, this hides ticket types whose
                    // qty exceeds the number of seats in each seat's group.
                    setInitSpinnerTickets(sortedSeatList);
                    // Callback for a spinner choice on seat. A group ticket
                    // (getSelectedTicketCollectionForGroup not null) makes the clicked row the
                    // main seat and ties qty − 1 other free seats of the same group to it, hiding
                    // their rows. Picking a plain ticket on a main seat unties its whole group.
                    // Either path refreshes which ticket types the group's seats may offer, and a
                    // change of ticket code then recomputes every total.
                    numeredListTicketsAdapter = new NumeredListTicketsAdapter(sortedSeatList, getActivity(), selectedPayMethod, new NumeredListTicketsAdapter.onClickCallback() {
                        @Override
                        public void onSelectSpinner(POSseat seat, TicketCollection ticketCollection, int ticketIndex) {

                            // Kept before any change, because the untie branch below must find the
                            // partners by the old relation id.
                            long relationIdOld = seat.getRelationId();
                            if (seat.getSelectedTicketCollectionForGroup() != null) {
                                //  populare pereche ( resetare pereche seteaza relationId = 0; )
                                for (int i = 0; i < posSeatListSelectedOriginal.size(); i++) {
                                    // Partners tied to this seat by an earlier group choice are
                                    // untied and shown again first, so the new choice starts from
                                    // free seats.
                                    if (seat.getSeat_id() != posSeatListSelectedOriginal.get(i).getSeat_id() && seat.getGroup() == posSeatListSelectedOriginal.get(i).getGroup()) {
                                        if (posSeatListSelectedOriginal.get(i).getRelationId() == seat.getSeat_id()) {
                                            posSeatListSelectedOriginal.get(i).setRelationId(0);
                                            posSeatListSelectedOriginal.get(i).setMainInGroup(false);
                                            numeredListTicketsAdapter.showRowItem(posSeatListSelectedOriginal.get(i), i);
                                        }
                                    }
                                }
                                // The main seat counts as one, so a qty "3" ticket ties 2 more
                                // seats.
                                int quantity = Integer.parseInt(seat.getSelectedTicketCollectionForGroup().getQty());
                                quantity = quantity - 1; // numarul nu va include mainSeat
                                int group = seat.getGroup();

                                // set main
                                numeredListTicketsAdapter.getClickedPos().setMainInGroup(true);
                                // The main seat's relationId is its own seat id, so the main seat
                                // and its partners share one relation value. Each change is
                                // written both to the list and to selectedSeats, the map that the
                                // totals and the request read.
                                numeredListTicketsAdapter.getClickedPos().setRelationId(seat.getSeat_id());
                                //  salvare obtionuta in local
                                findAndUpdateEquivalentPosSeat(posSeatListSelectedOriginal, numeredListTicketsAdapter.getClickedPos());
                                selectedSeats.get(numeredListTicketsAdapter.getClickedPos().getSeat_id()).setMainInGroup(true); //in aceasta lista global !!!
                                selectedSeats.get(numeredListTicketsAdapter.getClickedPos().getSeat_id()).setRelationId(seat.getSeat_id()); //in aceasta lista global !!!

                                // set pereche
                                int added = 0;
                                // Free seats of the same group are tied in list order, skipping
                                // seats already tied, until quantity partners are added. If the
                                // group has fewer free seats, fewer are tied.
                                for (int i = 0; i < posSeatListSelectedOriginal.size(); i++) {
                                    if (seat.getSeat_id() != posSeatListSelectedOriginal.get(i).getSeat_id() && group == posSeatListSelectedOriginal.get(i).getGroup()) {
                                        if (posSeatListSelectedOriginal.get(i).getRelationId() == 0 && added < quantity) {

                                            posSeatListSelectedOriginal.get(i).setRelationId(seat.getSeat_id());
                                            posSeatListSelectedOriginal.get(i).setMainInGroup(false);
                                            //  salvare obtionuta in local
                                            findAndUpdateEquivalentPosSeat(posSeatListSelectedOriginal, posSeatListSelectedOriginal.get(i));
                                            selectedSeats.get(posSeatListSelectedOriginal.get(i).getSeat_id()).setMainInGroup(false); //in aceasta lista global !!!
                                            selectedSeats.get(posSeatListSelectedOriginal.get(i).getSeat_id()).setRelationId(seat.getSeat_id()); //in aceasta lista global !!!
                                            added++;
                                            numeredListTicketsAdapter.hideRowItem(posSeatListSelectedOriginal.get(i), i);
                                        }
                                    }
                                }

                                // Ticket type visibility is recomputed for the group now that
                                // fewer of its seats are free.
                                setSpinnerTickets(seat);
                            } else {
                                // Only a seat that was the main seat of a group is reset here. A
                                // plain ticket picked on an untied or partner seat goes straight
                                // to the price update.
                                if (seat.isMainInGroup() && relationIdOld > 0) {
                                    // resetare main
                                    numeredListTicketsAdapter.getClickedPos().setMainInGroup(false);
                                    numeredListTicketsAdapter.getClickedPos().setRelationId(0);
                                    findAndUpdateEquivalentPosSeat(posSeatListSelectedOriginal, numeredListTicketsAdapter.getClickedPos());

                                    selectedSeats.get(numeredListTicketsAdapter.getClickedPos().getSeat_id()).setMainInGroup(false); //in aceasta lista global !!!
                                    selectedSeats.get(numeredListTicketsAdapter.getClickedPos().getSeat_id()).setRelationId(0); //in aceasta lista global !!!

                                    // resetare pereche
                                    for (int i = 0; i < posSeatListSelectedOriginal.size(); i++) {
                                        // Partners are found by relationIdOld, the main seat's own
                                        // id, and are freed and shown again in both the list and
                                        // selectedSeats.
                                        if (seat.getSeat_id() != posSeatListSelectedOriginal.get(i).getSeat_id() && seat.getGroup() == posSeatListSelectedOriginal.get(i).getGroup()) {
                                            if (posSeatListSelectedOriginal.get(i).getRelationId() == relationIdOld) {
                                                posSeatListSelectedOriginal.get(i).setRelationId(0);
                                                posSeatListSelectedOriginal.get(i).setMainInGroup(false);
                                                findAndUpdateEquivalentPosSeat(posSeatListSelectedOriginal, posSeatListSelectedOriginal.get(i));
                                                selectedSeats.get(posSeatListSelectedOriginal.get(i).getSeat_id()).setMainInGroup(false); //in aceasta lista global !!!
                                                selectedSeats.get(posSeatListSelectedOriginal.get(i).getSeat_id()).setRelationId(0); //in aceasta lista global !!!
                                                numeredListTicketsAdapter.showRowItem(posSeatListSelectedOriginal.get(i), i);
                                            }
                                        }
                                    }
                                    setSpinnerTickets(seat);
                                }
                            }

                            // logica pentru taxe si restul totalurilor

                            if (selectedSeats.get(seat.getSeat_id()).getTicket_code() == null) {
                                // A null code becomes "" so the case-insensitive comparison below
                                // can run; "" then differs from any chosen code that is not empty.
                                selectedSeats.get(seat.getSeat_id()).setTicket_code("");
                            }

                            // Prices are copied only when the code changes, so picking the same
                            // type again leaves the totals alone. All totals, the InitValue sums
                            // and totalDue are zeroed, then rebuilt from every counted seat in
                            // selectedSeats.
                            if (!selectedSeats.get(seat.getSeat_id()).getTicket_code().equalsIgnoreCase(ticketCollection.getCode())) {
                                selectedSeats.get(seat.getSeat_id()).setSeat_price(ticketCollection.getPrice());
                                selectedSeats.get(seat.getSeat_id()).setTicket_code(ticketCollection.getCode());
                                selectedSeats.get(seat.getSeat_id()).setPoints(ticketCollection.getPoints());
                                selectedSeats.get(seat.getSeat_id()).setSeat_tax(ticketCollection.getTax());
                                totalAmountInitValue = 0;
                                totalTaxInitValue = 0;
                                totalPointsAmountInitValue = 0;
                                totalFeeInitValue = 0;
                                // reset totalDue + totalAmount + totalTax + totalPoints
                                totalAmount = 0;
                                totalTax = 0;
                                totalPointsAmount = 0;
                                rewardsAmount = 0;
                                totalFee = 0;
                                totalDue = 0;

                                // Same counting rule as the first pass: main seats of tied groups
                                // and untied seats.
                                for (Map.Entry<Long, POSseat> entry : selectedSeats.entrySet()) {

                                    if ((entry.getValue().isMainInGroup() && entry.getValue().getRelationId() != 0)
                                            || (!entry.getValue().isMainInGroup() && entry.getValue().getRelationId() == 0)) {
                                        // set total amount for all seats + total Amount due for all points
                                        POSseat currentSeat = entry.getValue();
                                        calculateInitTotalValues(currentSeat);
                                    }
                                }

                                // addConvenienceFee sets totalFee from ticketNum as it stands;
                                // calculateSeatsAndPrice then recounts ticketNum and adds that
                                // totalFee to the seats it sums again.
                                addConvenienceFee();
                                calculateSeatsAndPrice();

                            }
                        }
                    });
                    ticketsList.setAdapter(numeredListTicketsAdapter);
                }

            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setTicketsForNumeredHall ", e);
        }
    }

    /**
     * Adds one seat to both the InitValue sums and the live totals: price plus tax into the
     * amounts, tax alone into tax, points into points. A seat priced "10.00" with tax "1.50" and
     * points "20" raises the amounts by 11.5, tax by 1.5 and points by 20. Each string must parse
     * as a float, or Float.valueOf throws.
     */
    private void calculateInitTotalValues(POSseat currentSeat) {
        totalAmountInitValue = totalAmountInitValue + (Float.valueOf(currentSeat.getSeat_price()) + Float.valueOf(currentSeat.getSeat_tax()));
        totalTaxInitValue = totalTaxInitValue + (Float.valueOf(currentSeat.getSeat_tax()));
        totalPointsAmountInitValue = totalPointsAmountInitValue + (Float.valueOf(currentSeat.getPoints()));
        totalAmount = totalAmount + (Float.valueOf(currentSeat.getSeat_price()) + Float.valueOf(currentSeat.getSeat_tax()));
        totalTax = totalTax + (Float.valueOf(currentSeat.getSeat_tax()));
        totalPointsAmount = totalPointsAmount + (Float.valueOf(currentSeat.getPoints()));
    }

    private void findAndUpdateEquivalentPosSeat(List<POSseat> posseats, POSseat posSeatItem) { // replaces the seat with the same id in the list
        // Only the first seat with a matching id is replaced; with no match the list is unchanged.
        for (int i = 0; i < posseats.size(); i++) {
            if (posSeatItem.getSeat_id() == posseats.get(i).getSeat_id()) {
                posseats.set(i, posSeatItem);
                break;
            }
        }
    }

    // hides ticket types whose quantity exceeds the number of seats in the group
    private void setInitSpinnerTickets(List<POSseat> seatsList) {
        try {
            int group;
            for (int i = 0; i < seatsList.size(); i++) {
                group = seatsList.get(i).getGroup();
                // Counts the seats sharing this seat's group, the seat itself included.
                int seatsInGroup = 0;

                for (POSseat s : seatsList) {
                    if (group == s.getGroup()) {
                        seatsInGroup = seatsInGroup + 1;
                    }
                }

                for (int indx = 0; indx < seatsList.size(); indx++) {
                    if (group == seatsList.get(indx).getGroup()) {
                        List<TicketCollection> ticketCollectionSet = seatsList.get(i).getTickets();
                        for (TicketCollection ticketCollection : ticketCollectionSet) {
                            int num = Integer.parseInt(ticketCollection.getQty());
                            // With three seats in a group, types of qty "1", "2" and "3" stay
                            // visible and a qty "4" type is hidden. A qty that is not an integer
                            // string throws, and the catch ends the whole pass.
                            if (num > seatsInGroup) {
                                ticketCollection.setVisible(false);
                            } else {
                                ticketCollection.setVisible(true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setInitSpinnerTickets ", e);
        }
    }

    /**
     * Recomputes which ticket types each seat in currentSeat's group may show, based on
     * freeSeatsInGroup, the number of still-untied seats in that group.
     */
    private void setSpinnerTickets(POSseat currentSeat) {

        // A free seat has relationId 0, neither main nor partner; currentSeat counts too when it
        // is untied.
        int freeSeatsInGroup = 0;
        for (POSseat s : posSeatListSelectedOriginal) {
            if (s.getRelationId() == 0 && currentSeat.getGroup() == s.getGroup()) {
                freeSeatsInGroup++;
            }
        }

        // Each seat of the group has its visibility set and its spinner refreshed through the
        // adapter by list index i, the position the seat had in the sorted list handed to the
        // adapter.
        for (int i = 0; i < posSeatListSelectedOriginal.size(); i++) {
            if (posSeatListSelectedOriginal.get(i).getGroup() == currentSeat.getGroup()) {
                if (posSeatListSelectedOriginal.get(i).getRelationId() == 0) {
                    // An untied seat may only offer types whose qty fits in the free seats: with 2
                    // free seats, qty "1" and "2" show and qty "3" is hidden.
                    for (TicketCollection ticketCollection : posSeatListSelectedOriginal.get(i).getTickets()) {
                        int num = Integer.parseInt(ticketCollection.getQty());
                        if (num > freeSeatsInGroup) {
                            ticketCollection.setVisible(false);
                        } else {
                            ticketCollection.setVisible(true);
                        }
                    }
                    // The static adapter flag isSelectedByUser is cleared before each spinner
                    // update made from code.
                    NumeredListTicketsAdapter.isSelectedByUser = false;
                    numeredListTicketsAdapter.updateSpinnerTicketsTypes(i, posSeatListSelectedOriginal.get(i).getTickets());

                } else {
                    POSseat currentSeatInGroup = posSeatListSelectedOriginal.get(i);
                    // A tied seat reads the qty of the type at its selected spinner position, so
                    // that position must index into the seat's ticket list.
                    int currentVal = Integer.parseInt((currentSeatInGroup.getTickets().get(currentSeatInGroup.getSelectedSpinnerPosition())).getQty());
                    for (TicketCollection ticketCollection : posSeatListSelectedOriginal.get(i).getTickets()) {
                        int num = Integer.parseInt(ticketCollection.getQty());
                        // A tied seat keeps a type visible if its qty is at most the current
                        // selection's qty or fits in the free seats. For example, with
                        // freeSeatsInGroup 1 and a current qty of 3, qty 2 and 3 show and qty 4
                        // hides.
                        if (num > currentVal && num > freeSeatsInGroup) {
                            ticketCollection.setVisible(false);
                        } else {
                            ticketCollection.setVisible(true);
                        }
                    }
                    NumeredListTicketsAdapter.isSelectedByUser = false;
                    numeredListTicketsAdapter.updateSpinnerTicketsTypes(i, posSeatListSelectedOriginal.get(i).getTickets());

                }
            }
        }

    }

    /**
     * Builds a three-column table for an unnumbered hall: a bold header row (ticket, count
     * selected, price or points) and one row for each ticket type with amount above 0. Each such
     * row adds (price + tax) × amount to the amounts, points × amount to points and tax × amount
     * to tax, in both the InitValue sums and the live totals. A null or empty ticket map returns
     * after the header, with the live totals at 0.
     */
    private void setTicketsForNonNumeredHall() {
        try {

            //titlu
            TableRow rowEventTicket = new TableRow(getActivity());
            rowEventTicket.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            TextView titleSeatLabel = new TextView(getActivity());
            titleSeatLabel.setLayoutParams(new TableRow.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            titleSeatLabel.setPadding(10, 5, 10, 5);
            titleSeatLabel.setText(getResources().getString(R.string.ticket));
            titleSeatLabel.setTypeface(TypefaceHolder.getInstance().getTypeface("Play-Bold.ttf"));
            titleSeatLabel.setGravity(Gravity.LEFT);

            TextView tvSelectedNumTickLabel = new TextView(getActivity());
            tvSelectedNumTickLabel.setLayoutParams(new TableRow.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            tvSelectedNumTickLabel.setPadding(10, 5, 10, 5);
            tvSelectedNumTickLabel.setText(getResources().getString(R.string.ticket_selected));
            tvSelectedNumTickLabel.setTypeface(TypefaceHolder.getInstance().getTypeface("Play-Bold.ttf"));
            tvSelectedNumTickLabel.setGravity(Gravity.LEFT);

            TextView tvPriceLabel = new TextView(getActivity());
            tvPriceLabel.setLayoutParams(new TableRow.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            tvPriceLabel.setPadding(10, 5, 10, 5);
            // The header shows points when POINTS is already the chosen method.
            if (selectedPayMethod == AppData.PAYMETHOD.POINTS) {
                tvPriceLabel.setText(getResources().getString(R.string.points));
            } else {
                tvPriceLabel.setText(getResources().getString(R.string.price));
            }
            tvPriceLabel.setGravity(Gravity.RIGHT);
            tvPriceLabel.setTypeface(TypefaceHolder.getInstance().getTypeface("Play-Bold.ttf"));

            rowEventTicket.addView(titleSeatLabel);
            rowEventTicket.addView(tvSelectedNumTickLabel);
            rowEventTicket.addView(tvPriceLabel);

            rowEventTicket.setBackgroundColor(getResources().getColor(R.color.booking_header_table));
            seatSpecification.addView(rowEventTicket, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));

            // set initial values
            totalAmount = 0;
            totalPointsAmount = 0;
            totalFee = 0;
            totalTax = 0;

            if (bookedDataLocal.getSelectedTickets() == null || bookedDataLocal.getSelectedTickets().isEmpty()) {
                return;
            }
            for (Map.Entry<String, TicketCollection> entry : bookedDataLocal.getSelectedTickets().entrySet()) {
                TicketCollection ticketCollection = entry.getValue();
                String ticket = ticketCollection.getName();
                int ticketsNumSelected = ticketCollection.getAmount();

                // Types with amount 0 get no row and add nothing to any total.
                if (ticketsNumSelected > 0) { // show only with value greater than 0
                    // Price, points and tax are parsed as floats; a value that is not numeric
                    // throws, and the catch ends the table at that type.
                    float price = Float.parseFloat(ticketCollection.getPrice());
                    float tickPoints = Float.parseFloat(ticketCollection.getPoints());
                    float tax = Float.parseFloat(ticketCollection.getTax());

                    TableRow rowSeats = new TableRow(getActivity());
                    rowSeats.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));

                    TextView ticketNameLabel = new TextView(getActivity());
                    ticketNameLabel.setLayoutParams(new TableRow.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    ticketNameLabel.setPadding(10, 10, 10, 5);
                    ticketNameLabel.setText(ticket);
                    ticketNameLabel.setGravity(Gravity.LEFT);

                    TextView txtTicketCount = new TextView(getActivity());
                    txtTicketCount.setLayoutParams(new TableRow.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    txtTicketCount.setPadding(5, 10, 10, 5);
                    txtTicketCount.setText(String.valueOf(ticketsNumSelected));
                    txtTicketCount.setGravity(Gravity.LEFT);

                    TextView txtTicketTotal = new TextView(getActivity());
                    txtTicketTotal.setLayoutParams(new TableRow.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    txtTicketTotal.setGravity(Gravity.RIGHT);
                    txtTicketTotal.setPadding(10, 10, 10, 5);

                    // The row shows the line total without tax: amount × points under POINTS, or
                    // amount × price in the hall currency. Two tickets at "12.50" show 25, while 2
                    // × (12.50 + tax) goes into the totals.
                    if (selectedPayMethod == AppData.PAYMETHOD.POINTS) {
                        txtTicketTotal.setText(String.valueOf((float) ticketsNumSelected * tickPoints));
                    } else {
                        txtTicketTotal.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (float) ticketsNumSelected * price));
                    }

                    rowSeats.addView(ticketNameLabel);
                    rowSeats.addView(txtTicketCount);
                    rowSeats.addView(txtTicketTotal);

                    seatSpecification.addView(rowSeats, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT));

                    // For example, 2 tickets priced 12.50 with tax 1.00 add 27 to both amount sums
                    // and 2 to both tax sums.
                    totalAmountInitValue = totalAmountInitValue + ((price + tax) * (float) ticketsNumSelected);
                    totalPointsAmountInitValue = totalPointsAmountInitValue + (tickPoints * (float) ticketsNumSelected);
                    totalTaxInitValue = totalTaxInitValue + (tax * (float) ticketsNumSelected);

                    totalAmount = totalAmount + ((price + tax) * (float) ticketsNumSelected);
                    totalPointsAmount = totalPointsAmount + (tickPoints * (float) ticketsNumSelected);
                    totalTax = totalTax + (tax * (float) ticketsNumSelected);
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setTicketsForNonNumeredHall ", e);
        }
    }

    /**
     * Appends a label-and-value row with totalTax in the hall currency, and keeps the value view
     * in txtTaxTotal so calculateSeatsAndPrice can update it later. The row is always added but
     * set GONE when the hall's show_tax flag is off or POINTS is already the method. Only this
     * method holds a reference to the row, and nothing in this class makes it visible again.
     */
    private void addTax(boolean isTaxDisplayed) {
        try {
            RelativeLayout relativeLayoutTotalTax = new RelativeLayout(getActivity());
            relativeLayoutTotalTax.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            TextView taxLabel = new TextView(getActivity());
            taxLabel.setPadding(10, 0, 10, 0);
            taxLabel.setText(getResources().getString(R.string.total_tax));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            taxLabel.setLayoutParams(params);
            relativeLayoutTotalTax.addView(taxLabel);

            txtTaxTotal = new TextView(getActivity());
            txtTaxTotal.setPadding(10, 0, 10, 0);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_END);
            txtTaxTotal.setLayoutParams(params2);
            txtTaxTotal.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), totalTax));
            relativeLayoutTotalTax.addView(txtTaxTotal);
            seatSpecification.addView(relativeLayoutTotalTax);

            // Numbered halls get extra top padding to set the row apart from the seat list.
            if (bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL) {
                relativeLayoutTotalTax.setPadding(0, 15, 0, 5);
            }

            if (!isTaxDisplayed || selectedPayMethod == AppData.PAYMETHOD.POINTS) {
                relativeLayoutTotalTax.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addTax ", e);
        }
    }

    /**
     * Shows or hides the contact form used by the MERCURY confirm path. Whichever way the form is
     * switched, a logged-in user's name and email are copied in again from the stored profile.
     */
    private void setMercuryPayment(boolean showPaymentMercury) {
        try {
            mercuryDetailsLinear.setVisibility(showPaymentMercury ? View.VISIBLE : View.GONE);
            if (StorageManager.getInstance().isLoggedIn()) {
                User user = StorageManager.getInstance().getUserData();
                rtMercuryName.setText(user.getFirstName() + " " + user.getSurname());
                rtMercuryEmail.setText(user.getEmail());
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setMercuryPayment ", e);
        }
    }

    /**
     * Writes the total and the amount due. With no method or any currency method, totAmt shows
     * totalAmount and totalDue is totalAmount − rewardsAmount − the typed cash: total 30, rewards
     * 5 and cash "10.00" give 15. Under POINTS both views show totalPointsAmount, and coupons and
     * cash do not enter. Cash text that does not parse throws and is only logged, and tvTotalDue
     * then keeps its old text.
     */
    private void calculateTotalAndTotalDue() {
        try {

            if (selectedPayMethod == null) {
                totAmt.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), totalAmount)); // set total to be payed
                if (!etNcgCashValue.getText().toString().isEmpty()) {
                    tvTotalDue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (totalAmount - rewardsAmount) - Float.parseFloat(etNcgCashValue.getText().toString()))); // set total to be payed
                    totalDue = (totalAmount - rewardsAmount) - Float.parseFloat(etNcgCashValue.getText().toString());
                } else {
                    tvTotalDue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (totalAmount - rewardsAmount))); // set total to be payed
                    totalDue = (totalAmount - rewardsAmount);
                }

            } else {

                switch (selectedPayMethod) {
                    case POINTS:
                        // %.0f rounds to whole points with half-up rounding, so 12.5 points shows
                        // as 13.
                        totAmt.setText(String.format("%.0f", totalPointsAmount)); // set total to be payed
                        tvTotalDue.setText(String.format("%.0f", totalPointsAmount)); // set total to be payed
                        totalDue = totalPointsAmount;
                        break;
                    default:
                        totAmt.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), totalAmount)); // set total to be payed
                        if (!etNcgCashValue.getText().toString().isEmpty()) {
                            tvTotalDue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (totalAmount - rewardsAmount) - Float.parseFloat(etNcgCashValue.getText().toString()))); // set total to be payed
                            totalDue = (totalAmount - rewardsAmount) - Float.parseFloat(etNcgCashValue.getText().toString());
                        } else {
                            tvTotalDue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (totalAmount - rewardsAmount))); // set total to be payed
                            totalDue = (totalAmount - rewardsAmount);
                        }
                        // Setting the cash field to its own text fires its TextWatcher, once
                        // addAppCashPartLayout has installed it. The watcher then checks the cash
                        // against the new totals again and refreshes the redemption and due lines.
                        etNcgCashValue.setText(etNcgCashValue.getText().toString());

                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "calculateTotalAndTotalDue ", e);
        }
    }


    /**
     * Shows the coupon section only for a logged-in user with coupons enabled whose hall has
     * coupons; in every other case the section is hidden. It wires the expand arrow and the info
     * dialog and creates a new CouponsListAdapter, so calling it again, as calculateSeatsAndPrice
     * does, drops the old adapter's spinner state.
     */
    private void addCouponsPartLayout() {

        try {
            areCouponsActive = Utility.isCouponsEnabled();
            if (StorageManager.getInstance().isLoggedIn() && areCouponsActive) {
                //  daca AM LA HALL COUPONS SHOW IF NOT HIDE
                if (bookedDataLocal.getSelectedHall().getCoupons() == null || bookedDataLocal.getSelectedHall().getCoupons().isEmpty()) {
                    vouchersLayout.setVisibility(View.GONE);
                } else {
                    vouchersLayout.setVisibility(View.VISIBLE);
                    arrowCouponsImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (couponsList.getVisibility() == View.VISIBLE) {
                                couponsList.setVisibility(View.GONE);
                                arrowCouponsImg.setImageResource(R.drawable.arrow_down);
                            } else {
                                couponsList.setVisibility(View.VISIBLE);
                                arrowCouponsImg.setImageResource(R.drawable.arrow_up);
                            }
                        }
                    });
                    imgInfoCoupons.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String infoText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.COUPONS_INFO.value());
                            DialogManager.getInstance(getActivity()).alertDialog(infoText, null);
                        }
                    });
                    couponsLayoutManager = new LinearLayoutManager(getActivity());
                    couponsList.setHasFixedSize(true);
                    couponsList.setLayoutManager(couponsLayoutManager);
                    couponsListAdapter = null;
                    couponsListAdapter = new CouponsListAdapter(bookedDataLocal.getSelectedHall().getCoupons(), getActivity(), new CouponsListAdapter.onClickCallback() {
                        // Records the spinner value for coupon. An entry with the same id,
                        // compared ignoring case, gets the new amount; otherwise a new entry with
                        // id, amount and discount is added. rewardsAmount becomes the sum over all
                        // entries, the adapter limits the other spinners, and the cash text is set
                        // again so its watcher recomputes the due with the new rewards.
                        @Override
                        public void onSelectSpinner(Coupon coupon) {
                            float selectedValue = 0;
                            boolean skip = false;

                            if (!selectedCouponList.isEmpty()) {
                                for (SelectedCoupon selectedCoupon : selectedCouponList) {
                                    if (coupon.getCoupon_id().equalsIgnoreCase(selectedCoupon.getCoupon_id())) {
                                        selectedCoupon.setAmount(String.valueOf(coupon.getSelectedSpinnerValue())); // spinner value selected by user
                                        skip = true;
                                        break;
                                    }
                                }
                            }
                            if (!skip) {
                                // if coupons are not added then add new coupon id
                                SelectedCoupon sC = new SelectedCoupon();
                                sC.setCoupon_id(coupon.getCoupon_id());
                                sC.setAmount(String.valueOf(coupon.getSelectedSpinnerValue()));
                                sC.setDiscount(coupon.getDiscount());
                                selectedCouponList.add(sC);
                            }
                            // recalculate value
                            for (SelectedCoupon selectedCoupon : selectedCouponList) {
                                // Each coupon adds amount × discount, cents included. For
                                // example, two coupons of 1 × "2.50" give 5.
                                selectedValue = selectedValue + Integer.parseInt(selectedCoupon.getAmount()) * Float.parseFloat(selectedCoupon.getDiscount());
                            }
                            rewardsAmount = selectedValue;
                            tvRewards.setText("-" + Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), rewardsAmount));

                            // recalculate other spinners values
                            couponsListAdapter.recalculateCouponSpinners(coupon);
                            // The check runs one second later on the thread that created the
                            // Handler. It sums the list again as it is then, and shows the alert
                            // only when no alert dialog is already open.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() { // alert message when exceed max redemption value

                                    float selectedCouponsValue = 0;
                                    for (SelectedCoupon selectedCoupon : selectedCouponList) {
                                        // Uses the same sum as above, compared against
                                        // totalAmount, which includes tax and fee.
                                        selectedCouponsValue = selectedCouponsValue + Integer.parseInt(selectedCoupon.getAmount()) * Float.parseFloat(selectedCoupon.getDiscount());
                                    }
                                    if (selectedCouponsValue > totalAmount && !DialogManager.getInstance(getActivity()).isDialogAlertVisible()) {
                                        DialogManager.getInstance(getActivity()).alertDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.overbudget_coupons_value), null);
                                    }
                                }
                            }, 1000);

                            // An empty field is set to null, which still fires the watcher's
                            // empty-input branch with the new rewards.
                            if (etNcgCashValue.getText().toString().isEmpty()) {
                                etNcgCashValue.setText(null);
                            } else {
                                etNcgCashValue.setText(etNcgCashValue.getText().toString());
                            }
                        }
                    });
                    couponsList.setAdapter(couponsListAdapter);
                }
            } else {
                vouchersLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addCouponsPartLayout ", e);
        }
    }


    /**
     * For a logged-in user with app money on, this shows the cash section and installs its
     * listeners. They move the cursor to the end on focus, pad to two decimals on IME Next or when
     * the soft keyboard closes, and run a TextWatcher that limits the typed cash and updates the
     * redemption and due lines. When the cash covers everything, the watcher switches the method
     * to APP_CURRENCY. Otherwise the section is hidden and no listener is added.
     */
    private void addAppCashPartLayout() {
        try {
            isAppCashActive = Utility.isMoneyEnabled();
            if (StorageManager.getInstance().isLoggedIn() && isAppCashActive) {
                appCashLayout.setVisibility(View.VISIBLE);
                arrowAppCashImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (appCashLayoutItem.getVisibility() == View.VISIBLE) {
                            appCashLayoutItem.setVisibility(View.GONE);
                            arrowAppCashImg.setImageResource(R.drawable.arrow_down);
                        } else {
                            appCashLayoutItem.setVisibility(View.VISIBLE);
                            arrowAppCashImg.setImageResource(R.drawable.arrow_up);
                        }
                    }
                });

                // The money name is read again for the two titles, which take it as a format
                // argument.
                moneyName = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.MONEY_NAME.value());
                payNcgCashTitle.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.pay_with_ncg, moneyName));
                ncgCashMainTitle.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.ncg_cash_title, moneyName));

                imgInfoAppCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String infoText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.APP_CASH_INFO.value());
                        DialogManager.getInstance(getActivity()).alertDialog(infoText, null);
                    }
                });

                // Puts the cursor after the last digit whenever the field gains focus, so typing
                // always appends.
                etNcgCashValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            etNcgCashValue.setSelection(etNcgCashValue.getText().length());// force cursor to the end of digit
                        }
                    }
                });

                etNcgCashValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Returning false leaves the IME's own Next action, such as moving focus,
                        // to run after the padding.
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            if (etNcgCashValue.hasFocus()) {
                                formatAppCashValue();
                            }
                        }

                        return false;
                    }
                });


                // Padding runs each time the soft keyboard hides, whichever field had focus.
                KeyboardUtils.addKeyboardToggleListener(getActivity(), new KeyboardUtils.SoftKeyboardToggleListener() {
                    @Override
                    public void onToggleSoftKeyboard(boolean isVisible) {
                        if (!isVisible) { // close keyboard
                            formatAppCashValue();
                        }
                    }
                });

                etNcgCashValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Every setText below re-enters this method with the new text, so each
                    // correction is followed by a full pass over the corrected value.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().isEmpty()) { //  Empty input

                            // With empty input there is no redemption. The due is shown as
                            // totalAmount − rewardsAmount but never below 0, while totalDue keeps
                            // the raw value, which may be negative.
                            tvRedemption.setText("-" + Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), 0.0f));

                            tvTotalDue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (totalAmount - rewardsAmount) >= 0 ? (totalAmount - rewardsAmount) : 0));
                            totalDue = (totalAmount - rewardsAmount);
                            // When coupons already cover the total, app money pays: APP_CURRENCY
                            // is chosen, the payment buttons are dimmed, the MERCURY form is
                            // hidden and the confirm wording switches. Otherwise the last clicked
                            // button is clicked again through selectedPayMethodLocal to restore
                            // its method.
                            if (totalDue <= 0) {
                                selectedPayMethod = AppData.PAYMETHOD.APP_CURRENCY;
                                bookedDataLocal.setSelectedPaymentType(selectedPayMethod); // PAY WITH MONEY FROM APP
                                enableDisablePaymentButtons(false);
                                setMercuryPayment(false);
                                changeTermsConditions(true);
                            } else {
                                enableDisablePaymentButtons(true);
                                changeTermsConditions(false);
                                clickOnPaymentButton(selectedPayMethodLocal.value());
                            }
                        } else {

                            // A leading point is cleared at once, and the empty-input branch then
                            // runs.
                            if (etNcgCashValue.getText().charAt(0) == '.') {
                                etNcgCashValue.setText(null);
                            } else {

                                // Leading zeros are trimmed one pass at a time: "00" becomes "0"
                                // because the char at index 1 is '0' and its first occurrence is
                                // removed, "05" becomes "5", and "0.5" is kept. Each correction
                                // puts the cursor at the end.
                                if (s.toString().startsWith("00")) {
                                    etNcgCashValue.setText(s.toString().replaceFirst(String.valueOf(s.toString().charAt(1)), ""));
                                    Selection.setSelection(etNcgCashValue.getText(), etNcgCashValue.getText().length());
                                } else {
                                    if (s.toString().length() >= 2 && s.toString().charAt(0) == '0' && s.toString().charAt(1) != '.') {
                                        etNcgCashValue.setText(s.toString().replaceFirst(String.valueOf(s.toString().charAt(0)), ""));
                                        Selection.setSelection(etNcgCashValue.getText(), etNcgCashValue.getText().length());
                                    }
                                }

                                // The cap is the user's balance: the money string is parsed as a
                                // double, passed through Utility.formatValueWithDecimals and
                                // parsed back to a float.
                                float totalCashAmount = Float.parseFloat(Utility.formatValueWithDecimals(Double.parseDouble(StorageManager.getInstance().getUserData().getMoney())));
                                // Above the balance, the field is set to the smaller of the
                                // balance and the due after coupons. With balance 20, total 30 and
                                // rewards 5 (due 25), typing 40 sets 20 in DECIMAL_PATTERN form;
                                // the next pass finds 20 within both limits and leaves a due of 5.
                                // If coupons already exceed the total, the field is cleared.
                                if (Float.parseFloat(s.toString()) > totalCashAmount) {

                                    if (totalCashAmount < (totalAmount - rewardsAmount)) {
                                        // in case that user money is less then max value
                                        etNcgCashValue.setText(String.format(AppData.DECIMAL_PATTERN, totalCashAmount >= 0 ? totalCashAmount : 0.0f));
                                    } else {
                                        if ((totalAmount - rewardsAmount) >= 0) {
                                            // user money > booked value
                                            etNcgCashValue.setText(String.format(AppData.DECIMAL_PATTERN, (totalAmount - rewardsAmount)));
                                        } else {  // booking price  0
                                            etNcgCashValue.setText(null);
                                        }
                                    }
                                } else {

                                    // Within the balance but above the due after coupons, the
                                    // field is cut down to that due, or cleared when coupons
                                    // exceed the total.
                                    if (Float.parseFloat(s.toString()) > (totalAmount - rewardsAmount)) {
                                        if ((totalAmount - rewardsAmount) >= 0) {
                                            etNcgCashValue.setText(String.format(AppData.DECIMAL_PATTERN, (totalAmount - rewardsAmount)));
                                        } else {
                                            etNcgCashValue.setText(null);
                                        }
                                    }

                                    // Redemption and due are read from the field's current text,
                                    // which the lines above may have just replaced; the due shown
                                    // never goes below 0.
                                    tvRedemption.setText("-" + Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), Float.parseFloat(!etNcgCashValue.getText().toString().isEmpty() ? etNcgCashValue.getText().toString() : "0")));
                                    float remainingDue = (totalAmount - rewardsAmount) - Float.parseFloat(!etNcgCashValue.getText().toString().isEmpty() ? etNcgCashValue.getText().toString() : "0");
                                    tvTotalDue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), remainingDue >= 0 ? remainingDue : 0));

                                    totalDue = (totalAmount - rewardsAmount) - Float.parseFloat(!etNcgCashValue.getText().toString().isEmpty() ? etNcgCashValue.getText().toString() : "0");
                                    // Cash that covers the rest selects APP_CURRENCY as in the
                                    // empty branch. Otherwise the buttons come back, the MERCURY
                                    // form is shown again while that method is held, and the last
                                    // button is clicked again.
                                    if (totalDue <= 0) {
                                        selectedPayMethod = AppData.PAYMETHOD.APP_CURRENCY;
                                        bookedDataLocal.setSelectedPaymentType(selectedPayMethod); // PAY WITH MONEY FROM APP
                                        enableDisablePaymentButtons(false);
                                        setMercuryPayment(false);
                                        changeTermsConditions(true);

                                    } else {
                                        // show again buttons
                                        enableDisablePaymentButtons(true);
                                        changeTermsConditions(false);
                                        // show mercury form again if it is the selected method
                                        if (selectedPayMethod == AppData.PAYMETHOD.MERCURY) {
                                            setMercuryPayment(true);
                                        }
                                        clickOnPaymentButton(selectedPayMethodLocal.value());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            } else {
                appCashLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addAppCashPartLayout ", e);
        }
    }


    private void addConvenienceFee() { // ticket fee of the selected pay method

        try {

            // Finds the hall's fee entry whose pay_method matches the selected method's value,
            // ignoring case. For each match the totals are rebuilt from the InitValue sums plus
            // ticketNum × fee: InitValue amount 40, ticketNum 3 and fee "2.50" give totalAmount
            // 47.5 and totalFee 7.5. A method with no entry leaves the totals unchanged.
            if (bookedDataLocal.getSelectedHall().getPay_methods() != null && bookedDataLocal.getSelectedHall().getPay_methods().size() > 0) {
                List<PayMethodFee> payMethodFeeList = bookedDataLocal.getSelectedHall().getPay_methods();
                for (int i = 0; i < payMethodFeeList.size(); i++) {
                    if (payMethodFeeList.get(i).getPay_method().equalsIgnoreCase(selectedPayMethod.value())) {
                        Float fee = Float.valueOf(payMethodFeeList.get(i).getTicket_fee()); // take ticket fee param
                        if (fee > 0) {
                            // A fee row is created and appended only when none exists or the last
                            // one was hidden. A hidden row stays in the table, and the new row is
                            // added after it.
                            if (relativeLayoutFee == null || relativeLayoutFee.getVisibility() == View.GONE) {
                                relativeLayoutFee = new RelativeLayout(getActivity());
                                RelativeLayout.LayoutParams paramsTotal = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                                relativeLayoutFee.setLayoutParams(paramsTotal);

                                TextView feeTextView = new TextView(getActivity());
                                feeTextView.setPadding(10, 12, 10, 0);
                                feeTextView.setText(getResources().getString(R.string.ticket_fee));

                                RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                paramsText.addRule(RelativeLayout.ALIGN_PARENT_START);
                                feeTextView.setLayoutParams(paramsText);
                                relativeLayoutFee.addView(feeTextView);

                                txtFeeValue = new TextView(getActivity());
                                txtFeeValue.setPadding(10, 12, 10, 0);

                                RelativeLayout.LayoutParams paramsValue = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                paramsValue.addRule(RelativeLayout.ALIGN_PARENT_END);
                                txtFeeValue.setLayoutParams(paramsValue);

                                relativeLayoutFee.addView(txtFeeValue);
                                seatSpecification.addView(relativeLayoutFee);
                            }

                            if (selectedPayMethod == AppData.PAYMETHOD.POINTS) {
                                // Under POINTS the fee is shown as a plain number, and the line
                                // further down also adds it to the points total.
                                txtFeeValue.setText(String.valueOf(ticketNum * fee));
                            } else {
                                txtFeeValue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (float) ticketNum * fee));
                            }
                        } else {
                            // A zero fee hides the row, but the totals below are still rebuilt
                            // with it, which also drops a fee left by an earlier method.
                            if (relativeLayoutFee != null) {
                                relativeLayoutFee.setVisibility(View.GONE);
                            }
                        }
                        totalAmount = totalAmountInitValue + ((float) ticketNum * fee);
                        totalPointsAmount = totalPointsAmountInitValue + ((float) ticketNum * fee);
                        totalFee = totalFeeInitValue + ((float) ticketNum * fee);
                        // Redraws totAmt and tvTotalDue with the rebuilt totals.
                        calculateTotalAndTotalDue();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addConvenienceFee ", e);
        }
    }

    /**
     * Recomputes totals after a numbered-hall ticket change. ticketNum becomes the number of
     * selected seats, partners included, and amounts, tax and points are summed again from the
     * counted seats. Coupons are cleared and their section rebuilt, and the cash field is written
     * again, capped at totalAmount, which fires its watcher to recompute the due.
     */
    private void calculateSeatsAndPrice() {

        ticketNum = selectedSeats.size();

        totalAmount = 0;
        totalTax = 0;
        totalPointsAmount = 0;
        rewardsAmount = 0;
        selectedCouponList.clear(); // reset coupons on each recalculation


        for (Map.Entry<Long, POSseat> entry : selectedSeats.entrySet()) {
            if ((!entry.getValue().isMainInGroup() && entry.getValue().getRelationId() == 0)
                    || (entry.getValue().isMainInGroup() && entry.getValue().getRelationId() != 0)) {
                totalAmount = totalAmount + (Float.valueOf(entry.getValue().getSeat_price()) + Float.valueOf(entry.getValue().getSeat_tax()));
                totalTax = totalTax + (Float.valueOf(entry.getValue().getSeat_tax()));
                // Points are parsed with Integer.valueOf here, so this sum expects whole-number
                // point strings.
                totalPointsAmount = totalPointsAmount + Integer.valueOf(entry.getValue().getPoints());
            }
        }
        // totalFee is the value addConvenienceFee has just set; it is added to the points total as
        // well, as addConvenienceFee does for POINTS.
        totalAmount = totalAmount + totalFee;
        totalPointsAmount = totalPointsAmount + totalFee;

        if (txtTaxTotal != null) {
            txtTaxTotal.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), totalTax));

        } // generated only with input

        if (selectedPayMethod == null) {
            totAmt.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), totalAmount)); // set total to be payed
            if (!etNcgCashValue.getText().toString().isEmpty()) {
                tvTotalDue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (totalAmount - rewardsAmount) - Float.parseFloat(etNcgCashValue.getText().toString()))); // set total to be payed
                totalDue = (totalAmount - rewardsAmount) - Float.parseFloat(etNcgCashValue.getText().toString());
            } else {
                tvTotalDue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (totalAmount - rewardsAmount))); // set total to be payed
                totalDue = (totalAmount - rewardsAmount);
            }
        } else {
            switch (selectedPayMethod) {
                case POINTS:
                    totAmt.setText(String.format("%.0f", totalPointsAmount)); // set total to be payed

                    tvTotalDue.setText(String.format("%.0f", totalPointsAmount)); // set total to be payed
                    totalDue = totalPointsAmount;
                    break;
                default:
                    totAmt.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), totalAmount)); // set total to be payed
                    if (!etNcgCashValue.getText().toString().isEmpty()) {
                        tvTotalDue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (totalAmount - rewardsAmount) - Float.parseFloat(etNcgCashValue.getText().toString()))); // set total to be payed
                        totalDue = (totalAmount - rewardsAmount) - Float.parseFloat(etNcgCashValue.getText().toString());
                    } else {
                        tvTotalDue.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), (totalAmount - rewardsAmount))); // set total to be payed
                        totalDue = (totalAmount - rewardsAmount);
                    }
                    break;
            }
        }

        // The old adapter reference is dropped before addCouponsPartLayout creates a new one, in
        // step with the coupon list cleared above.
        couponsListAdapter = null;

        tvRewards.setText("-" + Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), 0.0f));
        addCouponsPartLayout();


        // Rewards were just zeroed, so totalAmount is the whole due. A cash value below it is
        // kept, otherwise totalAmount replaces it, both written in DECIMAL_PATTERN form; an empty
        // field stays empty. Either way setText fires the watcher.
        if (!etNcgCashValue.getText().toString().isEmpty()) {
            float localValue = Float.parseFloat(etNcgCashValue.getText().toString());
            float localTotal = totalAmount;
            if (localValue < localTotal) {
                etNcgCashValue.setText(String.format(AppData.DECIMAL_PATTERN, localValue));
            } else {
                etNcgCashValue.setText(String.format(AppData.DECIMAL_PATTERN, localTotal));
            }
        } else {
            etNcgCashValue.setText(null);
        }
    }

    // generate payment background buttons
    private void generatePaymentButtons() {

        // Creates one image button for each option from LocalCacheData.checkPaymentOptions and
        // tags it with the option string. Its listener selects the method, applies the fee again
        // and moves the pressed and selected state from the previous button to this one. The first
        // button of a fresh view is clicked at once, so a method and its fee are set before the
        // totals are drawn. With no options the holder keeps its layout visibility.
        try {
            payment_options_buttons_holder.removeAllViews();
            payment_options_buttons_holder.invalidate();
            paymentButtonsList = new ArrayList<>();
            View buttonView = null;
            ImageView paymentBtn = null;

            List<String> paymentOptions = LocalCacheData.getInstance().checkPaymentOptions();
            if (!paymentOptions.isEmpty()) {
                for (String s : paymentOptions) {
                    buttonView = layoutInflate.inflate(R.layout.payment_image_button, null);
                    paymentBtn = (ImageView) buttonView.findViewById(R.id.paymentBtnImg);
                    // An option that matches none of these keeps the layout's own image but still
                    // gets a tag and listener; clickOnPaymentButton then changes nothing for it.
                    if (AppData.PAYMENT_TYPES.PAY_EWAY.value().equalsIgnoreCase(s)) {
                        paymentBtn.setImageResource(R.drawable.g_pay);
                    } else if (AppData.PAYMENT_TYPES.PAY_MERCURY.value().equalsIgnoreCase(s)) {
                        paymentBtn.setImageResource(R.drawable.vantiv_pay);
                    } else if (AppData.PAYMENT_TYPES.PAY_RETRIEVER.value().equalsIgnoreCase(s)) {
                        paymentBtn.setImageResource(R.drawable.heartland_pay);
                    } else if (AppData.PAYMENT_TYPES.PAY_MSU.value().equalsIgnoreCase(s)) {
                        paymentBtn.setImageResource(R.drawable.msu_pay);
                    } else if (AppData.PAYMENT_TYPES.PAY_POINTS.value().equalsIgnoreCase(s)) {
                        paymentBtn.setImageResource(R.drawable.heartland_pay);
                    } else if (AppData.PAYMENT_TYPES.RESERVATION_BTN.value().equalsIgnoreCase(s)) {
                        paymentBtn.setImageResource(R.drawable.reserve_pay);
                    }
                    paymentBtn.setTag(s);
                    paymentBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            clickOnPaymentButton(clickedView.getTag().toString());


                            // add or remove fee from booking
                            addConvenienceFee();

                            // Only one button looks pressed and selected at a time: the previous
                            // one is cleared before the clicked one is marked.
                            if (clickedViewPayment == null) {
                                clickedView.setPressed(true);
                                clickedView.setSelected(true);
                                clickedViewPayment = clickedView;
                            } else {
                                clickedViewPayment.setPressed(false);
                                clickedViewPayment.setSelected(false);
                                clickedView.setPressed(true);
                                clickedView.setSelected(true);
                                clickedViewPayment = clickedView;
                            }
                        }
                    });
                    payment_options_buttons_holder.addView(buttonView);
                    paymentButtonsList.add(paymentBtn);

                    // performClick runs the listener above at once, and only for the first button
                    // created.
                    if (!firstPaymentButtonInitialized) {
                        paymentBtn.performClick();
                        firstPaymentButtonInitialized = true;
                    }
                }

                payment_options_buttons_holder.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "checkPaymentOptions ", e);

        }
    }

    /**
     * Sets enabled, clickable and focusable on every button and on their holder, and dims them to
     * half alpha when disabling. The holder settings are applied again on each loop pass; with no
     * buttons nothing changes, the holder included.
     */
    private void enableDisablePaymentButtons(boolean enabled) {
        try {
            if (paymentButtonsList != null && !paymentButtonsList.isEmpty()) {
                for (ImageView btnListItem : paymentButtonsList) {
                    btnListItem.setEnabled(enabled);
                    btnListItem.setClickable(enabled);
                    btnListItem.setFocusable(enabled);
                    btnListItem.setAlpha(enabled ? 1.0f : 0.5f);
                    payment_options_buttons_holder.setClickable(enabled);
                    payment_options_buttons_holder.setEnabled(enabled);
                    payment_options_buttons_holder.setFocusable(enabled);
                    payment_options_buttons_holder.setAlpha(enabled ? 1.0f : 0.5f);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "enableDisablePaymentButtons ", e);
        }
    }

    /**
     * With show set to true, the button and terms use the app cash wording. The terms text only
     * switches when both moneyName and termsUrl are set.
     */
    private void changeTermsConditions(boolean show) {
        try {
            if (show) {
                btnConfirm.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.confirm_payment));
                if (moneyName != null && termsUrl != null) {
                    txtConfirm.setText(Html.fromHtml(String.format(getString(R.string.terms_conditions_app_cash), termsUrl)));
                    txtConfirm.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                btnConfirm.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.proceed_with_payment));
                txtConfirm.setText(Html.fromHtml(String.format(getString(R.string.terms_conditions), termsUrl)));
                txtConfirm.setMovementMethod(LinkMovementMethod.getInstance());

            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "changeTermsConditions ", e);
        }
    }

    /**
     * Toggles the ticket spinner in each row view the numbered adapter has recorded, and every
     * coupon spinner. Either adapter may be null, as in an unnumbered hall or with coupons off,
     * and is then skipped.
     */
    private void enableDisableSpinners(boolean enabled) {
        try {
            if (numeredListTicketsAdapter != null && numeredListTicketsAdapter.getRowViewsList() != null && !numeredListTicketsAdapter.getRowViewsList().isEmpty()) {
                for (View viewItem : numeredListTicketsAdapter.getRowViewsList()) {
                    Spinner spinnerTicket = (Spinner) viewItem.findViewById(R.id.ticketSpn);
                    if (spinnerTicket != null) {
                        spinnerTicket.setEnabled(enabled);
                        spinnerTicket.setClickable(enabled);
                    }

                }
            }

            if (couponsListAdapter != null && couponsListAdapter.getCouponSpinnersHolders() != null) {
                for (CouponSpinnersHolder holder : couponsListAdapter.getCouponSpinnersHolders()) {
                    Spinner spinner = holder.getSpinner();
                    spinner.setEnabled(enabled);
                    spinner.setClickable(enabled);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "enableDisableSpinners ", e);
        }
    }


    /**
     * Turns a button tag into a method. It sets selectedPayMethod, selectedPayMethodLocal and the
     * booking's payment type, shows the MERCURY form only for PAY_MERCURY, and switches to card
     * wording unless app cash is active, when the cash watcher sets the wording instead.
     * RESERVATION always gets the plain confirm label. An unknown tag changes nothing, and the fee
     * is applied by the button listener afterwards.
     */
    private void clickOnPaymentButton(String payment_tag) {

        try {
            if (AppData.PAYMENT_TYPES.PAY_EWAY.value().equalsIgnoreCase(payment_tag)) {
                // pay by Eway
                selectedPayMethod = AppData.PAYMETHOD.EWAY;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.PAY_EWAY;
                bookedDataLocal.setSelectedPaymentType(selectedPayMethod); // PAY WITH Eway
                setPaymentForm(AppData.PAYMENT_TYPES.PAY_EWAY.value());
                if (!isAppCashActive) {
                    changeTermsConditions(false); // if change payMethod then change button label
                }
            } else if (AppData.PAYMENT_TYPES.PAY_RETRIEVER.value().equalsIgnoreCase(payment_tag)) {
                // pay by Heartland
                selectedPayMethod = AppData.PAYMETHOD.RETRIEVER;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.PAY_RETRIEVER;
                bookedDataLocal.setSelectedPaymentType(selectedPayMethod); // PAY WITH HEARTLAND
                setPaymentForm(AppData.PAYMENT_TYPES.PAY_RETRIEVER.value());
                if (!isAppCashActive) {
                    changeTermsConditions(false);
                }
            } else if (AppData.PAYMENT_TYPES.PAY_MERCURY.value().equalsIgnoreCase(payment_tag)) {
                // pay by Mercury
                selectedPayMethod = AppData.PAYMETHOD.MERCURY;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.PAY_MERCURY;
                bookedDataLocal.setSelectedPaymentType(selectedPayMethod); // PAY WITH Mercury
                setPaymentForm(AppData.PAYMENT_TYPES.PAY_MERCURY.value());
                if (!isAppCashActive) {
                    changeTermsConditions(false); // if change payMethod then change button label
                }

            } else if (AppData.PAYMENT_TYPES.PAY_MSU.value().equalsIgnoreCase(payment_tag)) {
                // pay by MSU
                selectedPayMethod = AppData.PAYMETHOD.MSU;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.PAY_MSU;
                bookedDataLocal.setSelectedPaymentType(AppData.PAYMETHOD.MSU);
                setPaymentForm(AppData.PAYMENT_TYPES.PAY_MSU.value());
                if (!isAppCashActive) {
                    changeTermsConditions(false); // if change payMethod then change button label
                }

            } else if (AppData.PAYMENT_TYPES.PAY_POINTS.value().equalsIgnoreCase(payment_tag)) {
                // pay by points
                selectedPayMethod = AppData.PAYMETHOD.POINTS;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.PAY_POINTS;
                bookedDataLocal.setSelectedPaymentType(selectedPayMethod);
                setPaymentForm(AppData.PAYMENT_TYPES.PAY_POINTS.value());
                if (!isAppCashActive) {
                    changeTermsConditions(false); // if change payMethod then change button label
                }

            } else if (AppData.PAYMENT_TYPES.RESERVATION_BTN.value().equalsIgnoreCase(payment_tag)) {
                // reservation
                selectedPayMethod = AppData.PAYMETHOD.RESERVATION;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.RESERVATION_BTN;
                bookedDataLocal.setSelectedPaymentType(selectedPayMethod);
                setPaymentForm(AppData.PAYMENT_TYPES.RESERVATION_BTN.value());
                btnConfirm.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.confirm));
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "clickOnPaymentButton ", e);
        }
    }

    /**
     * Only PAY_MERCURY shows the MERCURY contact form; every other known type hides it, and an
     * unknown type leaves it as it is.
     */
    private void setPaymentForm(String paymentTypeName) {
        try {
            if (AppData.PAYMENT_TYPES.PAY_EWAY.value().equalsIgnoreCase(paymentTypeName)) {
                setMercuryPayment(false);
            } else if (AppData.PAYMENT_TYPES.PAY_RETRIEVER.value().equalsIgnoreCase(paymentTypeName)) {
                setMercuryPayment(false);
            } else if (AppData.PAYMENT_TYPES.PAY_MERCURY.value().equalsIgnoreCase(paymentTypeName)) {
                setMercuryPayment(true);
            } else if (AppData.PAYMENT_TYPES.PAY_MSU.value().equalsIgnoreCase(paymentTypeName)) {
                setMercuryPayment(false);
            } else if (AppData.PAYMENT_TYPES.PAY_POINTS.value().equalsIgnoreCase(paymentTypeName)) {
                setMercuryPayment(false);
            } else if (AppData.PAYMENT_TYPES.RESERVATION_BTN.value().equalsIgnoreCase(paymentTypeName)) {
                setMercuryPayment(false);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setPaymentForm ", e);
        }
    }

    /**
     * Pads the cash text to two decimals. "12" becomes "12.00" and "12.5" becomes "12.50"; "12."
     * splits into one part and becomes "12.00"; "12.50" is left alone. Text with more than one
     * point gets "00" appended, and empty text is set to null. Each setText fires the cash
     * watcher.
     */
    private void formatAppCashValue() {

        try {
            String inputString = etNcgCashValue != null ? etNcgCashValue.getText().toString() : "";
            if (!inputString.isEmpty()) {
                if (inputString.contains(".")) {
                    String fparts[] = inputString.split("\\.");
                    if (fparts.length == 1) {
                        etNcgCashValue.setText(inputString + "00");
                    } else {
                        if (fparts.length == 2) {
                            if (fparts[1] != null && fparts[1].length() == 1) {
                                etNcgCashValue.setText(inputString + "0");
                            }
                        } else {
                            etNcgCashValue.setText(inputString + "00");
                        }
                    }
                } else {
                    etNcgCashValue.setText(inputString + ".00");
                }
            } else {
                if (etNcgCashValue != null) {
                    etNcgCashValue.setText(null);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "formatAppCashValue ", e);
        }
    }


    /**
     * A message that is not empty goes to the ProgressBarManager dialog, which exists only after
     * setLayoutData; with no message the inline loader bar is shown instead.
     */
    @Override
    public void showProgressDialog(String strText) {
        if (strText != null && !strText.isEmpty()) {  // if message is passed then display custom dialog
            if (mConnectionProgressDialog != null) {
                mConnectionProgressDialog.displayProgressDialogMessage(strText);
            }
        } else {
            if (loader_bar.getVisibility() == View.GONE || loader_bar.getVisibility() == View.INVISIBLE) {
                loader_bar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both the inline bar and the dialog, whichever of them was shown.
     */
    @Override
    public void hideProgressDialog() {
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean online) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unbinds the views, zeroes the totals and the first-click flag, and cancels the card timer.
     * The static seat map, coupon list and booking stay set; newInstance and onCreateView reset
     * the method and the coupons for the next screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        resetCompleteFormWithTickets();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Zeroes the instance and static totals, so the next view starts from 0; the seat and ticket
     * builders add to the InitValue sums without clearing them.
     */
    private void resetCompleteFormWithTickets() {
        try {
            firstPaymentButtonInitialized = false; // reset payment button click
            relativeLayoutFee = null;

            totalAmount = 0;
            totalPointsAmount = 0;
            totalTax = 0;

            totalAmountInitValue = 0;
            totalPointsAmountInitValue = 0;
            totalTaxInitValue = 0;
            totalFeeInitValue = 0;

            rewardsAmount = 0;
            totalFee = 0;
            totalDue = 0;
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "resetCompleteFormWithTickets error:  ", e);
        }
    }


    /**
     * Shows the home action bar and titles the toolbar with the selected location's name, or with
     * the app name when no location is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).setHome();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), false);
        }
    }

    /**
     * Continues once the POS request returns a booking id; a null or empty id does nothing.
     * RETRIEVER and EWAY open the card form with its timer, and MERCURY and MSU move to web-view
     * fragments, MERCURY also passing uuid. POINTS, RESERVATION and APP_CURRENCY confirm at once
     * with approved "1".
     */
    @Override
    public void POSserviceSuccess(String bookingId, String uuid) { //UUID
        bookingIdLocal = bookingId;
        if (bookingIdLocal != null && !bookingIdLocal.isEmpty()) {
            BookEventConfirmationRequest bookEventConfirmationRequest = new BookEventConfirmationRequest();
            // APP_CURRENCY also sends a logged-in user's name and email as pos data; a guest is
            // sent as app user id -1 with no pos data.
            switch (selectedPayMethod) {
                case RETRIEVER:
                case EWAY:
                    paymentFragmentPresenter.getView().hideProgressDialog();
                    setPayRetrieverView();
                    break;
                case MERCURY:
                    FragmentSetter.getInstance(getActivity()).setMercuryWebviewFragment(bookingIdLocal, uuid);
                    break;
                case MSU:
                    FragmentSetter.getInstance(getActivity()).setMsuWebviewFragment(bookingIdLocal);
                    break;
                case POINTS:
                case RESERVATION:
                    if (StorageManager.getInstance().isLoggedIn()) {
                        bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                    } else {
                        bookEventConfirmationRequest.setApp_user_id(String.valueOf(-1));
                    }
                    bookEventConfirmationRequest.setBooking_id(bookingIdLocal);
                    bookEventConfirmationRequest.setApproved("1");
                    bookEventConfirmationRequest.setTransaction_id(transactionID);
                    paymentFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);
                    break;
                case APP_CURRENCY:
                    if (StorageManager.getInstance().isLoggedIn()) {
                        bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));

                        User user = StorageManager.getInstance().getUserData();
                        String userName = user.getFirstName() + " " + user.getSurname();
                        String userEmail = user.getEmail();

                        HashMap<String, String> posData = new HashMap<>();
                        posData.put("name", userName);
                        posData.put("email", userEmail);
                        bookEventConfirmationRequest.setPos_data(posData);
                    } else {
                        bookEventConfirmationRequest.setApp_user_id(String.valueOf(-1));
                    }
                    bookEventConfirmationRequest.setBooking_id(bookingIdLocal);
                    bookEventConfirmationRequest.setApproved("1");
                    bookEventConfirmationRequest.setTransaction_id(transactionID);
                    paymentFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any error that is not empty is shown as a toast. For the two seat-taken messages, matched
     * ignoring case, the booking-confirmed flag is set and this screen is popped first.
     */
    @Override
    public void POSserviceFailure(String error) {
        if (error != null && !error.isEmpty()) {

            if (error.equalsIgnoreCase("Seat has already been selected") || error.equalsIgnoreCase("Seat is unavailable")) {
                LocalCacheData.getInstance().setBookingConfirmed(true);
                getFragmentManager().popBackStack();
            }

            Utility.showToast(error);
        }
    }

    /**
     * A logged-in user's profile is refreshed first. With a booking in the answer the purchase
     * dialog opens; its Close and a finished cancel both leave through leavePayment. Without a
     * booking, a message alert pops one screen on OK, and with neither one screen is popped at
     * once. A null response does nothing.
     */
    @Override
    public void BookEventConfirmationSuccess(BookEventConfirmationResponse bookEventConfirmationResponse) {
        if (bookEventConfirmationResponse != null) {
            if (StorageManager.getInstance().isLoggedIn()) {
                CommonActionsManager.getInstance().refreshUserProfileData();
            }

            if (bookEventConfirmationResponse.getBooking() != null) {
                DialogManager.getInstance(getActivity()).showBookingDetailsDialog(AppData.BOOKING_DETAILS.PURCHASE, bookEventConfirmationResponse.getBooking(), bookEventConfirmationResponse.getMsg(), new DialogManager.orderDetailsDialogButtons() {
                    @Override
                    public void onClose() {
                        leavePayment();
                    }

                    @Override
                    public void onCancelOrder(Booking b) {

                    }

                    @Override
                    public void onCancelReservation() {
                        paymentFragmentPresenter.cancelReservation(bookEventConfirmationResponse.getBooking().getBooking_id());
                    }
                });
            } else if (bookEventConfirmationResponse.getMsg() != null && !bookEventConfirmationResponse.getMsg().isEmpty()) {

                DialogManager.getInstance(getActivity()).alertDialog(bookEventConfirmationResponse.getMsg(), new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void negativeClick() {

                    }
                });
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Shows any error, then unlocks every control that the confirm click or the card form locked,
     * so the order can be changed and sent again.
     */
    @Override
    public void BookEventConfirmationFailure(String error) {
        if (error != null && !error.isEmpty()) {
            Utility.showToast(error);
        }

        chkConfirm.setClickable(true);
        chkConfirm.setEnabled(true);
        txtConfirm.setClickable(true);
        txtConfirm.setEnabled(true);
        btnConfirm.setClickable(true);
        btnConfirm.setEnabled(true);
        etNcgCashValue.setClickable(true);
        etNcgCashValue.setEnabled(true);
        enableDisablePaymentButtons(true);
        enableDisableSpinners(true);
    }

    /**
     * Serializes the token with Gson into the "token" field of the pos data, next to name, email
     * and zip from the card form, and confirms the booking. A null token restarts the countdown
     * that purchase cancelled; CountDownTimer.start begins again from the full six minutes.
     */
    @Override
    public void getHeartlandTokenOnComplete(HLToken token) {
        Gson gson = new Gson();
        String tokenValue = gson.toJson(token);
        if (token == null) {
            countDownTimer.start();
            Utility.showToast("Heartland communication error.");
            hideProgressDialog();
        } else {
            HashMap<String, String> posData = new HashMap<>();
            posData.put("name", rtName.getText().toString());
            posData.put("email", rtEmail.getText().toString());
            posData.put("zip", rtZip.getText().toString());
            posData.put("token", tokenValue);

            BookEventConfirmationRequest bookEventConfirmationRequest = new BookEventConfirmationRequest();
            if (StorageManager.getInstance().isLoggedIn()) {
                bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
            } else {
                bookEventConfirmationRequest.setApp_user_id(String.valueOf(-1));
            }

            bookEventConfirmationRequest.setBooking_id(bookingIdLocal);
            bookEventConfirmationRequest.setApproved("1");
            bookEventConfirmationRequest.setTransaction_id(transactionID);
            bookEventConfirmationRequest.setPos_data(posData);
            paymentFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);

        }
    }

    /**
     * Shows the answer as the order history does, refreshes the profile after a cancel, and then
     * leaves the screen as the booking dialog's Close does.
     */
    @Override
    public void cancelReservationDone(String msg, boolean cancelled) {
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
        }
        if (cancelled) {
            CommonActionsManager.getInstance().refreshUserProfileData();
        }
        leavePayment();
    }

    /**
     * Pops the back stack three times, past payment, booking and the show's preview.
     */
    private void leavePayment() {
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();
    }

    /**
     * Reports the error and hides progress; this path does not restart the countdown.
     */
    @Override
    public void getHeartlandTokenFailure() {
        Utility.showToast("Heartland communication error.");
        hideProgressDialog();
    }

    /**
     * Orders seat ids by the row, then the seat number, of the seats they map to in base. Row 2
     * seat 5 against row 2 seat 3 gives 2, so seat 3 comes first. A lookup that throws, as for an
     * id not in base, is logged and answers 1.
     */
    class selectedSeatsComparator implements Comparator<Object> {
        Map<Long, POSseat> base;

        public selectedSeatsComparator(Map<Long, POSseat> base) {
            super();
            this.base = base;
        }

        public int compare(Object a, Object b) {

            try {
                int seatRowA = base.get(a).getSeat_row();
                int SeatRowB = base.get(b).getSeat_row();
                if (SeatRowB != seatRowA) {
                    return seatRowA - SeatRowB;
                } else {
                    return base.get(a).getSeat_num() - base.get(b).getSeat_num();
                }
            } catch (Exception e) {
                Log.d(TAG, "Compare failed " + a.toString() + " - " + b.toString());
            }
            return 1;
        }
    }


    // for numeric keyboard
    class DecimalDigitsInputFilter implements InputFilter {

        private Pattern mPattern;

        /**
         * For (7, 2) the pattern is up to six digits taken possessively, then an optional point
         * followed by at most one digit; the other alternatives are the empty string and a lone
         * point.
         */
        DecimalDigitsInputFilter(int digitsBeforePoint, int digitsAfterPoint) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforePoint - 1) + "}+((\\.[0-9]{0," + (digitsAfterPoint - 1) + "})?)||(\\.)?");
        }

        /**
         * Matches dest, the text before this edit. When it fits the pattern, the edit goes
         * through; otherwise the inserted text becomes "". So "12.3" accepts one more digit to
         * give "12.34", and after that typed characters are dropped. Deletions still apply,
         * because their source is already empty.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    /**
     * Checks the card form and starts payment for the held method. The order is: all fields
     * filled, valid email, email repeated for guests, an expiry with non-zero parts, card length
     * within the AppData bounds, and a CVV of 3 or 4 characters. The first failure shows a toast
     * and returns.
     */
    private void purchase() {
        try {
            String name = rtName.getText().toString();
            String email = rtEmail.getText().toString();
            String emailConfirm = rtEmailConfirm.getText().toString();
            String ccNumber = rtCardNumber.getText().toString();
            String expires = rtExpires.getText().toString();
            String cvv = rtCvv.getText().toString();
            String zip = rtZip.getText().toString();

            // An expiry of "7/2027" splits into month 7 and year 2027. Any other shape leaves both
            // at 0, which the expiry check below rejects; a part that is not numeric throws, and
            // the outer catch only logs it.
            String[] arr = expires.split("/");
            int expireMonth = 0;
            int expireYear = 0;
            if (arr.length == 2) {
                expireMonth = Integer.valueOf(arr[0]);
                expireYear = Integer.valueOf(arr[1]);
            }

            // The checks here read the field texts as typed; the expiry values above were parsed
            // before the fields were known to be filled.
            if (name.length() == 0 || ccNumber.length() == 0 || expires.length() == 0 || cvv.length() == 0 || zip.length() == 0) {
                Utility.showToast(getString(R.string.all_mandatory));
                return;
            }
            if (!FieldsValidators.isEmailValid(email)) {
                Utility.showToast(getString(R.string.invalid_email));
                return;
            }
            if (!StorageManager.getInstance().isLoggedIn() && !FieldsValidators.areEmailsSame(email, emailConfirm)) {
                Utility.showToast(getString(R.string.emails_dont_match));
                return;
            }
            if (expires.length() < AppData.EXPIRE_PERIOD_STRING_LENGTH || expireYear == 0 || expireMonth == 0) {
                Utility.showToast(getString(R.string.invalid_credit_card_expire));
                return;
            }
            if (ccNumber.length() < AppData.CARD_NUMBER_LENGTH_MIN || ccNumber.length() > AppData.CARD_NUMBER_LENGTH_MAX) // card number must have 13..19 digits
            {
                Utility.showToast(getString(R.string.invalid_credit_card));
                return;
            }
            if (!(cvv.length() == 3 || cvv.length() == 4)) {
                Utility.showToast(getString(R.string.invalid_ccv));
                return;
            }

            // RETRIEVER stops the countdown and asks the presenter for a token using the card.
            // getHeartlandTokenOnComplete restarts the countdown if no token comes back.
            if (selectedPayMethod == AppData.PAYMETHOD.RETRIEVER) {
                countDownTimer.cancel();
                HLCard hlCard = new HLCard();
                hlCard.setNumber(ccNumber);
                hlCard.setExpMonth(expireMonth);
                hlCard.setExpYear(expireYear);
                hlCard.setCvv(cvv);
                paymentFragmentPresenter.purchaseTicketsClick(selectedPayMethod, heartlandPublicKey, hlCard);

            } else if (selectedPayMethod == AppData.PAYMETHOD.EWAY) {

                try {

                    EncryptedData encryptedData = new EncryptedData();
                    EWayPayment ewayPurchase = new EWayPayment();
                    Map<String, String> map = new HashMap<String, String>();
                    ArrayList<NVPair> inputList = new ArrayList<NVPair>();
                    inputList.add(new NVPair("Card", ccNumber));
                    inputList.add(new NVPair("CVN", cvv));
                    EncryptItemsResponse response = null;
                    try {
                        // Encryption public key
                        RapidAPI.PublicAPIKey = ewayPublicKey; // Api key from eWay

                        // RapidAPI keeps the key and endpoint in static fields, so both are set
                        // before every encryption call.
                        RapidAPI.RapidEndpoint = AppData.RAPID_ENDPOINT;

                        // encrypt card number and CVN
                        response = RapidAPI.encryptValues(inputList);
                        // On success each returned pair is stored by name. On errors the user sees
                        // a toast, errorHandler formats the messages for the log, and nothing is
                        // sent; an IOException or a configuration error is only logged.
                        if (response.getErrors() == null) {

                            List<NVPair> returnList = response.getItems();
                            for (NVPair n : returnList) {
                                map.put(n.getName(), n.getValue());
                            }

                        } else {
                            Utility.showToast("EWay server error.");
                            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addRequestInfo(Log.VERBOSE, TAG, "EWayAsycTask error:  ", errorHandler(RapidAPI.userMessage(Locale.getDefault().getLanguage(), response.getErrors()).getErrorMessages()));
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "EWayAsycTask error:  ", e);
                        return;
                    } catch (RapidConfigurationException e) {
                        e.printStackTrace();
                        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "EWayAsycTask error:  ", e);
                        return;
                    }

                    // The encrypted values are read back under "Card" and "CVN", the names they
                    // were sent with; expiry goes as plain month and year numbers.
                    encryptedData.setCard(map.get("Card")); // encrypted data
                    encryptedData.setCVN(map.get("CVN")); // encrypted data
                    encryptedData.setExpiry_month(String.valueOf(expireMonth));
                    encryptedData.setExpiry_year(String.valueOf(expireYear));

                    if (StorageManager.getInstance().isLoggedIn()) {
                        ewayPurchase.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                    } else {
                        ewayPurchase.setApp_user_id(String.valueOf(-1));
                    }
                    // The EWAY confirmation carries the held booking id, approved "1", the
                    // encrypted block and plain name, email and zip.
                    ewayPurchase.setBooking_id(bookingIdLocal);
                    ewayPurchase.setApproved("1");
                    ewayPurchase.setEncrypted_data(encryptedData); //Encrypted data
                    ewayPurchase.setName(rtName.getText().toString()); // raw data
                    ewayPurchase.setEmail(rtEmail.getText().toString()); // raw data
                    ewayPurchase.setZip(rtZip.getText().toString()); // raw data
                    paymentFragmentPresenter.bookEventConfirmation(ewayPurchase);
                } catch (Exception e) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "EWayAsycTask error:  ", e);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "purchase error:  ", e);
        }
    }

    /**
     * Opens the card form after a RETRIEVER or EWAY booking. It reads the provider keys from the
     * hall's custom maps, fills name and email for a logged-in user and shows the amount to
     * charge. It also locks the confirmation area, wires the purchase button and the expiry
     * picker, starts the countdown and scrolls to the form.
     */
    private void setPayRetrieverView() {
        try {

            rtEmailConfirm.setVisibility(StorageManager.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);

            heartlandPublicKey = "";
            List<Object> customeList = bookedDataLocal.getSelectedHall().getCustom();
            if (customeList != null && customeList.size() > 0) {
                for (Object item : customeList) {
                    // An entry holding both keys only yields the "heartland" value, because of the
                    // else-if. heartlandPublicKey resets to "" on each call, while ewayPublicKey
                    // keeps its old value when no entry provides one.
                    if (((LinkedTreeMap) item).get("heartland") != null) {
                        heartlandPublicKey = ((LinkedTreeMap) item).get("heartland").toString().trim();
                        continue;
                    } else if (((LinkedTreeMap) item).get("eway") != null) {
                        ewayPublicKey = ((LinkedTreeMap) item).get("eway").toString();
                    }
                }
            }

            if (StorageManager.getInstance().isLoggedIn()) {
                User user = StorageManager.getInstance().getUserData();
                rtName.setText(user.getFirstName() + " " + user.getSurname());
                rtEmail.setText(user.getEmail());
            }

            // With the cash field visible, the charge is totalDue, so the cash is already taken
            // off; otherwise it is totalAmount − rewardsAmount.
            if (etNcgCashValue.getVisibility() == View.VISIBLE) {
                rtTotal.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), totalDue));
            } else {
                rtTotal.setText(Utility.formatPrice(bookedDataLocal.getSelectedHall().getCurrency(), totalAmount - rewardsAmount));
            }

            // The confirmation area is dimmed and locked so the order cannot be changed while the
            // card form is open; BookEventConfirmationFailure unlocks it.
            paymentConfirmationLinear.setAlpha(0.5f);
            chkConfirm.setEnabled(false);
            txtConfirm.setEnabled(false);
            btnConfirm.setClickable(false);
            btnConfirm.setEnabled(false);
            etNcgCashValue.setClickable(false);
            etNcgCashValue.setEnabled(false);
            enableDisablePaymentButtons(false);
            enableDisableSpinners(false);

            btnPurchaseTickets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    purchase();
                }
            });

            txtPaymentCounter.setVisibility(View.VISIBLE); // payment time counter show
            MonthYearPickerDialog pd = new MonthYearPickerDialog();

            // The chosen month and year are written as "month/year" without padding, which is the
            // form purchase splits on "/".
            pd.setListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    pd.setMonth(month);
                    pd.setYear(year);
                    String text = month + "/" + year;
                    rtExpires.setText(text);
                }
            });

            // Opening the picker again seeds it from the current text when that text holds exactly
            // one "/"; a part that is not numeric throws out of this click.
            rtExpires.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = ((TextView) v).getText().toString();
                    String[] arr = text.split("/");
                    if (arr.length == 2) {
                        int mm = Integer.valueOf(arr[0]);
                        int yy = Integer.valueOf(arr[1]);
                        pd.setMonth(mm);
                        pd.setYear(yy);
                    }
                    pd.show(getFragmentManager(), "MonthYearPickerDialog");
                }
            });


            creditCardDetailsLinear.setVisibility(View.VISIBLE);
            // Each time the form opens a new timer starts, and the field keeps the latest one for
            // purchase, the token callback and onDestroyView.
            runCounter(COUNTING_TIME);
            // Posting the scroll makes it run after the current pass, once the newly shown form
            // has been laid out.
            scroll_main.post(new Runnable() {
                @Override
                public void run() {
                    scroll_main.fullScroll(View.FOCUS_DOWN);
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setPayRetrieverView error:  ", e);
        }
    }

    /**
     * Counts tm milliseconds down in one-second ticks and shows mm:ss, so 125000 ms left shows
     * "02:05". At the end an alert appears. Its positive button hides the counter and sends a
     * confirmation with approved "0" for the held booking, adding the transaction id only when one
     * is set.
     */
    public void runCounter(long tm) {
        try {
            countDownTimer = new CountDownTimer(tm, 1000) {
                long millisRemaining = 0L;

                public void onTick(long millisUntilFinished) {
                    millisRemaining = millisUntilFinished;

                    // Minutes wrap at 60, so only the part below an hour shows; the six-minute
                    // count never reaches that.
                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                    int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    if (txtPaymentCounter != null) {
                        txtPaymentCounter.setText(twoDigitString(minutes) + ":" + twoDigitString(seconds));
                    }
                }

                // Also shows "00:00", because the last tick can come before the count reaches
                // zero.
                public void onFinish() {
                    if (txtPaymentCounter != null) {
                        txtPaymentCounter.setText("00:00");
                    }
                    DialogManager.getInstance(getActivity()).alertDialog(getString(R.string.time_expired_details), new DialogManager.baseButtonsCallback() {
                        @Override
                        public void positiveClick() {
                            if (txtPaymentCounter != null) {
                                txtPaymentCounter.setVisibility(View.GONE);
                            }

                            BookEventConfirmationRequest bookEventConfirmationRequest = new BookEventConfirmationRequest();
                            if (StorageManager.getInstance().isLoggedIn()) {
                                bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                            } else {
                                bookEventConfirmationRequest.setApp_user_id(String.valueOf(-1));
                            }
                            bookEventConfirmationRequest.setBooking_id(bookingIdLocal);
                            bookEventConfirmationRequest.setApproved("0");
                            if (transactionID != null && !transactionID.isEmpty()) {
                                bookEventConfirmationRequest.setTransaction_id(transactionID);
                            }
                            paymentFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);
                        }

                        @Override
                        public void negativeClick() {

                        }
                    });
                }

                // Returns 0 until the first tick.
                public long getTimeRemaining() {
                    return millisRemaining;
                }

            }.start();
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "runCounter error:  ", e);
        }
    }

    /**
     * Pads a one-digit value with a leading zero: 0 gives "00", 7 gives "07" and 42 gives "42".
     */
    private String twoDigitString(long number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    /**
     * Numbers the messages from 0, one per line: ["Bad card", "Bad CVN"] gives "Message 0 = Bad
     * card\nMessage 1 = Bad CVN\n". A null list gives "Unexpected error." and an empty list an
     * empty string.
     */
    private String errorHandler(List<String> errors) {
        if (errors == null) {
            return "Unexpected error.";
        } else {
            StringBuilder errorStringBuilder = new StringBuilder();
            int count = 0;
            for (String e : errors) {
                errorStringBuilder.append("Message ");
                errorStringBuilder.append(count);
                errorStringBuilder.append(" = ");
                errorStringBuilder.append(e);
                errorStringBuilder.append("\n");
                count++;
            }
            return errorStringBuilder.toString();
        }
    }
}
