/*
 * Holds one text entry by code with its title and value, plus Location entries that carry that
 * text's title and value per location.
 */
package com.mitevel.intensify.model.appParameters;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A text by code, with an optional list of per-location overrides.
 */
public class Texts {
    private String code;
    private String title;
    private String value;
    /**
     * The JSON key "locations" is read into locationList by this annotation, so the field can be
     * renamed but the annotation value must stay.
     */
    @SerializedName("locations")
    private List<Location> locationList;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Title and value have setters while code does not, so only these two can be replaced after
     * parsing.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<Location> getLocationList() {
        return locationList;
    }
}
