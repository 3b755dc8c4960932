package com.eway.payment.sdk.android;

/**
 * Stand-in for the eWay SDK's configuration error (billing stand-in, not the real SDK): thrown
 * when RapidAPI is used without a public key or endpoint.
 */
public class RapidConfigurationException extends Exception {
    public RapidConfigurationException(String message) {
        super(message);
    }
}
