package com.valdanix.sosqr.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    public IabResult mResult;

    public IabResult getResult() { return mResult; }

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * r must not be null, because its message becomes this exception's message.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    /**
     * Wraps the code and message in a new IabResult, so getResult() is never null.
     */
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
}
