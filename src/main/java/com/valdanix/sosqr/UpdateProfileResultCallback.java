package com.valdanix.sosqr;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

/**
 * Handles the results of the image screens. Only RESULT_OK (-1) is acted on. Any other result code
 * returns without a toast or further change.
 */
public final class UpdateProfileResultCallback implements ActivityResultCallback<ActivityResult> {
    // 0 handles the camera result, anything else the gallery result
    public final int kind;
    public final UpdateProfile profile;

    public UpdateProfileResultCallback(UpdateProfile updateProfile, int i) {
        this.kind = i;
        this.profile = updateProfile;
    }

    @Override
    public final void onActivityResult(ActivityResult obj) {
        switch (this.kind) {
            case 0:
                UpdateProfile updateProfile = this.profile;
                ActivityResult activityResult = (ActivityResult) obj;
                int i = UpdateProfile.DEFAULT_VALUE;
                if (activityResult.getResultCode() == -1) {
                    // photoFile is set before the camera launches. If it is absent the photo
                    // cannot be located, so continue is re-enabled and a generic error is shown.
                    if (updateProfile.photoFile != null) {
                        updateProfile.showSavingProgress(R.string.loading_picture);
                        try {
                            File file = updateProfile.photoFile;
                            // The URI is rebuilt through the same FileProvider authority that was
                            // used when launching the camera.
                            updateProfile.photoUri = FileProvider.getUriForFile(updateProfile, "com.valdanix.sosqr.fileprovider", file);
                            File file2 = updateProfile.photoFile;
                            String absolutePath = file2.getAbsolutePath();
                            updateProfile.copyAndRotatePhoto(absolutePath);
                            return;
                        } catch (IOException e) {
                            // On IOException the user sees the error text followed by the
                            // exception message.
                            e.toString();
                            updateProfile.enableContinue();
                            CharSequence text = updateProfile.getResources().getText(R.string.error);
                            String message = e.getMessage();
                            Toast.makeText(updateProfile, text + " " + message, 1).show();
                            return;
                        }
                    }
                    updateProfile.enableContinue();
                    Toast.makeText(updateProfile, updateProfile.getResources().getText(R.string.error), 1).show();
                    return;
                }
                return;
            default:
                UpdateProfile updateProfile2 = this.profile;
                ActivityResult activityResult2 = (ActivityResult) obj;
                int i2 = UpdateProfile.DEFAULT_VALUE;
                // For a gallery pick the image URI arrives in the result intent. Without it,
                // continue is re-enabled and a generic error is shown.
                if (activityResult2.getResultCode() == -1) {
                    Intent data = activityResult2.getData();
                    if (data != null && data.getData() != null) {
                        updateProfile2.showSavingProgress(R.string.loading_picture);
                        Uri data2 = data.getData();
                        // Glide loads the image asynchronously into PhotoTarget, so this returns
                        // before the image arrives.
                        Glide.with(updateProfile2).load(data2).into(new PhotoTarget(updateProfile2));
                        return;
                    }
                    updateProfile2.enableContinue();
                    Toast.makeText(updateProfile2, updateProfile2.getResources().getText(R.string.error), 1).show();
                    return;
                }
                return;
        }
    }
}
