package com.eway.payment.sdk.android.entities;

import com.eway.payment.sdk.android.beans.NVPair;

import java.util.List;

/**
 * Stand-in for the eWay SDK's encryption result (billing stand-in, not the real SDK): either the
 * encrypted items or a comma-separated list of error codes.
 */
public class EncryptItemsResponse {
    private final List<NVPair> items;
    private final String errors;

    public EncryptItemsResponse(List<NVPair> items, String errors) {
        this.items = items;
        this.errors = errors;
    }

    public List<NVPair> getItems() {
        return items;
    }

    /**
     * Null when encryption succeeded.
     */
    public String getErrors() {
        return errors;
    }
}
