package com.eway.payment.sdk.android.beans;

/**
 * Stand-in for the eWay SDK's name/value pair (billing stand-in, not the real SDK).
 */
public class NVPair {
    private final String name;
    private final String value;

    public NVPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
