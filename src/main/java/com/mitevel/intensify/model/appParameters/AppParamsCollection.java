/*
 * Holds the parsed reply of the app parameters call as six lists, read through plain getters that
 * return the stored list itself, with no copy or check.
 */
package com.mitevel.intensify.model.appParameters;

import java.util.List;

/**
 * Reply of the app parameters call: parameters, texts, languages, locations, categories and
 * the configured iBeacons.
 */
public class AppParamsCollection {
    /**
     * A list the reply leaves out stays null, since no field has an initializer, so callers check
     * before iterating.
     */
    private List<AppParams> params;
    private List<Texts> texts;
    private List<Language> languages;
    private List<Location> locations;
    private List<Category> categories;
    private List<IBeacon> ibeacons;

    public List<AppParams> getParams() {
        return params;
    }

    public List<Texts> getTexts() {
        return texts;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<IBeacon> getIBeacons() {
        return ibeacons;
    }
}
