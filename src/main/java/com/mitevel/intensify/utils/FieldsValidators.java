/*
 * Static checks for form input (email shape, password length and equality, email equality), plus a
 * price formatter. The formatter picks the currency position and symbol from the stored user's
 * language, or from the default language.
 */
package com.mitevel.intensify.utils;

import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldsValidators {

    public static final String TAG = FieldsValidators.class.getSimpleName();

    /**
     * Email validator.
     *
     * @param email the email
     *
     * @return true, if is email valid
     */
    public static boolean isEmailValid(String email) {
        String expression = ".+@.+\\.[a-z]+";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isPasswordLengthOk(String password, String confirmPassword) {
        // Each of the two fields must reach AppData.PASSWORD_LENGTH on its own. Whether they are
        // equal is left to arePasswordsSame.
        if (password.length() < AppData.PASSWORD_LENGTH || confirmPassword.length() < AppData.PASSWORD_LENGTH) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean arePasswordsSame(String passString, String confirmPasString) {
        boolean isEqual = false;
        // The comparison is exact and case-sensitive, and a null first argument throws
        // NullPointerException.
        if (passString.equals(confirmPasString)) {
            isEqual = true;
        }
        return isEqual;
    }

    public static boolean areEmailsSame(String emailString, String confirmaEmailString) {
        boolean isEqual = false;
        if (emailString.equals(confirmaEmailString)) {
            isEqual = true;
        }
        return isEqual;
    }

    public static String formatPrice( String currency, float value) {
        Boolean currencyFirst = false;

        String langCode = LanguageManager.getInstance().getDefaultLanguage();
        // The stored language is used only for a user record whose id is above zero; otherwise the
        // default language stays.
        if (StorageManager.getInstance().getUserData()!=null&&StorageManager.getInstance().getUserData().getApp_user_id()>0) {
            langCode = StorageManager.getInstance().getUserData().getLanguage_code();
        }

        if(currency.equalsIgnoreCase("USD")){
            currency = "$";
        }
        String separator = " ";

        // Worked cases: en with USD gives "$" joined directly to the formatted number, and en with
        // EUR gives "EUR ", then the number. rs with RSD gives the number, a space and the
        // Cyrillic symbol. Any other language puts the number first, then a space, then the
        // currency as passed.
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
}
