package com.valdanix.sosqr.api;

import com.google.gson.reflect.TypeToken;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.SearchEditor.SearchEditorOwner;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import w1.z_2;

/**
 * Turns a risk-factor search reply into a list of Key objects for the KeysListener.
 */
public final class RiskFactorsCallback implements w1.e_2 {
    public RiskFactorsCallback(Api api, SearchEditorOwner callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void a(z_2 response) throws IOException {
        try {
            if (response.b()) {
                try {
                    Thread.currentThread().getName();
                    String json = response.i.d();
                    // Only a JSON array carries results; anything else gives an empty list
                    if (json.charAt(0) == '[') {
                        // The anonymous TypeToken subclass keeps the generic type List<Key>, so
                        // Gson builds Key objects and not plain maps.
                        Type type = new TypeToken<List<Key>>() {
                        }.getType();
                        List<Key> mKeysArray = api.gson.fromJson(json, type);
                        callback.onKeysReceived(mKeysArray);
                    } else {
                        callback.onKeysReceived(new ArrayList<>());
                    }
                } catch (IOException ioexc) {
                    // A failure while reading the body is reported as -5. The method still returns
                    // without trying the error path.
                    callback.onError(new ApiError(-5, ioexc.getLocalizedMessage()));
                }
                return;
            }
            // Error path: the "message" field of the JSON body is used, and a null body gives
            // "Unknown". Any parse failure falls back to response.f and response.e.
            try {
                String json = response.i.d();
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    String error2 = jsonObject.getString("message");
                    callback.onError(new ApiError(response.f, error2));
                } else {
                    callback.onError(new ApiError(response.f, "Unknown"));
                }
            } catch (Exception e) {
                callback.onError(new ApiError(response.f, response.e));
            }

        } finally {
            if(response.b())
                response.close();
        }
    }

    @Override
    public final void b(IOException throwable) {
        CallbackBase.dispatchError(throwable, callback);
    }

    public final Api api;
    public final Api.KeysListener callback;
}
