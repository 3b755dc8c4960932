/*
 * Gives the app one shared Retrofit client with a method for each server endpoint. getInstance
 * builds it on first use, and the constructor sets the base URL, JSON conversion and main-thread
 * delivery once for all calls. Each public method only picks the matching ApiServices call for the
 * caller's body and hands it to enqueue, the one place where answers and failures are mapped to
 * OnResponseCallback. Callers receive the body as an Object and cast it to the model they expect,
 * as AppTestBase.signIn does with LoginResponse.
 */
package com.mitevel.intensify.server.controllers;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.server.service.ApiServices;
import com.mitevel.intensify.utils.LogUtil;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton sending every server call through ApiServices, with Retrofit and Gson on
 * AppData.URL_ROOT. Callbacks run on the main thread: onSuccess gets the parsed body (null on an
 * error status), and onFailure runs when no answer could be read; a failed connection also
 * broadcasts BROADCAST_KEY_NO_INTERNET_NETWORK_LISTENER.
 */
public class ApiController {

    /**
     * Tags the failure lines written in enqueue.
     */
    private static final String TAG = ApiController.class.getSimpleName();
    /**
     * Set by the first getInstance call and returned unchanged after that.
     */
    private static ApiController instance;
    /**
     * Retrofit-generated implementation of the endpoint interface; every wrapper method below gets
     * its Call from it.
     */
    private final ApiServices apiServices;

    private ApiController() {
        // Runs once per instance. Retrofit rejects a base URL whose path does not end in '/', so
        // AppData.URL_ROOT must end with one. Posting through the main looper's Handler is what
        // puts both callbacks in enqueue on the UI thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppData.URL_ROOT)
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                // What Retrofit uses on a device, given here since it does not always detect
                // Android.
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build();
        // Each ApiServices method returns a new, unexecuted Call, so a Call is built per request
        // and never reused.
        apiServices = retrofit.create(ApiServices.class);
    }

    /**
     * Any code that needs a request goes through here; the client is only built when the first
     * request is made.
     */
    public static ApiController getInstance() {
        if (instance == null) {
            instance = new ApiController();
        }
        return instance;
    }

    /**
     * Generic in T so any ApiServices call fits, while the callback only sees Object; the response
     * type is fixed by the ApiServices declaration, not here.
     */
    private <T> void enqueue(Call<T> call, final OnResponseCallback callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit calls onResponse for every HTTP status. The status code and error body
                // are not passed on, so a caller can tell a server error only by the null.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Logs at VERBOSE with the request URL, so the failing endpoint can be found from
                // the log line.
                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "onFailure " + call.request().url(), t);
                // Only an IOException counts as a lost connection; any other throwable skips the
                // broadcast but still reaches callback.onFailure below.
                if (t instanceof IOException) {
                    // The Intent carries only the action, so receivers learn nothing about which
                    // request failed.
                    IntensifyApp.getInstance().sendBroadcast(new Intent().setAction(AppData.BROADCAST_KEY_NO_INTERNET_NETWORK_LISTENER));
                }
                callback.onFailure();
            }
        });
    }

    /**
     * The body is usually built by RequestGenerator.createRequest from a LoginData model; the
     * answer arrives as a LoginResponse.
     */
    public void login(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loginApi(body), callback);
    }

    /**
     * Like every wrapper below, this one adds nothing to the body or the callback; only the chosen
     * ApiServices method differs.
     */
    public void register(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.register(body), callback);
    }

    public void forgotPassword(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.forgotPasswordApi(body), callback);
    }

    public void getAppParametersApiCall(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.appParametersApi(body), callback);
    }

    public void loadLocation(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadLocationApi(body), callback);
    }

    public void updateUserProfile(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.updateUserProfileApi(body), callback);
    }

    public void logout(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.logoutApi(body), callback);
    }

    public void changeUserPasswordApi(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.changeUserPasswordApi(body), callback);
    }

    /**
     * Calls loadUserProfileApi, so the wrapper's name and the endpoint method's name differ here.
     */
    public void refreshUserProfileData(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadUserProfileApi(body), callback);
    }

    public void loadAndSaveSettings(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadAndSaveSettingsApi(body), callback);
    }

    public void publishUserAction(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.publishUserActionApi(body), callback);
    }

    public void loadGifts(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadGiftsApi(body), callback);
    }

    public void applyForContest(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.applyForContestApi(body), callback);
    }

    public void getNextBeaconAction(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.getNextBeaconActionApi(body), callback);
    }

    public void getPromotionsList(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.getPromotions(body), callback);
    }

    public void getGiftCardValue(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.getGiftCardValueInfo(body), callback);
    }

    public void transferGiftCardValue(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.transferGiftCardValue(body), callback);
    }

    public void loadRepertoire(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadRepertoireApi(body), callback);
    }

    public void loadRepertoireDetails(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadRepertoireDetailsApi(body), callback);
    }

    public void loadEventDates(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadEventDatesApi(body), callback);
    }

    public void connectUserToPos(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.connectUserToPos(body), callback);
    }

    public void loadHallLayout(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadHallLayoutApi(body), callback);
    }

    public void POSservice(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.getPOSserviceApi(body), callback);
    }

    public void bookEventConfirmation(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.bookEventConfirmationApi(body), callback);
    }

    public void loadHallDetails(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadHallDetailsApi(body), callback);
    }

    public void cancelReservation(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.cancelReservationApi(body), callback);
    }

    public void loadBookingHistory(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadBookingHistoryListApi(body), callback);
    }

    public void getBookingDetails(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.getBookingDetailsApi(body), callback);
    }

    public void cancelOrder(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.cancelOrderApi(body), callback);
    }

    public void loadWinningHistory(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadWinningHistoryListApi(body), callback);
    }

    public void loadPrizes(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.loadPrizesListApi(body), callback);
    }

    public void claimPrize(RequestBody body, final OnResponseCallback callback) {
        enqueue(apiServices.claimPrizeListApi(body), callback);
    }
}
