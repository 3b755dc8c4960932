package com.mitevel.intensify.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.LocaleManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

/**
 * Base of the app's main activity: it runs in the app's chosen language, shows the no-internet
 * dialog through the ConnectivityLostReceiver the subclass registers, and connects the signed-in
 * user to the venue's POS.
 */
public class RootActivity extends AppCompatActivity {

    private static final String TAG = RootActivity.class.getSimpleName();

    protected ConnectivityLostReceiver connectivityLostReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * Connects the stored user to the POS. When refreshUserData is true, a successful connection
     * reloads the user's profile, which then carries the POS identity.
     */
    protected void connectUserToPOS(final boolean refreshUserData) {
        try {
            LoginData userData = new LoginData();
            userData.setApp_user_id(StorageManager.getInstance().getSpKey(AppData.SP_KEY.USER_ID));

            ApiController.getInstance().connectUserToPos(RequestGenerator.createRequest(userData, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    BaseResponse baseResponse = (BaseResponse) response;
                    if (baseResponse != null && baseResponse.getResult() == 1 && refreshUserData) {
                        CommonActionsManager.getInstance().refreshUserProfileData();
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "connectUserToPOS ", e);
        }
    }

    /**
     * Opens the no-internet dialog over this activity when a server call could not connect.
     */
    public class ConnectivityLostReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppData.BROADCAST_KEY_NO_INTERNET_NETWORK_LISTENER.equals(intent.getAction())) {
                DialogManager.getInstance(RootActivity.this).noInternetDialog();
            }
        }
    }
}
