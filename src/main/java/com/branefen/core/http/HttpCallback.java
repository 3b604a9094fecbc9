package com.branefen.core.http;

/**
 * Called on the main thread. code is the HTTP status, -2 when there is no connection and -1 for
 * other I/O errors.
 */
public interface HttpCallback {
    void onSuccess(String result);

    void onFailure(String error, int code);
}
