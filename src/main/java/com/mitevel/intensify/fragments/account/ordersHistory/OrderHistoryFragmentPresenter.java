/*
 * Runs the order history requests for one View. Each public request first shows progress, then
 * builds its body with the stored user's id and login auth data, and sends it through
 * ApiController. Each callback hides the progress and reports either the data or requestFailure to
 * the view. A result of 1 counts as success. Cancelling a reservation and refunding an order share
 * one callback because both answer with a BaseResponse. setLayout is meant to run before the first
 * request so the view can prepare its progress UI.
 */
package com.mitevel.intensify.fragments.account.ordersHistory;

import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.model.booking.BookingDetailsRequest;
import com.mitevel.intensify.model.booking.BookingDetailsResponse;
import com.mitevel.intensify.model.booking.BookingHistoryResponse;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

import java.util.List;

import okhttp3.RequestBody;

/**
 * Presenter for the order history screen. It loads the stored user's bookings and one booking's
 * details, and cancels a reservation or refunds an order. Failure messages can be null.
 */
public class OrderHistoryFragmentPresenter {
    public static final String TAG = OrderHistoryFragmentPresenter.class.getSimpleName();
    /**
     * Set once by the constructor; every callback reports through it.
     */
    private View view;

    public interface View extends BaseView {
        void loadBookingHistorySuccess(List<Booking> bookings);

        void getBookingDetailsSuccess(Booking booking);

        void cancelBookingSuccess(String msg);

        void requestFailure(String msg);
    }

    public OrderHistoryFragmentPresenter(View view) {
        this.view = view;
    }

    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * A null progress message asks the view for its inline loader, not the modal dialog. An
     * exception while building or sending the request, such as when no user data is stored, is
     * logged and no view callback runs.
     */
    public void loadBookingHistory() {
        try {
            view.showProgressDialog(null);
            EventRequest eventRequest = new EventRequest();
            eventRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
            ApiController.getInstance().loadBookingHistory(RequestGenerator.createRequest(eventRequest,
                    StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            BookingHistoryResponse response = (BookingHistoryResponse) data;
                            // For example, a result of 0 sends the server's msg to requestFailure,
                            // and a null response sends null, which the fragment does not show.
                            if (response != null && response.getResult() == 1) {
                                view.loadBookingHistorySuccess(response.getBookings());
                            } else {
                                view.requestFailure(response != null ? response.getMsg() : null);
                            }
                            // In both branches progress is hidden after the view has the answer.
                            view.hideProgressDialog();
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.requestFailure(null);
                        }
                    });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "loadBookingHistory ", e);
        }
    }

    public void getBookingDetails(String booking_id) {
        try {
            // A non-empty message makes the view show its modal dialog for this request.
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            ApiController.getInstance().getBookingDetails(createBookingRequest(booking_id), new OnResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    BookingDetailsResponse response = (BookingDetailsResponse) data;
                    // The dialog is hidden first, so the details dialog opens over the screen.
                    view.hideProgressDialog();
                    // A result of 1 with no booking still counts as a failure and passes on the
                    // response's message.
                    if (response != null && response.getResult() == 1 && response.getBooking() != null) {
                        view.getBookingDetailsSuccess(response.getBooking());
                    } else {
                        view.requestFailure(response != null ? response.getMsg() : null);
                    }
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.requestFailure(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getBookingDetails ", e);
        }
    }

    public void cancelReservation(String booking_id) {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            // The shared cancelBookingCallback reports the answer, the same way as for a refund.
            ApiController.getInstance().cancelReservation(createBookingRequest(booking_id), cancelBookingCallback);
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "cancelReservation ", e);
        }
    }

    /**
     * Refunds a paid order through the refund endpoint.
     */
    public void cancelOrder(String booking_id) {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            ApiController.getInstance().cancelOrder(createBookingRequest(booking_id), cancelBookingCallback);
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "cancelOrder ", e);
        }
    }

    /**
     * Reports the answer of a reservation cancel or an order refund, which both reply with a
     * BaseResponse.
     */
    private final OnResponseCallback cancelBookingCallback = new OnResponseCallback() {
        // The callback reads view when an answer arrives, so it sees the field the constructor
        // set. A success passes the server's message on for the view to show.
        @Override
        public void onSuccess(Object data) {
            BaseResponse response = (BaseResponse) data;
            view.hideProgressDialog();
            if (response != null && response.getResult() == 1) {
                view.cancelBookingSuccess(response.getMsg());
            } else {
                view.requestFailure(response != null ? response.getMsg() : null);
            }
        }

        @Override
        public void onFailure() {
            view.hideProgressDialog();
            view.requestFailure(null);
        }
    };

    /**
     * The request that names one of the signed-in user's bookings; the payment screen sends it too.
     */
    public static RequestBody createBookingRequest(String booking_id) {
        // The user id goes in as a string here, and the body uses the same auth data and flag as
        // the history request. With no stored user data this throws, and the callers' catch blocks
        // log it.
        BookingDetailsRequest bookingDetailsRequest = new BookingDetailsRequest();
        bookingDetailsRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
        bookingDetailsRequest.setBooking_id(booking_id);
        return RequestGenerator.createRequest(bookingDetailsRequest, StorageManager.getInstance().prepareLoginAuthData(), true);
    }
}
