/*
 * Starts a payment by POSTing booking data into a WebView and reads the outcome from the URL the
 * page then navigates to. onCreateView stores the booking id and has the presenter call
 * setLayoutData, which installs the WebView client and posts the request. The client intercepts
 * any navigation to a transaction-result path and shows a success or error alert instead of
 * loading it. Confirming the alert pops the back stack. Other navigations load normally, and page
 * start and finish toggle the inline loader.
 */
package com.mitevel.intensify.fragments.payment;

import android.graphics.Bitmap;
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

import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.server.controllers.RequestGenerator;

/**
 * There is no back-press handling and no network callback here. Every outcome comes from the URL
 * checks in the WebView client.
 */
public class MsuWebviewFragment extends RootFragment implements MsuWebviewFragmentPresenter.View {

    public static final String TAG = MsuWebviewFragment.class.getSimpleName();

    private Unbinder unbinder;
    private static final String ARG_BOOKING_ID = "booking_id";
    private String bookingId;
    @BindView(R.id.webviewLayout)
    WebView webviewLayout;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    private MsuWebviewFragmentPresenter msuWebviewFragmentPresenter;
    private ProgressBarManager mConnectionProgressDialog;

    /**
     * Only the booking id is passed, because the payment URL is the fixed
     * AppData.URL_MSU_START_PAYMENT.
     */
    public static MsuWebviewFragment newInstance(String BookingId) {
        MsuWebviewFragment fragment = new MsuWebviewFragment();

        Bundle args = new Bundle();
        args.putString(ARG_BOOKING_ID, BookingId);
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
        // Requires the arguments set by newInstance.
        bookingId = getArguments().getString(ARG_BOOKING_ID);
        msuWebviewFragmentPresenter = new MsuWebviewFragmentPresenter(this);
        msuWebviewFragmentPresenter.setLayout();

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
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
        // files before the POST.
        webviewLayout.getSettings().setJavaScriptEnabled(true);
        webviewLayout.clearCache(true);
        webviewLayout.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
                // Matching uses the full URL string, so a marker counts wherever it appears. For
                // example, .../site/transaction/index/0/ is caught here and ends in the error
                // message.
                if (request.getUrl().toString().contains("/site/transaction/index/")) {

                    String msg = "";
                    // Only the msu_payment_success marker yields order_successful. The explicit
                    // error markers and any other transaction URL all yield order_error.
                    if (request.getUrl().toString().contains("msu_payment_success")) {
                        msg = getString(R.string.order_successful);
                    } else if (request.getUrl().toString().contains("msu_payment_error") || request.getUrl().toString().contains("site/transaction/index/0/")) {
                        msg = getString(R.string.order_error);
                    } else {
                        msg = getString(R.string.order_error);
                    }
                    if (msg != null && msg != "") {
                        // Confirming the alert pops two entries. The negative button leaves the
                        // WebView on the page it was showing.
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

                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();

                    }
                    // true stops the WebView from loading the transaction URL, and false lets
                    // every other URL load inside it.
                    return true;
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                super.onLoadResource(view, url);
            }
        });

        // The user id is read straight from stored preferences under USER_ID, and the pay method
        // is set to the MSU value.
        Booking obj = new Booking();
        obj.setApp_user_id(StorageManager.getInstance().getSpKey(AppData.SP_KEY.USER_ID));
        obj.setBooking_id(bookingId);
        obj.setPay_method(AppData.PAYMETHOD.MSU.value());

        // The request is rendered as plain text with the login auth data and sent as the POST
        // body. String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        String postData = RequestGenerator.createPlainTextRequest(obj, StorageManager.getInstance().prepareLoginAuthData(), true);
        webviewLayout.postUrl(AppData.URL_MSU_START_PAYMENT, postData.getBytes());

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


}
