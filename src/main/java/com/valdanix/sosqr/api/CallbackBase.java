package com.valdanix.sosqr.api;

import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.BaseActivity;

import java.net.ConnectException;

public abstract class CallbackBase extends BaseActivity {
    /**
     * Maps a transport failure to an ApiError. A ConnectException gives -2 with its cause's
     * message, or its own when it has no cause. Anything else gives -1, with fixed text when there
     * is no message.
     */
    public static void dispatchError(Throwable throwable,
                                     Api.ErrorListener callback) {
        if (throwable instanceof ConnectException) {
            Throwable connectExc = throwable.getCause() != null ? throwable.getCause() : throwable;
            callback.onError(new ApiError(
                    -2,
                    connectExc.getMessage()));
        } else if (throwable.getMessage() != null)
            callback.onError(new ApiError(-1, throwable.getMessage()));
        else {
            callback.onError(new ApiError(-1,
                    "Unknown Error possible internet connection out"));
        }
    }
}
