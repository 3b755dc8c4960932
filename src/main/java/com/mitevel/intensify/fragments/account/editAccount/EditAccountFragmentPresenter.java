/*
 * Runs the account editing screen's network actions: profile update, password change, logout, and
 * loading or saving notification settings. Each public method shows a progress dialog and builds a
 * request from its payload plus the stored login auth data through RequestGenerator. It sends the
 * request through the ApiController singleton and answers the View through that action's success
 * or failure callback. A response counts as successful only when its result equals 1. If building
 * or sending the request throws, the exception is only logged at verbose level and the View gets
 * no callback.
 */
package com.mitevel.intensify.fragments.account.editAccount;

import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.BaseView;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.model.profile.ChangePasswordRequest;
import com.mitevel.intensify.model.register.RegisterRequest;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.model.settings.SettingsRequest;
import com.mitevel.intensify.model.settings.SettingsResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

public class EditAccountFragmentPresenter {

    /**
     * Log tag passed to LogUtil when a request cannot be built or sent.
     */
    public static final String TAG = EditAccountFragmentPresenter.class.getSimpleName();
    /**
     * The screen that receives every callback, set once in the constructor and used later from the
     * network callbacks.
     */
    private View view;
    /**
     * Written only by saveProfileDetails' success callback, holding the latest profile update
     * response.
     */
    private LoginResponse loginResponse;

    public EditAccountFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Contract the screen implements, with a success and a failure method per network action; the
     * settings success callback also gets isSave so one method serves both loading and saving.
     */
    public interface View extends BaseView {
        void saveProfileDetailsSuccess(LoginResponse loginResponse);

        void saveProfileDetailsFailure(String error);

        void changeUserPasswordSuccess(String msg);

        void changeUserPasswordFailure(String error);

        void logoutSuccess();

        void logoutFailure(String error);

        void loadAndSaveSettingsSuccess(SettingsResponse settingsResponse, boolean isSave);

        void loadAndSaveSettingsFailure();
    }

    /**
     * Delegates straight to the View, which fills its layout itself.
     */
    public void setLayout() {
        view.setLayoutData();
    }

    /**
     * Forwarded to CommonActionsManager; the result does not come back through this presenter's
     * View.
     */
    public void getAppParams(AppParamsRequest appParameters) {
        CommonActionsManager.getInstance().getAppParameters(appParameters);
    }


    // Without isSave the request stays null and the current settings are loaded.
    public void loadAndSaveSettings(final boolean isSave, String msgTypeId, int isActive) {
        try {
            SettingsRequest settingsRequest = null;
            if (isSave) {
                // Saving shows the "please wait" text, while loading shows the dialog with a null
                // message.
                view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
                settingsRequest = new SettingsRequest();
                // The int flag is sent as text, so isActive 1 becomes "1".
                settingsRequest.setIs_active(String.valueOf(isActive));
                settingsRequest.setMsg_type_id(msgTypeId);
            } else {
                view.showProgressDialog(null);
            }
            ApiController.getInstance().loadAndSaveSettings(RequestGenerator.createRequest(settingsRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    SettingsResponse settingsResponse = (SettingsResponse) o;
                    // Success needs a non-null response with result 1; a null response or any
                    // other result goes to the failure callback.
                    if (settingsResponse != null && settingsResponse.getResult() == 1) {
                        view.loadAndSaveSettingsSuccess(settingsResponse, isSave);
                    } else {
                        view.loadAndSaveSettingsFailure();
                    }
                    // The server message is toasted on success and failure alike when it is
                    // non-empty; for example result 0 with a message calls the failure callback
                    // and then shows that message.
                    if (settingsResponse != null && settingsResponse.getMsg() != null && !settingsResponse.getMsg().isEmpty())
                        Utility.showToast(settingsResponse.getMsg());
                    // Here the dialog is hidden after the View callback, whereas onFailure hides
                    // it first.
                    view.hideProgressDialog();
                }


                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.loadAndSaveSettingsFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "loadAndSaveSettings ", e);
        }
    }

    /**
     * Sends the RegisterRequest as a profile update; on success the View gets the returned
     * LoginResponse.
     */
    public void saveProfileDetails(RegisterRequest profileRequest) {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            ApiController.getInstance().updateUserProfile(RequestGenerator.createRequest(profileRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    // A null response triggers no View callback; only the dialog is hidden.
                    if (o != null) {
                        loginResponse = (LoginResponse) o;
                        // Result 1 reports success; any other result reports failure with the
                        // server's message.
                        if (loginResponse.getResult() == 1) {
                            view.saveProfileDetailsSuccess(loginResponse);
                        } else if (loginResponse.getResult() == 1 && !loginResponse.getMsg().isEmpty()) {
                            view.saveProfileDetailsFailure(loginResponse.getMsg());
                        } else {
                            view.saveProfileDetailsFailure(loginResponse.getMsg());
                        }
                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    // A transport failure reports the localized connection error text instead of a
                    // server message.
                    view.saveProfileDetailsFailure(IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.connection_error));
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "saveProfileDetails ", e);
        }
    }

    /**
     * The request is final because the anonymous callback reads its new password after the call
     * returns.
     */
    public void changeUserPassword(final ChangePasswordRequest changePasswordRequest) {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            ApiController.getInstance().changeUserPasswordApi(RequestGenerator.createRequest(changePasswordRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (o != null) {
                        BaseResponse baseResponse = (BaseResponse) o;
                        // Both result-1 branches do the same thing, so success does not depend on
                        // the message; the forwarded message may be empty.
                        if (baseResponse.getResult() == 1 && baseResponse.getMsg().isEmpty()) {
                            view.changeUserPasswordSuccess(baseResponse.getMsg());
                            // Stores the new password under the PASSWORD key once the server
                            // accepts the change, so the stored value follows the one on the
                            // server.
                            StorageManager.getInstance().setSpKey(changePasswordRequest.getNew_password(), AppData.SP_KEY.PASSWORD);
                        } else if (baseResponse.getResult() == 1 && !baseResponse.getMsg().isEmpty()) {
                            view.changeUserPasswordSuccess(baseResponse.getMsg());
                            StorageManager.getInstance().setSpKey(changePasswordRequest.getNew_password(), AppData.SP_KEY.PASSWORD);
                        } else {
                            // Any result other than 1 is a failure carrying the server's message.
                            view.changeUserPasswordFailure(baseResponse.getMsg());
                        }
                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    view.changeUserPasswordFailure(IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.connection_error));
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "changeUserPassword ", e);
        }
    }

    /**
     * Logout sends an EventRequest holding only the current user's app_user_id, read from the
     * stored user data inside the try block.
     */
    public void logout() {
        try {
            view.showProgressDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.please_wait));
            EventRequest eventRequest = new EventRequest();
            eventRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
            ApiController.getInstance().logout(RequestGenerator.createRequest(eventRequest, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (o != null) {
                        BaseResponse baseResponse = (BaseResponse) o;
                        // With result 1 the screen is logged out whether or not a message came
                        // back; the message is not passed on.
                        if (baseResponse.getResult() == 1 && baseResponse.getMsg().isEmpty()) {
                            view.logoutSuccess();
                        } else if (baseResponse.getResult() == 1 && !baseResponse.getMsg().isEmpty()) {
                            view.logoutSuccess();
                        } else {
                            view.logoutFailure(baseResponse.getMsg());
                        }
                    }
                    view.hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    view.hideProgressDialog();
                    // A transport failure reports the localized connection error text.
                    view.logoutFailure(IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.connection_error));
                }
            });
        } catch (Exception e) {
            // Only logged here, so the dialog shown at the start of logout is not hidden by this
            // path.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "logout ", e);
        }
    }
}
