/*
 * Handles the server's reply to a profile-deletion request. A 2xx reply removes the profile from
 * the data manager, deletes its photo files, saves the profile list, tells Android's backup
 * service that data changed and then reports success. A save failure or a non-2xx reply is
 * reported as an ApiError, and a transport failure goes through CallbackBase.dispatchError.
 */
package com.valdanix.sosqr.api;

import android.app.backup.BackupManager;

import com.valdanix.sosqr.ManageProfileApiCallback;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.model.Profile;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class DeleteProfileCallback implements Callback {
    public DeleteProfileCallback(Api api, ManageProfileApiCallback callback, Profile profile) {
        this.api = api;
        this.callback = callback;
        this.profile = profile;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            // The in-memory removal and the photo deletion happen before saving, so a save failure
            // reports an error while the profile is already gone from memory and its photos are
            // deleted.
            if (response.isSuccessful()) {
                api.dataManager.removeProfile(profile);
                profile.deletePhotoFiles(api.context, profile.getProfileId());
                try {
                    api.dataManager.saveProfiles();
                } catch (ApiException e) {
                    callback.onError(new ApiError(e.code, e.getMessage()));
                    return;
                }
                // Backup is told only after saveProfiles returned without throwing, and onSuccess
                // follows it.
                BackupManager.dataChanged("com.valdanix.sosqr");
                callback.onSuccess();
                return;
            }
            // On failure, a body that parses with an error code is passed on as is. Otherwise its
            // "message" field is used. Any read or parse failure falls back to the HTTP code
            // and message.
            try {
                String json = response.body().string();
                // Parsing as a JSONObject first sends a body that is not a JSON object straight to
                // the catch. For example, a 404 with body {"message":"gone"} and no error code
                // gives ApiError(404, "gone").
                JSONObject jsonObject = new JSONObject(json);
                ApiError error = api.gson.fromJson(json, ApiError.class);
                if (error.getErrorCode() != null) {
                    callback.onError(error);
                    return;
                }
                callback.onError(new ApiError(response.code(), jsonObject.getString("message")));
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
        // A ConnectException reaches the listener as code -2, and any other IOException as code
        // -1.
        CallbackBase.dispatchError(throwable, callback);
    }

    public final Api api;
    public final Api.SuccessListener callback;
    public final Profile profile;
}
