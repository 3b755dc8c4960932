package com.eway.payment.sdk.android;

import com.eway.payment.sdk.android.beans.NVPair;
import com.eway.payment.sdk.android.entities.EncryptItemsResponse;
import com.eway.payment.sdk.android.entities.UserMessageResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the eWay Rapid client (billing stand-in, not the real SDK). The card service is not
 * here, so nothing is contacted and nothing is encrypted: after the configuration checks,
 * encryptValues answers with the error code {@link #ERROR_UNAVAILABLE}, which
 * userMessage turns into a readable message. The payment therefore stays unpaid.
 */
public class RapidAPI {
    public static final String ERROR_UNAVAILABLE = "L0001";
    public static final String ERROR_NO_ITEMS = "L0002";

    public static String PublicAPIKey;
    public static String RapidEndpoint;

    public static EncryptItemsResponse encryptValues(ArrayList<NVPair> values) throws IOException, RapidConfigurationException {
        if (PublicAPIKey == null || PublicAPIKey.trim().isEmpty())
            throw new RapidConfigurationException("PublicAPIKey is not set");
        if (RapidEndpoint == null || RapidEndpoint.trim().isEmpty())
            throw new RapidConfigurationException("RapidEndpoint is not set");
        if (values == null || values.isEmpty()) return new EncryptItemsResponse(null, ERROR_NO_ITEMS);
        return new EncryptItemsResponse(null, ERROR_UNAVAILABLE);
    }

    /**
     * Turns a comma-separated list of error codes into messages; unknown codes are named as such.
     */
    public static UserMessageResponse userMessage(String language, String errorCodes) {
        List<String> messages = new ArrayList<>();
        if (errorCodes != null) {
            for (String code : errorCodes.split(",")) {
                code = code.trim();
                if (code.isEmpty()) continue;
                switch (code) {
                    case ERROR_UNAVAILABLE:
                        messages.add("Card payments through eWay are not available here; the booking stays unpaid.");
                        break;
                    case ERROR_NO_ITEMS:
                        messages.add("Nothing to encrypt.");
                        break;
                    default:
                        messages.add("Unknown error " + code + ".");
                }
            }
        }
        return new UserMessageResponse(messages);
    }
}
