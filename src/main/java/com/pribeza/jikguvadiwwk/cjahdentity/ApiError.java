package com.pribeza.jikguvadiwwk.cjahdentity;

/**
 * A failed request: the HTTP status (or -1, -2 for I/O) and its message.
 */
public class ApiError {
    private int code;
    private String msg;

    public ApiError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
