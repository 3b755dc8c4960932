package com.eway.payment.sdk.android.entities;

import java.util.List;

/**
 * Stand-in for the eWay SDK's readable error messages (billing stand-in, not the real SDK).
 */
public class UserMessageResponse {
    private final List<String> errorMessages;

    public UserMessageResponse(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
}
