package com.mitevel.intensify.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Stores the language the user chose and builds contexts whose resources are in that language.
 * Until a language is stored, contexts keep the device's own language.
 */
public class LocaleManager {

    private static final String PREFS = "locale";
    private static final String LANGUAGE_KEY = "language_key";

    /**
     * Returns a context in the stored language, or the given one when none is stored.
     */
    public static Context setLocale(Context context) {
        return updateResources(context, getLanguage(context));
    }

    /**
     * Stores the language, then returns a context in it.
     */
    public static Context setNewLocale(Context context, String language) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LANGUAGE_KEY, language).apply();
        return updateResources(context, language);
    }

    /**
     * Returns the stored language code, or null when none was chosen.
     */
    public static String getLanguage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LANGUAGE_KEY, null);
    }

    private static Context updateResources(Context context, String language) {
        if (language == null || language.isEmpty()) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
