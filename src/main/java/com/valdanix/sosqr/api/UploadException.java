package com.valdanix.sosqr.api;

/**
 * A failed upload of a published profile. It carries only a message. getMessage returns the stored field, not the superclass
 * message.
 */
public final class UploadException extends Throwable {
    public UploadException(String message) {
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    public String message;
}
