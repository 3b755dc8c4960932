package com.mitevel.intensify.interfaces;

/**
 * Answer of an ApiController call, delivered on the main thread. onSuccess gets the parsed body,
 * which is null when the server answered with an error status; onFailure means no answer came.
 */
public interface OnResponseCallback {
    void onSuccess(Object response);

    void onFailure();
}
