/*
 * Runs shared server calls: refreshing the signed-in user's profile, loading app parameters and
 * listing promotions. Each builds a request model, wraps it with RequestGenerator and passes it to
 * ApiController with a callback. Results go to StorageManager, LocalCacheData and LanguageManager,
 * or to a caller's listener. Server failures reach an empty onFailure, and exceptions while
 * building or sending a request are only logged.
 */
package com.mitevel.intensify.managers;

import android.content.Intent;
import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.model.promotion.PromotionRequest;
import com.mitevel.intensify.model.promotion.PromotionResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class CommonActionsManager {

    private static CommonActionsManager instance;

    public static final String TAG = CommonActionsManager.class.getSimpleName();

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static CommonActionsManager getInstance() {
        if (instance == null) {
            instance = new CommonActionsManager();
        }

        return instance;
    }

    /**
     * Reloads the profile for the user id kept in shared preferences and sends the stored login
     * auth data with it. On a non-null response the user data is stored, its language code is
     * applied and a points-refresh broadcast is sent.
     */
    public void refreshUserProfileData() {

        try {
            LoginData userData = new LoginData();
            userData.setApp_user_id(StorageManager.getInstance().getSpKey(AppData.SP_KEY.USER_ID));

            ApiController.getInstance().refreshUserProfileData(RequestGenerator.createRequest(userData, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    LoginResponse loginResponse = ((LoginResponse) response);

                    if (loginResponse != null) {

                        StorageManager.getInstance().storeUserData(loginResponse.getUser_data());
                        // The language code is read back from the copy just stored, so
                        // storeUserData must run first.
                        String languageCode = StorageManager.getInstance().getUserData().getLanguage_code();
                        LanguageManager.getInstance().saveLanguage(languageCode);

                        // Receivers registered for this exact action string are notified.
                        // PublishUserActionManager sends the same constant.
                        Intent intent = new Intent().setAction(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER);
                        IntensifyApp.getInstance().sendBroadcast(intent);

                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "refreshUserProfileData ", e);
        }
    }


    /**
     * Caches loaded app parameters, then applies their languages and code type.
     */
    public void storeAppParameters(AppParamsCollection appParams) {
        LocalCacheData.getInstance().setAppParamsCollection(appParams);

        // Runs after caching because both language calls read the collection from LocalCacheData;
        // updateLanguageList copies the default-language parameter into LanguageManager when one
        // is present.
        LanguageManager.getInstance().updateLanguageList();
        LanguageManager.getInstance().setLanguageListFromAppData();
        // Saves the application code type parameter from the just-cached collection under the
        // CODE_TYPE preference key.
        StorageManager.getInstance().setSpKey(LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.APPLICATION_CODE_TYPE.value()), AppData.SP_KEY.CODE_TYPE);
    }

    /**
     * Requests app parameters. A non-null response is passed to storeAppParameters, while a null
     * response or a server failure leaves the cache as it was.
     */
    public void getAppParameters(AppParamsRequest appParams) {
        try {
            ApiController.getInstance().getAppParametersApiCall(RequestGenerator.createRequest(appParams), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {

                    if (response != null) {
                        storeAppParameters((AppParamsCollection) response);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {

            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getAppParameters ", e);
        }
    }


    /**
     * Callback for getListPromotions: success receives the whole response, failure receives the
     * server's message.
     */
    public interface CommonActionsListener {
        void onPromotionSuccess(PromotionResponse response);

        void onPromotionFailure(String msg);
    }

    /**
     * Fetches promotions for the profile tab. Result 1 goes to onPromotionSuccess and any other
     * result goes to onPromotionFailure with the server message. A null listener, a null response
     * or a transport failure calls neither method.
     */
    public void getListPromotions(final CommonActionsListener commonActionsListener) {

        PromotionRequest promotionRequest = new PromotionRequest();

        try {
            if (StorageManager.getInstance().getSelectedLocation() != null) {
                // Without a selected location the request's location id stays unset.
                promotionRequest.setLocation_id(Integer.valueOf(StorageManager.getInstance().getSelectedLocation().getLocation_id()));
            }
            promotionRequest.setTab(AppData.TAB_VALUE_PROFILE);

            ApiController.getInstance().getPromotionsList(RequestGenerator.createRequest(promotionRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {

                    PromotionResponse promotionResponse = (PromotionResponse) response;
                    if (promotionResponse != null && promotionResponse.getResult() == 1) {
                        if (commonActionsListener != null) {
                            commonActionsListener.onPromotionSuccess(promotionResponse);
                        }
                    } else {
                        if (commonActionsListener != null && promotionResponse != null) {
                            commonActionsListener.onPromotionFailure(promotionResponse.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure() {
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getListPromotions ", e);
        }

    }


}
