package com.valdanix.sosqr.api;

/**
 * Throwable that carries only a message. getMessage returns the stored field, not the superclass
 * message.
 */
public final class ApiException2 extends Throwable {
    public ApiException2(String message) {
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    public String message;
}
