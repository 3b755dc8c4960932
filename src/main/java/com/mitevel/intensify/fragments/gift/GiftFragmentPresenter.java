/*
 * Sends the stored user's contest requests and turns each answer into calls on the view. Both
 * public methods take the same path: show the progress dialog, build a ContestRequest through
 * prepareRequest, wrap it with the login auth data through RequestGenerator, and hand it to
 * ApiController with a callback. That callback hides the dialog first. It then sends a result of 1
 * to the success method, and anything else to the failure method, including a null body or a
 * failed call. The view given to the constructor is kept for the presenter's life and is called
 * from the callbacks whenever the answer arrives.
 */
package com.mitevel.intensify.fragments.gift;

import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.gift.Contest;
import com.mitevel.intensify.model.gift.ContestRequest;
import com.mitevel.intensify.model.gift.GiftResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

import java.util.List;

/**
 * Presenter for the gifts screen: the contest page of the stored user and applying for a contest.
 */
public class GiftFragmentPresenter {
    public static final String TAG = GiftFragmentPresenter.class.getSimpleName();
    private View view;

    /**
     * A request ends in a success or a failure call of its own pair, and hideProgressDialog runs
     * before either one.
     */
    public interface View extends BaseView {
        void loadGiftsSuccess(List<Contest> contests);

        void loadGiftsFailure(String msg);

        void applyForContestSuccess(GiftResponse giftResponse);

        void applyForContestFailure(String msg);
    }

    public GiftFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * The failure message is null when no answer came back.
     */
    public void loadGifts() {
        // An exception while building or sending the request is only logged, and no load method of
        // the view runs for it.
        try {
            view.showProgressDialog(null);
            // prepareRequest(null) fills in only the app user id.
            ApiController.getInstance().loadGifts(RequestGenerator.createRequest(prepareRequest(null),
                    StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The cast assumes that ApiController delivers a GiftResponse for this
                            // call. A null body goes to the failure branch.
                            GiftResponse response = (GiftResponse) data;
                            view.hideProgressDialog();
                            // Only a result of 1 counts as success. Any other value, such as 0,
                            // passes on the server's msg, which may itself be null.
                            if (response != null && response.getResult() == 1) {
                                view.loadGiftsSuccess(response.getContests());
                            } else {
                                view.loadGiftsFailure(response != null ? response.getMsg() : null);
                            }
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.loadGiftsFailure(null);
                        }
                    });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "loadGifts ", e);
        }
    }

    /**
     * A refusal (result 0) goes to applyForContestFailure with the server's message.
     */
    public void applyForContest(String contestId) {
        try {
            view.showProgressDialog(null);
            ApiController.getInstance().applyForContest(RequestGenerator.createRequest(prepareRequest(contestId),
                    StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            GiftResponse response = (GiftResponse) data;
                            view.hideProgressDialog();
                            if (response != null && response.getResult() == 1) {
                                // The view gets the whole response, not only its contests.
                                view.applyForContestSuccess(response);
                            } else {
                                view.applyForContestFailure(response != null ? response.getMsg() : null);
                            }
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.applyForContestFailure(null);
                        }
                    });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "applyForContest ", e);
        }
    }

    /**
     * A null contestId leaves contest_id out of the body.
     */
    private ContestRequest prepareRequest(String contestId) {
        ContestRequest contestRequest = new ContestRequest();
        // A missing stored user throws here, and the caller's catch logs it. The numeric id is
        // sent as its string form, so 42 becomes "42".
        contestRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
        contestRequest.setContest_id(contestId);
        return contestRequest;
    }
}
