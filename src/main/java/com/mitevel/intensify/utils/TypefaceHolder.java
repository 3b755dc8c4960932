/*
 * Caches typefaces by asset file name, so repeated requests for one font share a single Typeface
 * instead of loading the file again.
 */
package com.mitevel.intensify.utils;

import android.graphics.Typeface;

import com.mitevel.intensify.IntensifyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton loading each font from assets/fonts once, by file name (e.g. "Play-Bold.ttf").
 */
public class TypefaceHolder {

    private static TypefaceHolder instance;
    /**
     * Filled only by getTypeface and never cleared.
     */
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static TypefaceHolder getInstance() {
        if (instance == null) {
            instance = new TypefaceHolder();
        }
        return instance;
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            // Typeface.createFromAsset throws when the file is missing under assets/fonts, and
            // nothing is cached in that case.
            typeface = Typeface.createFromAsset(IntensifyApp.getInstance().getAssets(), "fonts/" + name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
