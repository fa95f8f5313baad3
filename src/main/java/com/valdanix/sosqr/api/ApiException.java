package com.valdanix.sosqr.api;

/**
 * A failed server call or store operation. code is the HTTP status or one of ApiError's negative
 * codes.
 */
public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
