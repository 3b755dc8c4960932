/*
 * Declares the server's HTTP API as a Retrofit service interface. Retrofit generates the
 * implementation: each method sends its RequestBody as the body of a POST to the path in its
 * annotation, resolved against the base URL of the Retrofit instance that builds it. Every method
 * returns an unstarted Call, which the caller must execute or enqueue. The converter registered on
 * that instance turns the reply into the declared response type. By path prefix, the endpoints
 * group into user account, app parameters, contests, beacons, promotions, gift cards, repertoire,
 * point-of-sale booking and prize claims.
 */
package com.mitevel.intensify.server.service;

import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.beacons.BeaconResponse;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.BookingDetailsResponse;
import com.mitevel.intensify.model.booking.BookingHistoryResponse;
import com.mitevel.intensify.model.booking.POSserviceResponse;
import com.mitevel.intensify.model.gift.GiftResponse;
import com.mitevel.intensify.model.giftMoney.GiftCardValueResponse;
import com.mitevel.intensify.model.hall.HallDetailsResponse;
import com.mitevel.intensify.model.hall.HallLayoutResponse;
import com.mitevel.intensify.model.location.LocationResponse;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.model.profile.PrizesResponse;
import com.mitevel.intensify.model.promotion.PromotionResponse;
import com.mitevel.intensify.model.repertoire.EventDatesResponse;
import com.mitevel.intensify.model.repertoire.PublishResponse;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireResponse;
import com.mitevel.intensify.model.settings.SettingsResponse;
import com.mitevel.intensify.model.winning.WinningHistoryResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiServices {

    /**
     * Login and registration both map their reply to LoginResponse, so callers read the returned
     * user data from either in the same way.
     */
    @POST("appUser/appUserRest/loginUser")
    Call<LoginResponse> loginApi(@Body RequestBody params);

    @POST("appUser/appUserRest/registerUser")
    Call<LoginResponse> register(@Body RequestBody params);

    @POST("appUser/appUserRest/forgotPassword")
    Call<BaseResponse> forgotPasswordApi(@Body RequestBody params);

    @POST("appParam/appParamRest/getAppParams")
    Call<AppParamsCollection> appParametersApi(@Body RequestBody params);

    @POST("appParam/appParamRest/getLocationDetails")
    Call<LocationResponse> loadLocationApi(@Body RequestBody params);

    /**
     * Saving the profile answers with LoginResponse rather than BaseResponse, so the reply arrives
     * in the same model as login.
     */
    @POST("appUser/appUserPrivateRest/saveUserProfile")
    Call<LoginResponse> updateUserProfileApi(@Body RequestBody params);

    @POST("appUser/appUserPrivateRest/logoutUser")
    Call<BaseResponse> logoutApi(@Body RequestBody params);

    @POST("appUser/appUserPrivateRest/changeUserPassword")
    Call<BaseResponse> changeUserPasswordApi(@Body RequestBody params);

    @POST("appUser/appUserPrivateRest/getAppUserProfile")
    Call<LoginResponse> loadUserProfileApi(@Body RequestBody params);

    @POST("appUser/appUserPrivateRest/getUserSettings")
    Call<SettingsResponse> loadAndSaveSettingsApi(@Body RequestBody params);

    @POST("appUser/appUserPrivateRest/performUserAction")
    Call<PublishResponse> publishUserActionApi(@Body RequestBody params);

    /**
     * Loading the contest page and applying for a contest share GiftResponse, so an apply call is
     * parsed into the same model as the initial load.
     */
    @POST("contest/contestRest/contestPage")
    Call<GiftResponse> loadGiftsApi(@Body RequestBody params);

    @POST("contest/contestRest/applyForContest")
    Call<GiftResponse> applyForContestApi(@Body RequestBody params);


    @POST("beacon/beaconRest/getNotificationRedirection")
    Call<BeaconResponse> getNextBeaconActionApi(@Body RequestBody params);

    @POST("promotion/promotionRest/getPromotionList")
    Call<PromotionResponse> getPromotions(@Body RequestBody params);

    @POST("loyalityCard/giftCardRest/getGiftCardValue")
    Call<GiftCardValueResponse> getGiftCardValueInfo(@Body RequestBody params);

    @POST("loyalityCard/giftCardRest/transferGiftCardValue")
    Call<GiftCardValueResponse> transferGiftCardValue(@Body RequestBody params);


    @POST("rest/repertoirerest/getRepertoireList")
    Call<RepertoireResponse> loadRepertoireApi(@Body RequestBody params);

    /**
     * Unlike the list call, the details call maps the reply straight onto Repertoire, with no
     * response wrapper around it.
     */
    @POST("rest/repertoirerest/getRepertoireDetails")
    Call<Repertoire> loadRepertoireDetailsApi(@Body RequestBody params);

    //Booking Apis
    @POST("rest/repertoirerest/getAllEventsDates")
    Call<EventDatesResponse> loadEventDatesApi(@Body RequestBody params);

    @POST("pos/posUserRest/connectUserWithPos")
    Call<BaseResponse> connectUserToPos(@Body RequestBody params);

    @POST("pos/bookingRest/getHallLayout")
    Call<HallLayoutResponse> loadHallLayoutApi(@Body RequestBody params);

    /**
     * This method posts to the bookEvent path and returns POSserviceResponse. Confirmation is a
     * separate call, to bookEventConfirmation.
     */
    @POST("pos/bookingRest/bookEvent")
    Call<POSserviceResponse> getPOSserviceApi(@Body RequestBody params);

    @POST("pos/bookingRest/bookEventConfirmation")
    Call<BookEventConfirmationResponse> bookEventConfirmationApi(@Body RequestBody params);

    @POST("pos/bookingRest/getEventHallDetails")
    Call<HallDetailsResponse> loadHallDetailsApi(@Body RequestBody params);

    @POST("pos/bookingRest/cancelReservation")
    Call<BaseResponse> cancelReservationApi(@Body RequestBody params);

    @POST("pos/bookingRest/getUserBookings")
    Call<BookingHistoryResponse> loadBookingHistoryListApi(@Body RequestBody params);

    @POST("pos/bookingRest/getBookingDetails")
    Call<BookingDetailsResponse> getBookingDetailsApi(@Body RequestBody params);

    /**
     * cancelOrderApi posts to refundBooking, while cancelReservationApi above posts to
     * cancelReservation. Both return only a BaseResponse.
     */
    @POST("pos/bookingRest/refundBooking")
    Call<BaseResponse> cancelOrderApi(@Body RequestBody params);

    @POST("winGifts/winGiftsRest/getAppUserItemsList")
    Call<WinningHistoryResponse> loadWinningHistoryListApi(@Body RequestBody params);

    @POST("winGifts/winGiftsRest/getItemsList")
    Call<PrizesResponse> loadPrizesListApi(@Body RequestBody params);

    @POST("winGifts/winGiftsRest/claimItem")
    Call<BaseResponse> claimPrizeListApi(@Body RequestBody params);
}
