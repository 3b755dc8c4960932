package com.mitevel.intensify.model.appParameters;

/**
 * One app parameter: a code, as listed in AppData.APP_PARAM_NAMES and AppData.PAYMENT_TYPES,
 * and its value.
 */
public class AppParams {
    private String app_param_code;
    private String param_value;

    public String getApp_param_code() {
        return app_param_code;
    }

    public String getParam_value() {
        return param_value;
    }
}
