/*
 * Holds app-wide constants: endpoint paths, broadcast action keys, user-action tags, request
 * codes, formats and limits, and enums whose value() returns the exact string or int used as a
 * code. URL_ROOT is read from string resources through IntensifyApp's local context when the class
 * is first initialized, so the class may first be used only once that context is available. Most
 * URL constants are paths without a root, while URL_MERCURY_RETURN_URL and URL_MSU_START_PAYMENT
 * already start with URL_ROOT. LocalCacheData looks up APP_PARAM_NAMES and PAYMENT_TYPES values
 * among the server's params.
 */
package com.mitevel.intensify.constants;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;

public class AppData {
    public static final String LOGIN_FROM_APP = "loginFromApp";
    public static final String MINUS = "-";
    /**
     * This is not a compile-time constant, so it is set once during static initialization. It must
     * stay above the two URL_ROOT-based constants further down, because static fields initialize
     * in textual order. Moved below them, it would still be null when they are built, giving paths
     * that start with "null".
     */
    public static final String URL_ROOT = IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root);

    /**
     * Ends in a slash, as do the literal *_ROOT paths and image folders below, so a name appended
     * directly becomes its own path segment.
     */
    public static final String URL_ROOT_IMAGES = "img/repertoire/";
    public static final String URL_LOGIN = "appUser/appUserRest/loginUser";
    public static final String URL_REGISTER = "appUser/appUserRest/registerUser";
    public static final String URL_SAVE_DETAILS = "appUser/appUserPrivateRest/saveUserProfile";
    public static final String URL_APP_PARAMETERS = "appParam/appParamRest/getAppParams";
    public static final String URL_REPERTOIRE_COLLECTION = "rest/repertoirerest/getRepertoireList";
    public static final String URL_REPERTOIRE_DETAILS = "rest/repertoirerest/getRepertoireDetails";
    public static final String URL_ALL_EVENTS_DATES = "rest/repertoirerest/getAllEventsDates";
    public static final String URL_LOGOUT = "appUser/appUserPrivateRest/logoutUser";
    public static final String URL_PROFILE = "appUser/appUserPrivateRest/getAppUserProfile";
    public static final String URL_SETTINGS = "appUser/appUserPrivateRest/getUserSettings";
    public static final String URL_CHANGE_PASS = "appUser/appUserPrivateRest/changeUserPassword";
    public static final String URL_FORGOT_PASSWORD = "appUser/appUserRest/forgotPassword";
    public static final String URL_LOCATION_DETAILS = "appParam/appParamRest/getLocationDetails";
    public static final String URL_PROMOTIONS = "promotion/promotionRest/getPromotionList";
    public static final String URL_PROMOTION_IMAGES = "img/promotion/";
    public static final String URL_USER_ACTION = "appUser/appUserPrivateRest/performUserAction";
    public static final String URL_POS_ROOT = "pos/posUserRest/";
    /**
     * Concatenating compile-time constants yields a single constant, so editing a *_ROOT changes
     * every path built from it. Classes using these constants hold inlined copies and need
     * recompiling too.
     */
    public static final String URL_POS_CONNECT_USER = URL_POS_ROOT + "connectUserWithPos";
    public static final String URL_SPEC_OFFER_ROOT = "winGifts/specOfferRest/";
    public static final String URL_SPEC_OFFER_LIST = URL_SPEC_OFFER_ROOT + "getSpecialOfferList";
    public static final String URL_SPEC_OFFER_DETAILS = URL_SPEC_OFFER_ROOT + "getSpecialOfferDetails";
    public static final String URL_SPEC_OFFER_IMAGES = "img/item-list/";
    public static final String URL_NEED_A_RIDE_ROOT = "needARide/needARideRest/";
    public static final String URL_NEED_A_RIDE_PUBLISH = URL_NEED_A_RIDE_ROOT + "needARidePublish";
    public static final String URL_NEED_A_RIDE = URL_NEED_A_RIDE_ROOT + "needARide";
    public static final String URL_NEED_A_RIDE_SEARCH = URL_NEED_A_RIDE_ROOT + "needARideSearch";
    public static final String URL_NEED_A_RIDE_REACH = URL_NEED_A_RIDE_ROOT + "needARideReach";
    /**
     * Spells out pos/bookingRest/ instead of using URL_BOOKING_ROOT, so it does not follow a
     * change to that root.
     */
    public static final String URL_POS_GET_BOOKING_DETAILS = "pos/bookingRest/getBookingDetails";
    public static final String URL_BOOKING_ROOT = "pos/bookingRest/";
    public static final String URL_BOOKING_HISTORY = URL_BOOKING_ROOT + "getUserBookings";
    public static final String URL_CANCEL_ORDER = URL_BOOKING_ROOT + "refundBooking";
    public static final String URL_CANCEL_RESERVATION = URL_BOOKING_ROOT + "cancelReservation";
    /**
     * These three spell winGifts/winGiftsRest/ literally rather than using URL_WIN_GIFTS_ROOT
     * declared below, so they must be edited separately from it.
     */
    public static final String URL_WIN_GIFTS_CLAIM_ITEM = "winGifts/winGiftsRest/claimItem";
    public static final String URL_WIN_GIFTS_HISTORY = "winGifts/winGiftsRest/getAppUserItemsList";
    public static final String URL_WIN_GIFTS_PRIZE_LIST = "winGifts/winGiftsRest/getItemsList";
    public static final String URL_WIN_GIFTS_ROOT = "winGifts/winGiftsRest/";
    public static final String URL_GIFT_CARD_ROOT = "loyalityCard/giftCardRest/";
    public static final String URL_GIFT_CARD_INFO = URL_GIFT_CARD_ROOT + "getGiftCardValue";
    public static final String URL_GIFT_CARD_TRANSFER_VALUE = URL_GIFT_CARD_ROOT + "transferGiftCardValue";
    public static final String URL_BEACON_ROOT = "beacon/beaconRest/";
    public static final String URL_NOTIF_REDIRECT = URL_BEACON_ROOT + "getNotificationRedirection";
    public static final String URL_CONTEST_ROOT = "contest/contestRest/";
    public static final String URL_CONTEST_DETAILS = URL_CONTEST_ROOT + "getContestDetails";
    public static final String URL_CONTEST_PAGE = URL_CONTEST_ROOT + "contestPage";
    public static final String URL_CONTEST_IMAGES = "img/contest/";
    public static final String URL_CONTEST_APPLY = URL_CONTEST_ROOT + "applyForContest";
    public static final String URL_BOOK_EVENT = URL_BOOKING_ROOT + "bookEvent";
    public static final String URL_BOOK_EVENT_CONFIRMATION = URL_BOOKING_ROOT + "bookEventConfirmation";
    public static final String URL_HALL_LAYOUT = URL_BOOKING_ROOT + "getHallLayout";
    public static final String URL_BOOKING_HALL_DET = URL_BOOKING_ROOT + "getEventHallDetails";


    /**
     * Absolute, unlike the paths above, and built from URL_ROOT at class initialization rather
     * than at compile time.
     */
    public static final String URL_MERCURY_RETURN_URL = AppData.URL_ROOT + "embed/payment_confirm_mobile";
    public static final String URL_MSU_START_PAYMENT = AppData.URL_ROOT + "pos/bookingRest/webViewPayment";

    public static final String RAPID_ENDPOINT = "https://api.sandbox.ewaypayments.com/";
    public static final String ENCODING = "UTF-8";
    /**
     * A language code; it is distinct from APP_PARAM_NAMES.DEFAULT_LANG, whose value is the
     * parameter code default_lang.
     */
    public static final String DEFAULT_LANG = "en";

    public static final int TABLE_OFFSET = 5;
    public static final String TAB_VALUE_PROFILE = "profile";
    public static final int CARD_NUMBER_LENGTH_MIN = 13;
    public static final int CARD_NUMBER_LENGTH_MAX = 19;
    public static final int PASSWORD_LENGTH = 6;
    public static final int EVENTS_PER_PAGE = 20;

    /**
     * In these patterns MM is month and mm is minute, and HH is the 0-23 hour. INPUT_DATETIME is
     * INPUT_DATE and INPUT_TIME joined by a space.
     */
    public static final String INPUT_DATE = "yyyy-MM-dd";
    public static final String INPUT_DATETIME = "yyyy-MM-dd HH:mm:ss";
    public static final String INPUT_TIME = "HH:mm:ss";

    /*
    * BROADCAST
    */
    public static final String BROADCAST_NOTIFICATION_RECEIVED = "broadcastNotReceived";
    public static final String NO_INTERNET = "no_internet";

    /**
     * The split literals fold into one compile-time string. Senders and receivers must use these
     * constants so the action strings match exactly.
     */
    public static final String BROADCAST_KEY_REFRESH_POINTS_LISTENER = "com.retrieversoftware." + "kearneycinema" + "refreshPointsListenerInFrag";
    public static final String BROADCAST_KEY_LOCATION_CHANGED_LISTENER = "com.retrieversoftware." + "kearneycinema" + "locationChangedListenerInFrag";
    public static final String BROADCAST_KEY_NETWORK_STATE_LISTENER = "com.retrieversoftware." + "kearneycinema" + "networkStateListenerInFrag";
    public static final String BROADCAST_KEY_NO_INTERNET_NETWORK_LISTENER = "com.retrieversoftware." + "kearneycinema" + "NoInternetNetListenerInFrag";

    /*
    * Social Network Parameters
    * */
    public static final String PUBLISH_USER_ACTION_PROMOTION = "promotion";
    public static final String PUBLISH_USER_ACTION_SOCNETTYPE_FB = "facebook";
    public static final String PUBLISH_USER_ACTION_SOCNETTYPE_GP = "google+";
    public static final String PUBLISH_USER_ACTION_SOCNETTYPE_TWITTER = "twitter";
    public static final String PUBLISH_USER_ACTION_SOCNETTYPE_OTHER = "other";

    public static final String PUBLISH_USER_ACTION_ACTION_WANNA_GO = "wanna_go";
    public static final String PUBLISH_USER_ACTION_ACTION_ADS_WATCH = "ads_watch";
    public static final String PUBLISH_USER_ACTION_ACTION_NOTIFICATION = "notification";
    public static final String PUBLISH_USER_ACTION_ACTION_SHARE = "share";
    public static final String PUBLISH_USER_ACTION_ACTION_REFERRAL = "referral";
    public static final String PUBLISH_USER_ACTION_ACTION_SPECOFFER_SHARE = "share_spec_offer";
    public static final String PUBLISH_USER_ACTION_ACTION_CONTEST_SHARE = "share_contest";

    public static final String PUBLISH_USER_ACTION_BEACON = "ibeacon";

    public static final String DEVICE_MANUFACTURER_HUAWEI = "Huawei";
    public static final String TWITTER_APP_NAMESPACE = "com.twitter.android";

    /**
     * Request codes in this class are 111, 1001 to 1019, 9000 and 9001, and all are distinct. Keep
     * new ones from colliding with them.
     */
    public static final int RC_SIGN_IN = 9000;
    public static final int RC_GP_SHARE = 9001;
    /**
     * Value 1 differs from Android's Activity.RESULT_OK, which is -1, so the two cannot be used
     * interchangeably.
     */
    public static final int RESULT_OK = 1;

    public static final int NON_NUMERED_HALL = 0;
    public static final int NUMERED_HALL = 1;


    public static final int BARCODE_IMAGE_WIDTH = 600;
    public static final int BARCODE_IMAGE_HEIGHT = 150;

    public static final int SETTINGS_REQUEST_CODE = 111;

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000. Because it is typed long, ONE_DAY *
     * n stays in long arithmetic; an int product would overflow past about 24 days (2,147,483,647
     * / 86,400,000 ≈ 24.9).
     */
    public static final long ONE_DAY = 86400000;
    public static final int EXPIRE_PERIOD_STRING_LENGTH = 6;


    /**
     * String.format with this pattern rounds to two decimals in the default locale, so 3.456 gives
     * "3.46", and some locales print a comma. DOLLAR ends in a space, giving "$ 3.46".
     */
    public static final String DECIMAL_PATTERN = "%.2f";
    public static final String DOLLAR = "$ ";

    public enum REQUEST_CODE {
        OPEN_NETWORK_SETTINGS(1001), GP_SHARE(1003), FB_SHARE(1005), TWITTER_SHARE(1007), SHARE(1017), ASK_ACCOUNT_PERMISSIONS(1018), LOGIN_FROM_APP(1019);

        private final int mValue;

        REQUEST_CODE(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * value() gives the lower-case code, while toString gives a label from R.array.genders. MALE
     * uses index 1, FEMALE index 2 and UNSPECIFIED index 0, so the array must keep that order and
     * hold at least three items. Resources are read on every call, so the label follows the
     * current local context.
     */
    public enum GENDER {
        UNSPECIFIED("unspecified"), MALE("male"), FEMALE("female");

        private final String mValue;

        GENDER(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }

        @Override
        public String toString() {
            switch (this) {
                case MALE:
                    return IntensifyApp.getInstance().getContextLocal().getResources().getStringArray(R.array.genders)[1];
                case FEMALE:
                    return IntensifyApp.getInstance().getContextLocal().getResources().getStringArray(R.array.genders)[2];
                case UNSPECIFIED:
                default:
                    return IntensifyApp.getInstance().getContextLocal().getResources().getStringArray(R.array.genders)[0];
            }
        }
    }

    /**
     * The value() strings are the key names themselves; changing one makes lookups use a different
     * key than existing entries.
     */
    public enum SP_KEY {
        USERNAME("username"),
        PASSWORD("password"),
        USER_ID("user_id"),
        FACEBOOK_ID("facebook_id"),
        GOOGLE_ID("google_id"),
        LOGIN_TYPE("login_type"),
        CODE_TYPE("code_type"),
        BARCODE("barcode");

        private final String mValue;

        SP_KEY(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    /**
     * Most codes are matched ignoring case against app_param_code in LocalCacheData. The *_TEXT,
     * HELP_*, GIFT_CARD_CHECK, GIFT_CARD_TRANSFER, COUPONS_INFO and APP_CASH_INFO codes are
     * matched against text codes instead.
     */
    public enum APP_PARAM_NAMES {
        APPLICATION_CODE_TYPE("application_code_type"),
        /**
         * getTexts returns this text's default value without checking locations.
         */
        SKIP_TEXT("skip_text"),
        PROFILE_TEXT("profile_text"),
        MONEY_NAME("money_name"),
        GUEST_ACTIONS("guest_actions"),
        GIVE_AWAYS("giveaways"),
        PURCHASE_HISTORY("purchase_history"),
        LOYALTY("loyalty"),
        CONTEST_PUBLIC_URL("contest_public_url"),
        TERMS("terms"),
        DETAILS_EVENT("details_event"),
        DEFAULT_WEBSITE("default_website"),
        SMART_ABOUT("smart_about"),
        SMART_HELP("smart_help"),
        /**
         * getInfoTexts compares these two with equals, so case matters here, unlike in the other
         * lookups.
         */
        HELP_EARN_POINTS("help_earn_points"),
        HELP_SPEND_POINTS("help_spend_points"),
        NOTIFICATIONS("notifications"),
        APP_PARAM_KEY_DETAIL_VIEW("detail_view"),
        BOOKING_ENABLED("booking_enabled"),
        WINNING_HISTORY_ENABLED("winning_history_enabled"),
        GIFT_CARD_ENABLED("gift_card_enabled"),
        MONEY_ENABLED("money"),
        COUPONS_ENABLED("coupons"),
        COUPONS_INFO("coupons_info"),
        SALE_AS_TEXT("sale_as_text"),
        SALE_GA_TEXT("sale_ga_text"),
        GIFT_CARD_CHECK("gift_card_check"),
        GIFT_CARD_TRANSFER("gift_card_transfer"),
        APP_CASH_INFO("app_cash_info"),
        CANCEL_BOOKING("cancel_booking"),
        DEFAULT_LANG("default_lang"),;

        private final String mValue;

        APP_PARAM_NAMES(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    /**
     * checkPaymentOptions walks these in declaration order, so reordering them reorders its
     * returned list. Each value is the param code whose value "1" turns that option on.
     */
    public enum PAYMENT_TYPES {
        PAY_PAYPAL("pay_paypal"),
        PAY_MERCURY("pay_mercury"),
        PAY_EWAY("pay_eway"),
        PAY_RETRIEVER("pay_retriever"),
        PAY_MSU("pay_msu"),
        PAY_APP_CASH("pay_app_cash"),
        PAY_POINTS("pay_points"),
        RESERVATION_BTN("reservation_btn");

        String mValue;

        PAYMENT_TYPES(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }

    }


    /**
     * These cannot be derived from PAYMENT_TYPES by dropping "pay_". pay_paypal maps to paypal and
     * pay_msu to msu, but pay_app_cash would give app_cash where this enum has app_currency, and
     * reservation_btn has no pay_ prefix.
     */
    public enum PAYMETHOD {
        POINTS("points"), PAYPAL("paypal"), RESERVATION("reservation"), RETRIEVER("retriever"), EWAY("eway"), MERCURY("mercury"), APP_CURRENCY("app_currency"), MSU("msu");

        private final String mValue;

        PAYMETHOD(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    public enum BEACON_FREQUENCY {
        ONCE("once"), DAILY("daily");

        String mValue;

        BEACON_FREQUENCY(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    /*
   * Application Parameters
   */
    public enum DETAIL_VIEW_TYPES {
        LIST("list"), GRID("grid"), TABLE("table"), DATE("date");

        String mValue;


        DETAIL_VIEW_TYPES(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    public enum BOOKING_DETAILS {
        MY_ORDERS("myOrders"), PURCHASE("purchase");

        String mValue;

        BOOKING_DETAILS(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    /**
     * Values join the words with no separator, so LEFT_LOVE_SEAT is "leftloveseat".
     */
    public enum SEAT_TYPES {
        LOVE_SEAT("loveseat"), LEFT_LOVE_SEAT("leftloveseat"), RIGHT_LOVE_SEAT("rightloveseat"),
        WHEELCHAIR("wheelchair"), COMPANION("companion"), PREMIUM("premium"),
        RECLINER("recliner"), VIP("vip"), ROCKER("rocker");

        String mValue;

        SEAT_TYPES(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    public enum RESPONSE {
        OK, ACTION_REQUIRED, ERROR
    }


    /*
     * Application Extras
     */
    public enum INTENT_EXTRA {
        PUSH_NOTIF_DATA("push_notif_data"), PUSH_NOTIF_BEACON("push_notif_beacon"), BODY("body"), BEACON("beacon");

        String mValue;

        INTENT_EXTRA(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }


    /**
     * A compile-time constant, so code guarded by if (LOGGING) is compiled in now and may be left
     * out by the compiler if this is set to false.
     */
    public static final boolean LOGGING = true;

}
