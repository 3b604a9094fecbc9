// Stand-in for Google Play services' ApiException (not the real library): an exception whose message starts with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
