package com.valdanix.sosqr.api;

import com.valdanix.sosqr.ApiCallbackDelegate;
import com.valdanix.sosqr.ManageProfileApiCallback;

/**
 * Passes both outcomes of a profile delete on to ManageProfile's callback.
 */
public final class ForwardingSuccessListener extends ApiCallbackDelegate {
    public ForwardingSuccessListener(ManageProfileApiCallback callback) {
        super(callback);
    }
}
