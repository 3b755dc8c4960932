/*
 * Drives the account screen's server calls: looking up or transferring a gift card's value,
 * claiming a prize, and loading the prize list. Each call shows a progress dialog on the held view
 * and builds a request with RequestGenerator from a request object plus the stored login auth
 * data. It then sends the request through ApiController and turns the response into callbacks.
 * Gift card outcomes go to a callback passed with each call, while claim and prize-list outcomes
 * go to the view. A response counts as success only when its result equals 1.
 */
package com.mitevel.intensify.fragments.account;

import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.giftMoney.GiftCardValueRequest;
import com.mitevel.intensify.model.giftMoney.GiftCardValueResponse;
import com.mitevel.intensify.model.profile.ClaimRequest;
import com.mitevel.intensify.model.profile.PrizesResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class AccountFragmentPresenter {
    public static final String TAG = AccountFragmentPresenter.class.getSimpleName();
    /**
     * Set once in the constructor and used by every call, both to show and hide the progress
     * dialog and to receive claim and prize-list outcomes.
     */
    private View view;

    /**
     * The only dialog and layout calls used here, showProgressDialog, hideProgressDialog and
     * setLayoutData, are not declared in this interface, so they come from BaseView; the methods
     * declared here add success and failure hooks for each account operation.
     */
    public interface View extends BaseView {
        void loadPrizesListSuccess(PrizesResponse response);

        void loadPrizesListFailure();

        void transferGiftCardValueSuccess(GiftCardValueResponse response);

        void transferGiftCardValueFailure();

        void claimPrizeSuccess(String msg);

        void claimPrizeFailure(String msg);
    }

    public AccountFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Gets lookup outcomes apart from the view. On failure, msg holds the server's message when a
     * response arrived with a result other than 1, and null when there was no stored user, no
     * response object or a transport failure.
     */
    public interface GiftCardValueInfoCallback {
        void getGiftCardValueInfoSuccess(GiftCardValueResponse response);

        void getGiftCardValueInfoFailure(String msg);
    }

    /**
     * Hands layout setup straight to the view; the presenter adds no data of its own.
     */
    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * Shows a progress dialog, then sends the lookup only when user data is stored; without it the
     * dialog is hidden and the failure callback gets null. The request carries that user's id and
     * the login auth data. An exception thrown while building or sending is logged and swallowed,
     * so neither callback runs for it.
     */
    public void getGiftCardValueInfo(String location_id, String card_pin, String card_number, final GiftCardValueInfoCallback giftCardInterfaceCallback) {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            if (StorageManager.getInstance().getUserData() != null) {
                GiftCardValueRequest giftCardValueRequest = new GiftCardValueRequest();
                // The stored numeric user id is sent as a String, so for example 42 goes out as
                // "42".
                giftCardValueRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                giftCardValueRequest.setLocation_id(location_id);
                giftCardValueRequest.setCard_number(card_number);
                giftCardValueRequest.setCard_pin(card_pin);
                ApiController.getInstance().getGiftCardValue(RequestGenerator.createRequest(giftCardValueRequest,
                        StorageManager.getInstance().prepareLoginAuthData(), true),
                        new OnResponseCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                GiftCardValueResponse giftCardValueResponse = (GiftCardValueResponse) data;
                                if (giftCardValueResponse != null) {
                                    // Only result 1 is success; any other value, such as 0, passes
                                    // the server's msg to the failure callback.
                                    if (giftCardValueResponse.getResult() == 1) {
                                        giftCardInterfaceCallback.getGiftCardValueInfoSuccess(giftCardValueResponse);
                                    } else {
                                        giftCardInterfaceCallback.getGiftCardValueInfoFailure(giftCardValueResponse.getMsg());
                                    }
                                } else {
                                    giftCardInterfaceCallback.getGiftCardValueInfoFailure(null);
                                }
                                // On this path the result callback runs before the dialog is
                                // hidden, so the dialog is still up while the callback reacts.
                                view.hideProgressDialog();
                            }

                            @Override
                            public void onFailure() {
                                // On transport failure the order is reversed: the dialog is hidden
                                // before the failure callback runs.
                                view.hideProgressDialog();
                                giftCardInterfaceCallback.getGiftCardValueInfoFailure(null);
                            }
                        });
            } else {
                view.hideProgressDialog();
                giftCardInterfaceCallback.getGiftCardValueInfoFailure(null);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getGiftCardValueInfo ", e);
        }
    }

    /**
     * Same contract as GiftCardValueInfoCallback, but for transfers: failure gets the server msg
     * for a non-1 result and null otherwise.
     */
    public interface GiftCardValueTransferCallback {
        void transferGiftCardValueSuccess(GiftCardValueResponse response);

        void transferGiftCardValueFailure(String msg);
    }

    /**
     * Matches getGiftCardValueInfo step for step: the same user-data check, request fields, result
     * test, dialog order and logging of exceptions. It differs only in sending through
     * ApiController.transferGiftCardValue and reporting to the transfer callback.
     */
    public void transferGiftCardValue(String location_id, String card_pin, String card_number, final GiftCardValueTransferCallback giftCardValueTransferCallback) {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            if (StorageManager.getInstance().getUserData() != null) {
                GiftCardValueRequest giftCardValueRequest = new GiftCardValueRequest();
                giftCardValueRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                giftCardValueRequest.setLocation_id(location_id);
                giftCardValueRequest.setCard_number(card_number);
                giftCardValueRequest.setCard_pin(card_pin);
                ApiController.getInstance().transferGiftCardValue(RequestGenerator.createRequest(giftCardValueRequest,
                        StorageManager.getInstance().prepareLoginAuthData(), true),
                        new OnResponseCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                GiftCardValueResponse giftCardValueResponse = (GiftCardValueResponse) data;
                                if (giftCardValueResponse != null) {
                                    if (giftCardValueResponse.getResult() == 1) {
                                        giftCardValueTransferCallback.transferGiftCardValueSuccess(giftCardValueResponse);
                                    } else {
                                        giftCardValueTransferCallback.transferGiftCardValueFailure(giftCardValueResponse.getMsg());
                                    }
                                } else {
                                    giftCardValueTransferCallback.transferGiftCardValueFailure(null);
                                }
                                view.hideProgressDialog();
                            }

                            @Override
                            public void onFailure() {
                                view.hideProgressDialog();
                                giftCardValueTransferCallback.transferGiftCardValueFailure(null);
                            }
                        });
            } else {
                view.hideProgressDialog();
                giftCardValueTransferCallback.transferGiftCardValueFailure(null);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "transferGiftCardValue ", e);
        }
    }


    /**
     * Claims one prize for the stored user. Unlike the gift card calls, outcomes go to the view's
     * claim methods and not to a passed callback. Without stored user data, the dialog is hidden
     * and claimPrizeFailure gets null without any request being sent.
     */
    public void claimPrize(String item_list_id, String item_spec_offer_id) {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            if (StorageManager.getInstance().getUserData() != null) {
                ClaimRequest claimRequest = new ClaimRequest();
                claimRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                claimRequest.setItem_list_id(item_list_id);
                claimRequest.setItem_spec_offer_id(item_spec_offer_id);
                ApiController.getInstance().claimPrize(RequestGenerator.createRequest(claimRequest,
                        StorageManager.getInstance().prepareLoginAuthData(), true),
                        new OnResponseCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // The claim reply is read as a plain BaseResponse, and its msg is
                                // shown on success as well as on failure.
                                BaseResponse response = (BaseResponse) data;
                                if (response != null) {
                                    if (response.getResult() == 1) {
                                        view.claimPrizeSuccess(response.getMsg());
                                    } else {
                                        view.claimPrizeFailure(response.getMsg());
                                    }
                                } else {
                                    // A missing response object gives a null message, the same as
                                    // a transport failure or a missing user.
                                    view.claimPrizeFailure(null);
                                }
                                view.hideProgressDialog();
                            }

                            @Override
                            public void onFailure() {
                                view.hideProgressDialog();
                                view.claimPrizeFailure(null);
                            }
                        });
            } else {
                view.hideProgressDialog();
                view.claimPrizeFailure(null);
            }
        } catch (Exception e) {
            // Exceptions thrown while building or sending the claim are logged with TAG and
            // dropped, so neither claim callback runs for them.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "claimPrize ", e);
        }
    }

    /**
     * Loads the prize list with no stored-user check; the request body is null, so only the login
     * auth data goes with it.
     */
    public void loadPrizesList() {
        try {
            // A null message is passed, unlike the other calls, which show the please_wait string.
            view.showProgressDialog(null);
            ApiController.getInstance().loadPrizes(RequestGenerator.createRequest(null,
                    StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            PrizesResponse prizesResponse = (PrizesResponse) data;
                            // A missing response and a result other than 1 both end in the same
                            // loadPrizesListFailure, which takes no message.
                            if (prizesResponse != null && prizesResponse.getResult() == 1) {
                                view.loadPrizesListSuccess(prizesResponse);
                            } else {
                                view.loadPrizesListFailure();
                            }
                            view.hideProgressDialog();
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.loadPrizesListFailure();
                        }
                    });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "loadPrizesList ", e);
        }
    }
}
