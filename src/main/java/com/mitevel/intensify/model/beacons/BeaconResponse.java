package com.mitevel.intensify.model.beacons;

import com.mitevel.intensify.model.BaseResponse;

/**
 * Reply of the notification redirection call: the message to show and the link it leads to.
 */
public class BeaconResponse extends BaseResponse {
    private String message;
    private String url;

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
