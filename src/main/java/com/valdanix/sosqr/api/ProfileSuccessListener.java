package com.valdanix.sosqr.api;

import com.valdanix.sosqr.ApiCallbackDelegate;

/**
 * Passes both outcomes of saving the remaining profiles on to the forwarding listener.
 */
public final class ProfileSuccessListener extends ApiCallbackDelegate {
    public ProfileSuccessListener(ForwardingSuccessListener listener) {
        super(listener);
    }
}
