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

    public UpdateProfileImageDialogListener(UpdateProfile updateProfile, int i) {
        this.kind = i;
        this.profile = updateProfile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                UpdateProfile updateProfile = this.profile;
                int i = UpdateProfile.DEFAULT_VALUE;
                // The chooser lists GET_CONTENT apps and adds the shared-storage MediaStore
                // picker as an extra initial option.
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                intent2.setType("image/*");
                Intent createChooser = Intent.createChooser(intent2, "Select Image");
                createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intent});
                updateProfile.takePhotoLauncher.launch(createChooser);
                return;
            default:
                UpdateProfile updateProfile2 = this.profile;
                int i2 = UpdateProfile.DEFAULT_VALUE;
                // The camera writes to a fixed temp.jpg in the app's external files, so each
                // capture overwrites the previous one. photoFile is kept for the result callback.
                File file = new File(updateProfile2.getExternalFilesDir(null), "temp.jpg");
                updateProfile2.photoFile = file;
                updateProfile2.photoUri = FileProvider.getUriForFile(updateProfile2, "com.valdanix.sosqr.fileprovider", file);
                Intent intent3 = new Intent("android.media.action.IMAGE_CAPTURE");
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION for the FileProvider URI.
                intent3.addFlags(1);
                intent3.putExtra("output", updateProfile2.photoUri);
                updateProfile2.pickPhotoLauncher.launch(intent3);
                return;
        }
    }
}
