/*
 * Brings a photo from the camera or gallery back into UpdateProfile and starts loading it, showing
 * a loading progress first. The camera path needs photoFile, which was set before the camera was
 * launched, and passes its path to copyAndRotatePhoto. The gallery path loads the returned content
 * URI with Glide into a PhotoTarget. When no image comes back or copying fails, enableContinue is
 * called and an error toast is shown.
 */
package com.valdanix.sosqr;

import android.app.Activity;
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
 * Handles the results of the image screens. Only RESULT_OK is acted on. Any other result code
 * returns without a toast or further change.
 */
public final class UpdateProfileResultCallback implements ActivityResultCallback<ActivityResult> {
    // 0 handles the camera result, anything else the gallery result
    public final int kind;
    public final UpdateProfile profile;

    public UpdateProfileResultCallback(UpdateProfile updateProfile, int kind) {
        this.kind = kind;
        this.profile = updateProfile;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (this.kind) {
            case 0:
                UpdateProfile updateProfile = this.profile;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // A null photoFile means no capture target was stored, so the branch falls
                    // through to the plain error toast.
                    if (updateProfile.photoFile != null) {
                        updateProfile.showSavingProgress(R.string.loading_picture);
                        try {
                            updateProfile.photoUri = FileProvider.getUriForFile(updateProfile, "com.valdanix.sosqr.fileprovider", updateProfile.photoFile);
                            updateProfile.copyAndRotatePhoto(updateProfile.photoFile.getAbsolutePath());
                            return;
                        } catch (IOException e) {
                            updateProfile.enableContinue();
                            CharSequence text = updateProfile.getResources().getText(R.string.error);
                            String message = e.getMessage();
                            Toast.makeText(updateProfile, text + " " + message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    updateProfile.enableContinue();
                    Toast.makeText(updateProfile, updateProfile.getResources().getText(R.string.error), Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            default:
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    // A RESULT_OK with no Intent or no URI inside it is handled the same as an
                    // error.
                    if (data != null && data.getData() != null) {
                        profile.showSavingProgress(R.string.loading_picture);
                        Uri imageUri = data.getData();
                        // Glide loads asynchronously, so the image reaches the screen through
                        // PhotoTarget after this method returns.
                        Glide.with(profile).load(imageUri).into(new PhotoTarget(profile));
                        return;
                    }
                    profile.enableContinue();
                    Toast.makeText(profile, profile.getResources().getText(R.string.error), Toast.LENGTH_LONG).show();
                    return;
                }
                return;
        }
    }
}
