/*
 * Asks the server for the prize history of the user kept in StorageManager and reports it to a
 * View. loadWinningHistory shows the progress indicator, builds an EventRequest holding only the
 * stored app user id, wraps it with the login auth data through RequestGenerator and hands it to
 * ApiController with a callback. A response with result 1 sends its items to
 * loadWinningHistorySuccess; any other response sends its message to loadWinningHistoryFailure.
 * The success path and the failure path both hide the progress indicator.
 */
package com.mitevel.intensify.fragments.account.winningHistory;

import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.profile.Prize;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.model.winning.WinningHistoryResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

import java.util.List;

/**
 * Presenter for the winning history screen: the items the stored user has claimed or won.
 */
public class WinningHistoryFragmentPresenter {
    public static final String TAG = WinningHistoryFragmentPresenter.class.getSimpleName();
    /**
     * Set once by the constructor; every callback below reports to this view.
     */
    private View view;

    public interface View extends BaseView {
        void loadWinningHistorySuccess(List<Prize> items);

        void loadWinningHistoryFailure(String msg);
    }

    public WinningHistoryFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * The failure message is null when no answer came back.
     */
    public void loadWinningHistory() {
        try {
            view.showProgressDialog(null);
            EventRequest eventRequest = new EventRequest();
            // When no user data is stored this line throws, the request is not sent, and the catch
            // below logs the exception.
            eventRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
            ApiController.getInstance().loadWinningHistory(RequestGenerator.createRequest(eventRequest,
                    StorageManager.getInstance().prepareLoginAuthData(), true),
                    new OnResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            WinningHistoryResponse response = (WinningHistoryResponse) data;
                            if (response != null && response.getResult() == 1) {
                                view.loadWinningHistorySuccess(response.getItems());
                            } else {
                                view.loadWinningHistoryFailure(response != null ? response.getMsg() : null);
                            }
                            // Here the indicator is hidden after the view has the result, but in
                            // onFailure it is hidden before.
                            view.hideProgressDialog();
                        }

                        @Override
                        public void onFailure() {
                            view.hideProgressDialog();
                            view.loadWinningHistoryFailure(null);
                        }
                    });
        } catch (Exception e) {
            // Logged at VERBOSE under TAG, with the method name as the message.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "loadWinningHistory ", e);
        }
    }
}
