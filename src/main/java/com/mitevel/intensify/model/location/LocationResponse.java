/*
 * Carries a location's contact details. Gson fills the fields by their names, so each name must
 * match its reply key exactly, and any key missing from the reply leaves its field null.
 */
package com.mitevel.intensify.model.location;

import com.mitevel.intensify.model.BaseResponse;

/**
 * Reply of the location details call: how to reach the selected location.
 */
public class LocationResponse extends BaseResponse {
    private String location_name;
    private String address;
    private String phone;
    private String email;
    private String website;
    /**
     * Kept as one string as sent; nothing here parses it into times.
     */
    private String working_hours;
    private String description;

    public String getLocation_name() {
        return location_name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getWorking_hours() {
        return working_hours;
    }

    public String getDescription() {
        return description;
    }
}
