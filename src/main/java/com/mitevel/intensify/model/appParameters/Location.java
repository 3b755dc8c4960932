package com.mitevel.intensify.model.appParameters;

/**
 * A venue location. Inside a Texts entry it carries that text's title and value for the
 * location.
 */
public class Location {
    private String location_id;
    private String location_name;
    private String title;
    private String value;

    public String getLocation_id() {
        return location_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
