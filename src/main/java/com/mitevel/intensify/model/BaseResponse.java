package com.mitevel.intensify.model;

/**
 * Common part of every server reply: result is 1 when the call succeeded and 0 when it was
 * refused, and msg carries the server's message, if any.
 */
public class BaseResponse {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
