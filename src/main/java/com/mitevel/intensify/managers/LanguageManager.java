/*
 * Tracks which languages the app offers and which one is active. The list comes from cached app
 * parameters when they are present, otherwise from the lang_codes and lang_names resource arrays.
 * The default comes from the DEFAULT_LANG parameter or from AppData.DEFAULT_LANG. The active
 * language is read through LocaleManager and written through IntensifyApp.setLocaleLangContext,
 * while getCurrentLocale builds a Locale from the stored user's language code, with rs and sr
 * mapped to Cyrillic and Latin Serbian.
 */
package com.mitevel.intensify.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.appParameters.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageManager {

    public static final String TAG = LanguageManager.class.getSimpleName();
    private static LanguageManager instance;
    private String defaultLang = AppData.DEFAULT_LANG;
    private LanguageCallbackListener languageCallbackListener;
    /**
     * The shared list is filled by setLanguageListFromAppData or replaced by getLanguage.
     * getLangNameByCode and getLangCodeByName search it as it stands, without refilling it.
     */
    private List<Language> languages = new ArrayList<>();

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }

        return instance;
    }


    public void saveLanguage(String lang) {
        IntensifyApp.getInstance().setLocaleLangContext(lang);
    }

    /**
     * Returns the locale language only if it matches a cached app language, otherwise the default.
     * Without cached parameters or their language list, the stored locale language is returned
     * unchecked whenever it is non-null.
     */
    public String getLanguage() {

        String appLang = defaultLang;

        String languageKey = LocaleManager.getLanguage(IntensifyApp.getInstance().getApplicationContext());

        if (LocalCacheData.getInstance().getAppParamsCollection() != null && LocalCacheData.getInstance().getAppParamsCollection().getLanguages() != null) {
            languages = LocalCacheData.getInstance().getAppParamsCollection().getLanguages();
            for (Language l : languages) {
                // Codes are compared ignoring case, and the locale's own key is returned, not the
                // list's code. A null locale language matches nothing here, so the default is
                // returned.
                if (l.getCode().equalsIgnoreCase(languageKey)) {
                    appLang = languageKey;
                    break;
                }
            }

        } else {
            if (languageKey != null)
                return languageKey;
        }

        return appLang;
    }

    public String getDefaultLanguage() {
        String defaultLanguage;

        // The parameter value wins when present. Otherwise the field is used; it starts as en and
        // updateLanguageList overwrites it with the parameter when there is one.
        if (LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.DEFAULT_LANG.value()) != null) {
            defaultLanguage = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.DEFAULT_LANG.value());
        } else {
            defaultLanguage = this.defaultLang;
        }

        return defaultLanguage;
    }

    public String getDateFormattingLanguage() {
        String languageKey = LocaleManager.getLanguage(IntensifyApp.getInstance().getApplicationContext());

        // Maps the rs code to sr for date formatting and passes other codes through unchanged. A
        // null locale language throws here.
        if (languageKey.equalsIgnoreCase("rs")) {
            languageKey = "sr";
        }

        return languageKey;
    }

    public void updateLanguageList() {
        // An absent parameter keeps the previous value.
        if (LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.DEFAULT_LANG.value()) != null) {
            defaultLang = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.DEFAULT_LANG.value());
        }
    }

    /**
     * In the fallback, entry i of lang_codes is paired with entry i of lang_names, so both arrays
     * must keep the same order. If lang_names is shorter, get(i) throws. The entries are added to
     * the list as it stands.
     */
    public void setLanguageListFromAppData() {

        if (LocalCacheData.getInstance().getAppParamsCollection() != null && LocalCacheData.getInstance().getAppParamsCollection().getLanguages() != null) {
            languages = LocalCacheData.getInstance().getAppParamsCollection().getLanguages();
        } else {

            List<String> langCodes = Arrays.asList(IntensifyApp.getInstance().getContextLocal().getResources().getStringArray(R.array.lang_codes));
            List<String> langNames = Arrays.asList(IntensifyApp.getInstance().getContextLocal().getResources().getStringArray(R.array.lang_names));

            for (int i = 0; i < langCodes.size(); i++) {
                Language l = new Language(langNames.get(i), langCodes.get(i));
                l.setCode(langCodes.get(i));
                l.setName(langNames.get(i));
                languages.add(l);
            }
        }
    }

    /**
     * Fills the list on first use, so callers that go through this getter see it empty only when
     * the source it loads from is empty.
     */
    public List<Language> getLanguages() {
        if(languages.isEmpty()){
            setLanguageListFromAppData();
        }
        return languages;
    }


    /**
     * Uses an exact, case-sensitive match on the code and returns null when no language matches.
     */
    public String getLangNameByCode(String langCode) {
        String langName = null;

        for (Language language : languages) {
            if (language.getCode().equals(langCode)) {
                langName = language.getName();
                break;
            }
        }

        return langName;
    }

    /**
     * Uses an exact match on the display name. An unknown name falls back to getDefaultLanguage
     * instead of null, giving the DEFAULT_LANG parameter or the stored default.
     */
    public String getLangCodeByName(String langName) {
        String langCode = null;

        for (Language language : languages) {
            if (language.getName().equals(langName)) {
                langCode = language.getCode();
                break;
            }
        }

        if (langCode == null) {
            langCode = getDefaultLanguage();
        }

        return langCode;
    }


    /**
     * Uses the stored user's language code when the user id is positive, otherwise the default
     * language. With no stored user the key stays empty, and new Locale("") results.
     */
    public static Locale getCurrentLocale() {

        String languageKey = "";

        if (StorageManager.getInstance().getUserData() != null) {
            if (StorageManager.getInstance().getUserData().getApp_user_id() > 0) {
                languageKey = StorageManager.getInstance().getUserData().getLanguage_code();
            } else {

                languageKey = LanguageManager.getInstance().getDefaultLanguage();

            }
        }


        Locale locale = null;

        if(languageKey.equalsIgnoreCase("rs")) {
            // Before Lollipop the available locales are scanned for language sr with country CYRL
            // and an empty variant. The last match wins, and locale stays null if there is none.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                locale = null;
                Locale[] list = Locale.getAvailableLocales();

                for (Locale available : list) {

                    if (available.getLanguage().equals("sr")) {
                        if (available.getCountry().equalsIgnoreCase("CYRL") && available.getVariant().equals("")) {
                            locale = available;
                        }
                    }

                }
            } else {
                // From Lollipop on, rs builds Serbian for Serbia in Cyrillic script.
                locale = new Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Cyrl").build();
            }
        } else if(languageKey.equalsIgnoreCase("sr")){


            // Same scan and build as the rs branch, but sr selects the Latin script.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                locale = null;
                Locale[] list = Locale.getAvailableLocales();

                for (Locale available : list) {

                    if (available.getLanguage().equals("sr")) {
                        if (available.getCountry().equalsIgnoreCase("LATN") && available.getVariant().equals("")) {
                            locale = available;
                        }
                    }

                }
            } else {
                locale = new Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Latn").build();
            }
        } else {
            locale = new Locale(languageKey);
        }



        return locale;

    }

    /**
     * Shows a dialog listing the language names. Tapping item i applies code i, recreates the
     * activity and then passes name i to the listener, which is kept in a field. A null listener
     * throws only after the locale has already changed.
     */
    public void chooseLangDialog(Activity activity, LanguageCallbackListener callbackListener) {
        languageCallbackListener = callbackListener;
        final List<Language> languages = LanguageManager.getInstance().getLanguages();
        final CharSequence[] dialogList = new CharSequence[languages.size()];

        for (int i = 0; i < languages.size(); i++) {
            dialogList[i] = languages.get(i).getName();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setItems(dialogList, (dialog, which) -> {

            IntensifyApp.getInstance().setLocaleLangContext(languages.get(which).getCode());

            activity.recreate();

            languageCallbackListener.onSelectLanguage(languages.get(which).getName());


        });
        builder.show();
    }

    public interface LanguageCallbackListener {
        void onSelectLanguage(String languageName);
    }

    /**
     * Returns display names in list order, the same order as the dialog items.
     */
    public List<String> getLanguagesList() {
        final List<Language> languages = LanguageManager.getInstance().getLanguages();
        final List<String> dialogList = new ArrayList<>();

        for (int i = 0; i < languages.size(); i++) {
            dialogList.add(languages.get(i).getName());
        }

        return dialogList;
    }

}
