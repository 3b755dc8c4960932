package com.mitevel.intensify.server.controllers;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds request bodies from request models: the model as Gson JSON, with the login auth data
 * nested under "auth" for the private calls, or the same fields as form text for web view posts.
 */
public class RequestGenerator {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String AUTH = "auth";

    public static RequestBody createRequest(Object obj) {
        return createRequest(obj, null, false);
    }

    /**
     * The auth data is added only when withAuth is true and authData is not null.
     */
    public static RequestBody createRequest(Object obj, Map<String, String> authData, boolean withAuth) {
        JsonObject json = toJsonObject(obj);
        if (withAuth && authData != null) {
            json.add(AUTH, new Gson().toJsonTree(authData));
        }
        return RequestBody.create(JSON, json.toString());
    }

    /**
     * Form text (k=v&amp;...) of the model's top-level fields, URL-encoded, with the auth data as
     * auth_username, auth_password and auth_login_type.
     */
    public static String createPlainTextRequest(Object obj, Map<String, String> authData, boolean withAuth) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : toJsonObject(obj).entrySet()) {
            JsonElement value = entry.getValue();
            appendParam(text, entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        if (withAuth && authData != null) {
            for (Map.Entry<String, String> entry : authData.entrySet()) {
                if (entry.getValue() != null) {
                    appendParam(text, AUTH + "_" + entry.getKey(), entry.getValue());
                }
            }
        }
        return text.toString();
    }

    private static JsonObject toJsonObject(Object obj) {
        return obj == null ? new JsonObject() : new Gson().toJsonTree(obj).getAsJsonObject();
    }

    private static void appendParam(StringBuilder text, String key, String value) {
        if (text.length() > 0) {
            text.append('&');
        }
        text.append(Uri.encode(key)).append('=').append(Uri.encode(value));
    }
}
