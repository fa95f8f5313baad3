/*
 * Starts getting a profile image once the user picks a source in a dialog. Kind 0 opens an image
 * chooser through the profile screen's pick launcher, and any other kind opens the camera through
 * its photo launcher. For the camera, it first stores the target file and its FileProvider URI on
 * UpdateProfile, and UpdateProfileResultCallback reads that file back when the photo returns.
 */
package com.valdanix.sosqr;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public final class UpdateProfileImageDialogListener implements DialogInterface.OnClickListener {
    // 0 picks an image from the gallery, anything else takes a camera photo
    public final int kind;
    public final UpdateProfile profile;

    public UpdateProfileImageDialogListener(UpdateProfile updateProfile, int kind) {
        this.kind = kind;
        this.profile = updateProfile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                // The chooser lists GET_CONTENT apps and adds the shared-storage MediaStore
                // picker as an extra initial option.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                intent2.setType("image/*");
                Intent createChooser = Intent.createChooser(intent2, "Select Image");
                createChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
                profile.pickPhotoLauncher.launch(createChooser);
                return;
            default:
                // Every capture targets the same temp.jpg in the app's external files directory.
                File file = new File(profile.getExternalFilesDir(null), "temp.jpg");
                profile.photoFile = file;
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                profile.photoUri = FileProvider.getUriForFile(profile, "com.valdanix.sosqr.fileprovider", file);
                Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Lets the camera read the FileProvider URI.
                intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent3.putExtra(MediaStore.EXTRA_OUTPUT, profile.photoUri);
                profile.takePhotoLauncher.launch(intent3);
                return;
        }
    }
}
