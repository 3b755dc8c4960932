package com.mitevel.intensify;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.estimote.coresdk.service.BeaconManager;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.beacons.BeaconsManager;
import com.mitevel.intensify.fragments.handler.FragmentHandler;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.constants.PostParams;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;

import venuebackend.VenueBackend;

/**
 * Runs each test against a fresh backend stand-in on the port R.string.url_root names, with the
 * app's process-wide caches cleared, and offers waiting for answers that arrive on OkHttp's thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected VenueBackend backend;

    @Before
    public void startBackend() {
        backend = startBackendWhenPortIsFree();
        // Each test is a new process for the app: its singletons start empty.
        for (Class<?> singleton : new Class<?>[]{LocalCacheData.class, DialogManager.class, FragmentSetter.class,
                FragmentHandler.class, ActionBarManager.class, LanguageManager.class, BeaconsManager.class}) {
            try {
                Field field = singleton.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Nor does it hold the dialogs DialogManager kept open, or a beacon service still ranging.
        try {
            for (Field field : DialogManager.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && Dialog.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
            Field ranging = BeaconManager.class.getDeclaredField("CONNECTED");
            ranging.setAccessible(true);
            ((List<?>) ranging.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Another test run on this machine may hold the port for a while: wait for it. */
    protected static VenueBackend startBackendWhenPortIsFree() {
        long end = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                return VenueBackend.start(18765);
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Loads the app parameters into the cache as SplashActivity does at start. */
    protected void loadAppParams() {
        CommonActionsManager.getInstance().getAppParameters(new AppParamsRequest());
        waitUntil(() -> LocalCacheData.getInstance().getAppParamsCollection() != null);
    }

    /** Signs the user in through the login endpoint and stores what LoginActivity stores. */
    protected void signIn(String email, String password) {
        LoginData data = new LoginData();
        data.setUsername(email);
        data.setPassword(password);
        final LoginResponse[] answer = new LoginResponse[1];
        ApiController.getInstance().login(RequestGenerator.createRequest(data), new OnResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                answer[0] = (LoginResponse) response;
            }

            @Override
            public void onFailure() {
            }
        });
        waitUntil(() -> answer[0] != null);
        StorageManager.getInstance().storeUserData(answer[0].getUser_data());
        StorageManager.getInstance().setSpKey(String.valueOf(answer[0].getUser_data().getApp_user_id()), AppData.SP_KEY.USER_ID);
        StorageManager.getInstance().setSpKey(email, AppData.SP_KEY.USERNAME);
        StorageManager.getInstance().setSpKey(password, AppData.SP_KEY.PASSWORD);
        StorageManager.getInstance().setSpKey(PostParams.LOGIN_TYPE.INTENSIFY_LOGIN.value(), AppData.SP_KEY.LOGIN_TYPE);
    }

    /** Starts MainActivity for a loaded app, as SplashActivity opens it. */
    protected MainActivity startMain(Intent intent) {
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mainController.get();
    }

    /** The controller of the last MainActivity started, which holds it again after a recreate. */
    protected ActivityController<MainActivity> mainController;

    protected static <T extends Activity> Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
