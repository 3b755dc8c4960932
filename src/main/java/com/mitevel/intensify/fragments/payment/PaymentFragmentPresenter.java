package com.mitevel.intensify.fragments.payment;

import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.account.ordersHistory.OrderHistoryFragmentPresenter;
import com.mitevel.intensify.heartland.HLCard;
import com.mitevel.intensify.heartland.HLToken;
import com.mitevel.intensify.heartland.HLTokenService;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.booking.BookEventConfirmationRequest;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.POSserviceRequest;
import com.mitevel.intensify.model.booking.POSserviceResponse;
import com.mitevel.intensify.model.eWay.EWayPayment;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

/**
 * Presenter for the payment screen. It holds the booking at the POS, confirms it (or releases it),
 * cancels a reservation just made and asks Heartland for a card token. Every result goes to the
 * view.
 */
public class PaymentFragmentPresenter {
    public static final String TAG = PaymentFragmentPresenter.class.getSimpleName();
    private View view;

    public interface View extends BaseView {
        void POSserviceSuccess(String bookingId, String uuid);

        void POSserviceFailure(String error);

        void BookEventConfirmationSuccess(BookEventConfirmationResponse response);

        void BookEventConfirmationFailure(String error);

        void getHeartlandTokenOnComplete(HLToken token);

        void getHeartlandTokenFailure();

        void cancelReservationDone(String msg, boolean cancelled);
    }

    public PaymentFragmentPresenter(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * Holds the booking at the POS. On success the progress stays on, since the view goes on with
     * the payment (it hides the progress itself before the card form); a reply without a booking
     * id counts as a failure.
     */
    public void POSservice(POSserviceRequest request) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().POSservice(RequestGenerator.createRequest(request,
                    StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            POSserviceResponse response = (POSserviceResponse) data;
                            if (response != null && response.getResult() == 1
                                    && response.getBooking_id() != null && !response.getBooking_id().isEmpty()) {
                                view.POSserviceSuccess(response.getBooking_id(), response.getUuid());
                            } else {
                                view.hideProgressDialog();
                                view.POSserviceFailure(response != null ? response.getMsg() : null);
                            }
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.POSserviceFailure(null);
                        }
                    });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "POSservice ", e);
        }
    }

    public void bookEventConfirmation(BookEventConfirmationRequest request) {
        confirm(request);
    }

    /**
     * The eWay payment goes to the same confirmation call, carrying the encrypted card.
     */
    public void bookEventConfirmation(EWayPayment payment) {
        confirm(payment);
    }

    /**
     * Only a result of 1 counts as success; any other reply, or none, is a failure with the
     * server's message, if any.
     */
    private void confirm(Object payload) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().bookEventConfirmation(RequestGenerator.createRequest(payload,
                    StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            BookEventConfirmationResponse response = (BookEventConfirmationResponse) data;
                            if (response != null && response.getResult() == 1) {
                                view.BookEventConfirmationSuccess(response);
                            } else {
                                view.BookEventConfirmationFailure(response != null ? response.getMsg() : null);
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

    /**
     * Cancels the reservation just made, with the request the order history builds. The view gets
     * the answer's message (null when the call failed) and whether the reservation was cancelled.
     */
    public void cancelReservation(String booking_id) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().cancelReservation(OrderHistoryFragmentPresenter.createBookingRequest(booking_id),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            BaseResponse response = (BaseResponse) data;
                            view.hideProgressDialog();
                            view.cancelReservationDone(response != null ? response.getMsg() : null,
                                    response != null && response.getResult() == 1);
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.cancelReservationDone(null, false);
                        }
                    });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "cancelReservation ", e);
        }
    }

    /**
     * Asks Heartland, with the venue's public key, for a token of the card. Heartland is a billing
     * service that is not rebuilt here: its stand-in issues no token. A request that completes
     * without a token still goes to getHeartlandTokenOnComplete, which tells the user and restarts
     * the payment timer purchase() stopped; only a request that fails outright is a failure.
     */
    public void purchaseTicketsClick(AppData.PAYMETHOD payMethod, String publicKey, HLCard card) {
        try {
            view.showProgressDialog(null);
            HLToken token = new HLTokenService(publicKey).getToken(card);
            view.getHeartlandTokenOnComplete(token);
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "purchaseTicketsClick ", e);
            view.getHeartlandTokenFailure();
        }
    }
}
