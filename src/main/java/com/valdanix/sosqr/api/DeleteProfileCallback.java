package com.valdanix.sosqr.api;

import android.app.backup.BackupManager;

import com.valdanix.sosqr.ManageProfileApiCallback;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.model.Profile;

import java.io.IOException;

import org.json.JSONObject;

import w1.z_2;

/**
 * Handles the server reply to a profile delete. Local data is changed only when the reply reports
 * success.
 */
public final class DeleteProfileCallback implements w1.e_2 {
    public DeleteProfileCallback(Api api, ManageProfileApiCallback callback, Profile profile) {
        this.api = api;
        this.callback = callback;
        this.profile = profile;
    }

    @Override
    public final void a(z_2 response) throws IOException {
        Thread.currentThread().getName();
        try {
            if (response.b()) {
                Thread.currentThread().getName();
                // The profile is removed, its photo files deleted and the list saved only after
                // the server confirmed the delete, so a failed request leaves local data as it
                // was.
                api.dataManager.removeProfile(profile);
                profile.deletePhotoFiles(api.context, profile.getProfileId());
                try {
                    api.dataManager.saveProfiles();
                } catch (ApiException e) {
                    callback.onError(new ApiError(e.code, response.e));
                }
                // Tells Android backup that app data changed, so the removal is included in the
                // next backup.
                BackupManager.dataChanged("com.valdanix.sosqr");
                callback.onSuccess();
                return;
            }
            // On failure, a body that parses with an error code is passed on as is. Otherwise its
            // "message" field is used. Any read or parse failure falls back to response.f and
            // response.e.
            try {
                String json = response.i.d();
                JSONObject jsonObject = new JSONObject(json);
                ApiError error = api.gson.fromJson(json, ApiError.class);
                if (error.getErrorCode() != null) {
                    callback.onError(error);
                    return;
                }
                callback.onError(new ApiError(response.f, jsonObject.getString("message")));
            } catch (Exception e2) {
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
    public final Api.SuccessListener callback;
    public final Profile profile;
}
