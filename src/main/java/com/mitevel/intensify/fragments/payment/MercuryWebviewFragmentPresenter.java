/*
 * Runs the two network calls behind the tracking-pixel payment screen and reports the results to
 * its View, which is fixed at construction. setLayout just calls back into the view. Each request
 * is wrapped by RequestGenerator with the stored login auth data and sent through ApiController. A
 * response counts as success only when it is non-null with result 1. Otherwise its msg, or null,
 * goes to the matching failure callback. Both outcomes hide the progress indicator, and an
 * exception while building or sending a request is only logged.
 */
package com.mitevel.intensify.fragments.payment;

import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.BookingDetailsRequest;
import com.mitevel.intensify.model.booking.BookingDetailsResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class MercuryWebviewFragmentPresenter {
    public static final String TAG = MercuryWebviewFragmentPresenter.class.getSimpleName();

    /**
     * Callbacks arrive from ApiController's response handlers, and the fragment implements them.
     */
    public interface View extends BaseView {

        void getBookingDetailsSuccess(BookingDetailsResponse res, String msg);

        void getBookingDetailsFailure(String msg);

        void BookEventConfirmationSuccess(BookEventConfirmationResponse res);

        void BookEventConfirmationFailure(String msg);

    }

    private MercuryWebviewFragmentPresenter.View view;


    public MercuryWebviewFragmentPresenter(MercuryWebviewFragmentPresenter.View _view) {
        this.view = _view;
    }

    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * Unlike bookEventConfirmation, this method shows no progress indicator itself. msg is not
     * sent with the request and is only handed back with a successful result.
     */
    public void getBookingDetails(String BookingId, String msg) {

        BookingDetailsRequest bookingDetailsRequest = new BookingDetailsRequest();
        try {

            // Guests are sent app user id "-1", and logged-in users their stored numeric id as a
            // string.
            if (StorageManager.getInstance().isLoggedIn()) {
                bookingDetailsRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
            } else {
                bookingDetailsRequest.setApp_user_id("-1");
            }
            bookingDetailsRequest.setBooking_id(BookingId);
            ApiController.getInstance().getBookingDetails(RequestGenerator.createRequest(bookingDetailsRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object res) {
                    BookingDetailsResponse response = (BookingDetailsResponse) res;
                    // On a server response the view callback runs before the indicator is hidden.
                    // On transport failure the order is reversed.
                    if (response != null && response.getResult() == 1) {

                        view.getBookingDetailsSuccess(response, msg);
                    } else {
                        String failureMsg = response != null ? response.getMsg() : null;
                        view.getBookingDetailsFailure(failureMsg);
                    }
                    view.hideProgressDialog();

                }

                @Override
                public void onFailure() {

                    view.hideProgressDialog();
                    view.getBookingDetailsFailure(null);

                }
            });
        } catch (Exception e) {
            // An exception here ends the call with no view callback, so the screen gets neither a
            // result nor a hide call.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getBookingDetails ", e);
        }
    }

    /**
     * payload is whatever object RequestGenerator wraps. The fragment passes a
     * BookEventConfirmationRequest.
     */
    public void bookEventConfirmation(Object payload) {
        try {
            // The indicator is shown before the call and hidden in both response callbacks.
            view.showProgressDialog(null);
            ApiController.getInstance().bookEventConfirmation(RequestGenerator.createRequest(payload, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object res) {
                    BookEventConfirmationResponse response = (BookEventConfirmationResponse) res;
                    if (response != null && response.getResult() == 1) {
                        view.BookEventConfirmationSuccess(response);
                    } else {
                        String failureMsg = response != null ? response.getMsg() : null;
                        view.BookEventConfirmationFailure(failureMsg);
                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.BookEventConfirmationFailure(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "bookEventConfirmation ", e);
        }
    }

}
