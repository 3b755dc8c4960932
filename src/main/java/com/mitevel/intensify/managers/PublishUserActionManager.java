/*
 * Reports a user action to the server and credits any points it awards. The request carries the
 * stored user's id, the given ad id, action and social network type, plus the stored login auth
 * data. On result 1 with non-zero points, the points are added to the stored user, saved back, and
 * a points-refresh broadcast is sent. Server failures are ignored, and exceptions while building
 * or sending the request are logged.
 */
package com.mitevel.intensify.managers;

import android.content.Intent;
import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.model.repertoire.PublishRequest;
import com.mitevel.intensify.model.repertoire.PublishResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

public class PublishUserActionManager {

    private static PublishUserActionManager instance;

    public static final String TAG = PublishUserActionManager.class.getSimpleName();

    public static PublishUserActionManager getInstance() {
        if (instance == null) {
            instance = new PublishUserActionManager();
        }

        return instance;
    }

    public void publishUserAction(String action, String addId, String socialNetworkType) {

        try {

            PublishRequest request = new PublishRequest();
            request.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id() + "");
            request.setAdd_id(addId);
            request.setAction(action);
            request.setSocnetwork_type(socialNetworkType);

            ApiController.getInstance().publishUserAction(RequestGenerator.createRequest(request, StorageManager.getInstance().prepareLoginAuthData(), true), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    PublishResponse publishResponse = ((PublishResponse) response);

                    // Non-zero includes negative values, so a negative award lowers the stored
                    // total; for example, 120 stored points and an award of -20 store 100.
                    if (publishResponse != null && publishResponse.getResult() == 1 && publishResponse.getPoints() != 0) {
                        User user = StorageManager.getInstance().getUserData();
                        user.setPoints(StorageManager.getInstance().getUserData().getPoints() + publishResponse.getPoints());
                        StorageManager.getInstance().storeUserData(user);

                        // The broadcast goes out only after the new total is stored. It uses the
                        // same action that CommonActionsManager sends after a profile refresh.
                        Intent intent = new Intent().setAction(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER);
                        IntensifyApp.getInstance().sendBroadcast(intent);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "publishUserAction ", e);
        }
    }


}
