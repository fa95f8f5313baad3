/*
 * Handles the reply to an encryption-key request. A 2xx reply has its key cut to 32 characters,
 * installed as a new EncryptedProfileStore on the Api and saved in key preferences before success
 * is reported. An empty body gives -3 with a localized message, and a non-2xx reply gives its HTTP
 * code and message. A transport failure first notifies the Api, then reports -2.
 */
package com.valdanix.sosqr.api;

import android.text.TextUtils;

import com.valdanix.sosqr.R;
import com.valdanix.sosqr.EncryptedProfileStore;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.api.models.ValdanixKey;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class KeyFetchCallback implements Callback {
    public KeyFetchCallback(Api api, Api.SuccessListener callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            if (response.isSuccessful()) {
                String json = response.body().string();
                if (TextUtils.isEmpty(json)) {
                    callback.onError(new ApiError(-3, api.context.getString(R.string.valdanix_server_not_responding)));
                    return;
                }
                // The key is the first 32 characters of the received value without dashes
                json = api.gson.fromJson(json, ValdanixKey.class).getKey();
                // Dashes are removed before cutting, so a 36-character value with four dashes
                // yields exactly 32 characters. A value with fewer than 32 characters left makes
                // substring throw.
                json = json.replace("-", "").substring(0, 32);
                // The cipher and the saved preference receive the same 32-character string.
                api.cipher = new EncryptedProfileStore(json);
                api.keyPreferences.setEncryptionKey(json);
                callback.onSuccess();
                return;
            }
            callback.onError(new ApiError(response.code(), response.message()));
        } finally {
            // Unlike the other callbacks, the response is closed on every path, including errors.
            response.close();
        }
    }

    @Override
    public final void onFailure(Call call, IOException throwable) {
        api.onKeyRequestFailed();
        callback.onError(new ApiError(-2, throwable.getMessage()));
    }

    public final Api api;
    public final Api.SuccessListener callback;
}
