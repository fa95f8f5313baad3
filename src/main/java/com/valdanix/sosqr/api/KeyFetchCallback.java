package com.valdanix.sosqr.api;

import android.text.TextUtils;

import com.valdanix.sosqr.R;
import com.valdanix.sosqr.EncryptedProfileStore;
import com.valdanix.sosqr.MainTabApiCallback;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.api.models.ValdanixKey;

import java.io.IOException;

import w1.z_2;

/**
 * Fetches the encryption key. On success it builds a new EncryptedProfileStore and saves the key
 * to preferences.
 */
public final class KeyFetchCallback implements w1.e_2 {
    public KeyFetchCallback(Api api, MainTabApiCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void a(z_2 response) throws IOException {
        Thread.currentThread().getName();
        try {
            if (response.b()) {
                String json = response.i.d();
                // An empty body is reported as -3 (server not responding) and is not parsed.
                if (TextUtils.isEmpty(json)) {
                    callback.onError(new ApiError(-3, api.context.getString(R.string.valdanix_server_not_responding)));
                    return;
                }
                // The key is the first 32 characters of the received value without dashes
                json = api.gson.fromJson(json, ValdanixKey.class).getKey();
                // The value needs at least 32 characters once dashes are removed. For example, a
                // 36-character value with four dashes gives exactly 32.
                json = json.replace("-", "").substring(0, 32);
                // The store and the preferences get the same derived key.
                api.profileStore = new EncryptedProfileStore(json);
                api.keyPreferences.setEncryptionKey(json);
                callback.onSuccess();
                return;
            }
            callback.onError(new ApiError(response.f, response.e));
        } finally {
            if(response.b())
                response.close();
        }
    }

    @Override
    public final void b(IOException throwable) {
        // The Api is told of the transport failure before the caller gets a -2 error.
        api.onKeyRequestFailed();
        callback.onError(new ApiError(-2, throwable.getMessage()));
    }

    public final Api api;
    public final Api.SuccessListener callback;
}
