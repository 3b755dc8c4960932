package com.mitevel.intensify.model.appParameters;

/**
 * Body of the app parameters call.
 */
public class AppParamsRequest {
    private String is_smart;

    public void setIs_smart(String is_smart) {
        this.is_smart = is_smart;
    }
}
