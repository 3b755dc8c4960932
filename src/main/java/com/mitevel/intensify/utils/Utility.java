/*
 * Static helpers used across the app: styled toasts, display density, price formatting, and checks
 * on installed packages, Play Services, Bluetooth, SDK level and manufacturer. It also covers
 * locale resolution, feature switches, barcode rendering, signing-key hash logging, preference
 * storage and JSON parsing. Language-dependent methods read the user record from StorageManager
 * and fall back to LanguageManager's default language. Feature switches and the barcode type come
 * from app parameters cached in LocalCacheData, so they reflect whatever was cached when they are
 * called. Each switch treats a missing parameter in its own way.
 */
package com.mitevel.intensify.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.muddzdev.styleabletoast.StyleableToast;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

public class Utility {

    private static final String TAG = Utility.class.getSimpleName();

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9009;

    public static void showToast(String msg) {
        // The toast uses long duration, the StyleableToastInfo style and the app's getContextLocal
        // context, so callers need no Context of their own.
        StyleableToast.makeText(IntensifyApp.getInstance().getContextLocal(), msg, Toast.LENGTH_LONG, R.style.StyleableToastInfo).show();
    }

    public static float densityFactor(Context context) {

        // Logs pixel size and density, then returns the scale factor. Density is densityDpi
        // divided by 160, so a 320 dpi screen gives 2.0.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Log.d(TAG, "heightPX=" + metrics.heightPixels);
        Log.d(TAG, "widthPX=" + metrics.widthPixels);
        Log.d(TAG, "density=" + metrics.density);
        Log.d(TAG, "densityDpi=" + metrics.densityDpi);
        return metrics.density;
    }

    public static String formatPrice( String currency, float value) {

        Boolean currencyFirst = false;

        String langCode = LanguageManager.getInstance().getDefaultLanguage();
        // Same output as FieldsValidators.formatPrice, except that the user's language applies
        // whenever isLoggedIn is true, rather than when the user id is above zero.
        if (StorageManager.getInstance().isLoggedIn()) {
            langCode = StorageManager.getInstance().getUserData().getLanguage_code();
        }

        if(currency.equalsIgnoreCase("USD")){
            currency = "$";
        }
        String separator = " ";

        if(langCode.equalsIgnoreCase("en")) {
                currencyFirst = true;
                if (currency.length() < 2) {//single-char symbols like $ go without a space
                    separator = "";
                }
        }else if(langCode.equalsIgnoreCase("rs") && currency.equalsIgnoreCase("RSD")){
            currency = "РСД";
        }

        if(currencyFirst){
            return currency + separator + String.format(AppData.DECIMAL_PATTERN, value);

        }else{
            return String.format(AppData.DECIMAL_PATTERN, value) + separator + currency;
        }


    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // Lookup success alone decides the result: NameNotFoundException means the package is
            // not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static boolean checkPlayServices(Activity activity) {
        // Returns true only on SUCCESS; every other status returns false. If the user can fix the
        // problem, a resolution dialog shows with request code PLAY_SERVICES_RESOLUTION_REQUEST,
        // so the activity can match the result; otherwise a warning is logged.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                GooglePlayServicesUtil.getErrorDialog(status, activity, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.w(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    public static boolean isBluetoothEnabled(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter, which counts as disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static boolean hasKitKat() {
        // Unlike the checks below, this is an exact match: true on API level KITKAT alone.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer build number from the manifest. Looking up the app's own
            // package is not expected to fail, so a failure becomes an unchecked exception.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static boolean isHuaweiDevice() {
        // Compares Build.MANUFACTURER with AppData.DEVICE_MANUFACTURER_HUAWEI, ignoring case.
        return Utility.getDeviceManufacturer().equalsIgnoreCase(AppData.DEVICE_MANUFACTURER_HUAWEI);
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static Locale getCurrentLocale(){
        String langCode = "";
        if(StorageManager.getInstance().getUserData()!=null){
            // The user's language applies for a stored user whose id is above zero; a stored user
            // without one gets the default language.
            if(StorageManager.getInstance().getUserData().getApp_user_id()>0) {
                langCode = StorageManager.getInstance().getUserData().getLanguage_code();
            }else{
                langCode = LanguageManager.getInstance().getDefaultLanguage();
            }
        }
        Locale locale;
        // Code mapping: "rs" becomes Serbian for Serbia in Cyrillic script, "sr" becomes Serbian
        // for Serbia in Latin script, and any other code becomes a plain Locale of that language.
        if (langCode.equalsIgnoreCase("rs")) {
            locale = new Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Cyrl").build();
        } else if(langCode.equalsIgnoreCase("sr")) {
            locale = new Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Latn").build();
        }else{
            locale = new Locale( langCode );
        }
        return locale;
    }

    public static boolean isBookingEnabled(){
        AppParams appParam = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.BOOKING_ENABLED.value(), false);
        // A missing parameter means booking is off. Otherwise the value must read "true", ignoring
        // case, since parseBoolean treats "1" and any other text as false.
        if(appParam == null){
            return false;
        }
        return Boolean.parseBoolean(appParam.getParam_value());
    }

    public static boolean isWinningHistoryEnabled(){
        AppParams appParam = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.WINNING_HISTORY_ENABLED.value(), false);
        // The default runs the other way: with no parameter cached, winning history counts as
        // enabled.
        if(appParam == null){
            return true;
        }
        return Boolean.parseBoolean(appParam.getParam_value());
    }

    public static boolean isGiftCardEnabled(){
        // parseBoolean gives false for null or for any text other than "true", ignoring case.
        return Boolean.parseBoolean(LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.GIFT_CARD_ENABLED.value()));
    }

    public static boolean isMoneyEnabled(){
       return  Boolean.parseBoolean(LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.MONEY_ENABLED.value()));
    }

    public static boolean isCouponsEnabled(){
        // Unlike the switches above, coupons are on only for the value "1", not "true".
        return LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.COUPONS_ENABLED.value()).equalsIgnoreCase("1");
    }
    public static String getAppParamsText(String paramCode){
        return LocalCacheData.getInstance().getTexts(paramCode);
    }

    public static boolean isPayMethodEnabled(String paramCode){

        AppParams appParam = LocalCacheData.getInstance().getAppParamByCode(paramCode, false);
        if(appParam == null){
            return false;
        }
        // Pay methods use the same "1" convention, looked up by the caller's parameter code. A
        // missing parameter means disabled.
        if(appParam.getParam_value().equals("1")){
            return true;
        }else{
            return false;
        }
    }

    public static String formatValueWithDecimals(double moneyValue){
        // Always two decimals, so 3.5 becomes "3.50". The decimal separator follows the JVM's
        // default locale.
        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(moneyValue);
    }

    public static void setupBarcode(String barcode, TextView txtOrderCode, ImageView imgOrderCode){

        try {
            // A null code shows the barcode_failed text and no image.
            if (barcode != null) {
                txtOrderCode.setText(barcode);

                // An APPLICATION_CODE_TYPE value of "qr" selects a QR code at AppData's image
                // size; any other value draws CODE_128 at 600 by 75 pixels. Any exception is
                // logged and swallowed, so the text may already be set while the image stays
                // unchanged.
                if (LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.APPLICATION_CODE_TYPE.value(), true).getParam_value().equals("qr")) {
                    imgOrderCode.setImageBitmap(BarcodeGenerator.encodeAsBitmap(barcode, BarcodeFormat.QR_CODE, AppData.BARCODE_IMAGE_WIDTH, AppData.BARCODE_IMAGE_HEIGHT));
                } else {
                    imgOrderCode.setImageBitmap(BarcodeGenerator.encodeAsBitmap(barcode, BarcodeFormat.CODE_128, 600, 75));
                }

            } else {
                txtOrderCode.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.barcode_failed));
            }
        }catch (Exception ex){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setupBarcode ", ex);
        }
    }

    public static void printKeyHash(Activity context) {
        PackageInfo packageInfo;
        try {


            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // "SHA" selects SHA-1. Each signing certificate's digest is Base64-encoded and
                // logged.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

            Log.d("KeyHash:", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.d("KeyHash:", e.toString());
        }
    }

    /**
     * Stores value, a whole number in text such as a prize id, as an int under key in the app's
     * default shared preferences.
     */
    public static void setIntDataInPreferences(String key, String value) {
        // apply() writes in the background. A value that is not a whole number throws
        // NumberFormatException before anything is stored.
        PreferenceManager.getDefaultSharedPreferences(IntensifyApp.getInstance().getApplicationContext())
                .edit().putInt(key, Integer.parseInt(value)).apply();
    }

    public static HashMap jsonToHashMap(String jsonString) {
        try {
            Gson gson = new Gson();
            // Values parse as Long, so {"a":3} gives key "a" mapped to 3L. Any parse failure is
            // logged and yields an empty map instead of an exception.
            Type type = new TypeToken<HashMap<String, Long>>() {
            }.getType();
            return gson.fromJson(jsonString, type);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return new HashMap<String, Long>();
        }
    }
}
