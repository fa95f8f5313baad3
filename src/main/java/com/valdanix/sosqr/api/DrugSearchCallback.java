package com.valdanix.sosqr.api;

import com.google.gson.reflect.TypeToken;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.MedicationSearchListener.SearchEditorOwner;
import com.valdanix.sosqr.model.Medication;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns a drug search reply into a list of Medication objects for the KeysListener.
 */
public final class DrugSearchCallback implements Callback {
    public DrugSearchCallback(Api api, SearchEditorOwner callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            if (response.isSuccessful()) {
                try {
                    String json = response.body().string();
                    // Only a JSON array carries results; anything else gives an empty list
                    if (json.startsWith("[")) {
                        // The anonymous TypeToken subclass keeps the generic type List<Medication>, so
                        // Gson builds Medication objects and not plain maps.
                        Type type = new TypeToken<List<Medication>>() {
                        }.getType();
                        List<Medication> medications = api.gson.fromJson(json, type);
                        callback.onKeysReceived(medications);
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
            // "Unknown". Any parse failure falls back to the HTTP code and message.
            try {
                String json = response.body().string();
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.getString("message");
                    callback.onError(new ApiError(response.code(), message));
                } else {
                    callback.onError(new ApiError(response.code(), "Unknown"));
                }
            } catch (Exception e) {
                callback.onError(new ApiError(response.code(), response.message()));
            }

        } finally {
            if(response.isSuccessful())
                response.close();
        }
    }

    @Override
    public final void onFailure(Call call, IOException throwable) {
        CallbackBase.dispatchError(throwable, callback);
    }

    public final Api api;
    public final Api.KeysListener callback;
}
