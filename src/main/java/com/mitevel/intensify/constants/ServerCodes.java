/*
 * Names the HTTP status codes 200 (OK), 500 (internal server error) and 503 (service unavailable).
 */
package com.mitevel.intensify.constants;

public class ServerCodes {
    public static final int STATUS_OK = 200;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int SERVICE_UNAVAILABLE = 503;
}
