package com.mitevel.intensify.activity.splash;

import android.content.Intent;
import android.os.Bundle;

import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

/**
 * The launcher. Loads the app parameters into LocalCacheData, then opens MainActivity for a
 * signed-in user and LoginActivity otherwise. When the parameters can't be loaded, LoginActivity
 * opens all the same and shows the stored barcode with a retry.
 */
public class SplashActivity extends AppCompatActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadAppParameters();
    }

    /**
     * Same handling as CommonActionsManager.getAppParameters, but the next screen opens only once
     * the answer, or the failure, has arrived.
     */
    private void loadAppParameters() {
        try {
            AppParamsRequest appParamsRequest = new AppParamsRequest();
            appParamsRequest.setIs_smart("1");
            ApiController.getInstance().getAppParametersApiCall(RequestGenerator.createRequest(appParamsRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response != null) {
                        CommonActionsManager.getInstance().storeAppParameters((AppParamsCollection) response);
                    }
                    openNextScreen();
                }

                @Override
                public void onFailure() {
                    openNextScreen();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "loadAppParameters ", e);
            openNextScreen();
        }
    }

    /**
     * MainActivity needs the parameters, so without them even a signed-in user goes to
     * LoginActivity. After a language change MainActivity itself reopens Account and Edit profile
     * (LocalCacheData.isLanguageChanged).
     */
    private void openNextScreen() {
        // Back pressed while loading closes the app instead of opening the next screen later.
        if (isFinishing())
            return;

        if (LocalCacheData.getInstance().getAppParamsCollection() != null && StorageManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
