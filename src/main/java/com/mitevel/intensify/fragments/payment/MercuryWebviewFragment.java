/*
 * Hosts a payment page in a WebView and turns the status that page reports into navigation.
 * newInstance packs the booking id and page URL into arguments, and onCreateView reads them,
 * builds the presenter and has it call back into setLayoutData, which installs the WebView client
 * and loads the URL. The client checks every loaded resource for a tracking-pixel URL and branches
 * on its status query. On completion it asks the presenter for booking details, and on cancel,
 * error or an unknown value it pops the back stack. Pressing back sends a not-approved booking
 * confirmation through the presenter instead, and the presenter's callbacks toast and navigate.
 */
package com.mitevel.intensify.fragments.payment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.interfaces.IOnBackPressed;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookEventConfirmationRequest;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.model.booking.BookingDetailsResponse;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

/**
 * Serves as the presenter's View: the presenter calls setLayoutData, the booking-details and
 * confirmation callbacks and the progress methods on this instance.
 */
public class MercuryWebviewFragment extends RootFragment implements MercuryWebviewFragmentPresenter.View, IOnBackPressed {

    public static final String TAG = MercuryWebviewFragment.class.getSimpleName();

    private Unbinder unbinder;
    private static final String ARG_BOOKING_ID = "booking_id";
    private static final String ARG_DISPLAY_URL = "display_url";
    /**
     * Filled from the arguments in onCreateView. bookingId is used both for the booking-details
     * request and for the back-press confirmation.
     */
    private String displayUrl;
    private String bookingId;
    @BindView(R.id.webviewLayout)
    WebView webviewLayout;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    private MercuryWebviewFragmentPresenter mercuryWebviewFragmentPresenter;
    private ProgressBarManager mConnectionProgressDialog;

    /**
     * Putting the values in the arguments bundle lets the framework recreate the fragment with the
     * same booking id and URL.
     */
    public static MercuryWebviewFragment newInstance(String BookingId, String DisplayUrl) {
        MercuryWebviewFragment fragment = new MercuryWebviewFragment();

        Bundle args = new Bundle();
        args.putString(ARG_BOOKING_ID, BookingId);
        args.putString(ARG_DISPLAY_URL, DisplayUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onNetworkStateChanged(boolean connected) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Assumes the fragment was created through newInstance, because without arguments
        // getArguments() returns null.
        bookingId = getArguments().getString(ARG_BOOKING_ID);
        displayUrl = getArguments().getString(ARG_DISPLAY_URL);
        mercuryWebviewFragmentPresenter = new MercuryWebviewFragmentPresenter(this);
        // setLayout calls straight back into setLayoutData, so loading starts before the view is
        // returned. The ButterKnife bind above has to run first so that webviewLayout is set.
        mercuryWebviewFragmentPresenter.setLayout();

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Hides the location and search items. Both ids must exist in the menu whenever it is
        // non-null.
        if (menu != null) {
            MenuItem location_menu = menu.findItem(R.id.location_menu);
            MenuItem search_menu = menu.findItem(R.id.search_menu);

            search_menu.setVisible(false);
            location_menu.setVisible(false);
        }
    }

    @Override
    public void setLayoutData() {
        // JavaScript is on for the payment page, and clearCache(true) also removes disk-cached
        // files, so the page is fetched fresh.
        webviewLayout.getSettings().setJavaScriptEnabled(true);
        webviewLayout.clearCache(true);
        webviewLayout.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A null message takes the branch that shows the inline loader_bar, and
                // onPageFinished hides it again.
                showProgressDialog(null);
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog();

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default returns false, so every link the page follows loads inside this
                // WebView, where the pixel check below still sees it.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The payment page reports its result through the query of this tracking pixel
                if (url.contains("/img/intensify_1x1.png")) {

                    String msg = "";
                    Uri uri = Uri.parse(url);
                    // A missing status becomes an empty string, so it falls through to the
                    // unknown-status branch, while msg is not defaulted and may stay null. For
                    // example, ...intensify_1x1.png?status=Complete&msg=Paid gives status
                    // "Complete" and msg "Paid".
                    String status = uri.getQueryParameter("status");
                    if (status == null) status = "";
                    msg = uri.getQueryParameter("msg");
                    // Matching ignores case, so "CANCELLED" behaves like "Cancelled". This branch
                    // pops two back-stack entries and then shows the cancel toast.
                    if (status.equalsIgnoreCase("Cancelled")) {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();

                        Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.payment_canceled));

                    } else if (status.equalsIgnoreCase("Complete")) {
                        // The profile is refreshed only for a logged-in user. The pixel's msg is
                        // not sent to the server but is carried back into the booking-details
                        // dialog.
                        if (StorageManager.getInstance().isLoggedIn()) {
                            CommonActionsManager.getInstance().refreshUserProfileData();
                        }
                        mercuryWebviewFragmentPresenter.getBookingDetails(bookingId, msg);

                    } else if (status.equalsIgnoreCase("Error")) {

                        // Only the positive button leaves the page. The negative button keeps the
                        // WebView on screen.
                        DialogManager.getInstance(getActivity()).alertDialog(msg, new DialogManager.baseButtonsCallback() {
                            @Override
                            public void positiveClick() {
                                getFragmentManager().popBackStack();
                                getFragmentManager().popBackStack();

                            }

                            @Override
                            public void negativeClick() {

                            }
                        });


                    } else {
                        // Any other status, including the empty one from a missing parameter, is
                        // logged and the page is closed without a message.
                        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(1, TAG, "Strange payment status detected: " + status, null);

                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    }
                }
                // super runs after the check for every resource, whether it is the pixel or not.
                super.onLoadResource(view, url);
            }
        });
        // A plain GET of displayUrl. Progress and status handling come from the client installed
        // above.
        webviewLayout.loadUrl(displayUrl);


    }

    @Override
    public void getBookingDetailsSuccess(BookingDetailsResponse res, String msg) {

        // Shows the purchase details of the returned booking with the pixel's msg. Only onClose
        // acts, popping four back-stack entries, and the two cancel callbacks do nothing.
        DialogManager.getInstance(getActivity()).showBookingDetailsDialog(AppData.BOOKING_DETAILS.PURCHASE, res.getBooking(), msg, new DialogManager.orderDetailsDialogButtons() {
            @Override
            public void onCancelOrder(Booking booking) {

            }

            @Override
            public void onClose() {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
            }

            @Override
            public void onCancelReservation() {

            }
        });

    }

    @Override
    public void getBookingDetailsFailure(String msg) {
        // Null or empty messages, as from a transport failure, show nothing.
        if (msg != null && !msg.isEmpty())
            Utility.showToast(msg);
    }

    @Override
    public void BookEventConfirmationSuccess(BookEventConfirmationResponse res) {

        // Reached only after a back press, when the server accepted the not-approved confirmation.
        // The user sees the cancel toast and two entries are popped.
        Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.payment_canceled));
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();
    }

    @Override
    public void BookEventConfirmationFailure(String msg) {

        Utility.showToast(msg);


    }

    /**
     * This method is used for displaying the progress dialog
     */
    public void showProgressDialog(String message) {
        // A non-empty message goes only to mConnectionProgressDialog, and only when it exists.
        // Otherwise the inline loader_bar is shown.
        if (message != null && !message.isEmpty()) {
            if (mConnectionProgressDialog != null)
                mConnectionProgressDialog.displayProgressDialogMessage(message);
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is used for making progress dialog hide which is displaying on the screen currently
     */
    public void hideProgressDialog() {
        // Hides both indicators, whichever one was shown.
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.dismissProgressDialog();
    }

    @Override
    public boolean onBackPressed() {

        // Back marks the booking as not approved ("0") instead of leaving at once. Guests send app
        // user id "-1".
        BookEventConfirmationRequest bookEventConfirmationRequest = new BookEventConfirmationRequest();

        if (StorageManager.getInstance().isLoggedIn()) {
            bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
        } else {
            bookEventConfirmationRequest.setApp_user_id("-1");
        }
        bookEventConfirmationRequest.setBooking_id(bookingId);
        bookEventConfirmationRequest.setApproved("0");
        mercuryWebviewFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);

        // Returning true reports the press as handled. The fragment leaves only through
        // BookEventConfirmationSuccess, so a failed confirmation keeps the page open and shows a
        // toast.
        return true;

    }
}
