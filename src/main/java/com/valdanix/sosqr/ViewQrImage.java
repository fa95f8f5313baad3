/*
 * Full-screen view of a profile's QR image. The image is loaded with Glide from a file in the
 * app's private files directory named after the profile ID. The PIN label is filled in only when
 * that file exists. Any exception during this setup is shown as a long toast. The profile is put
 * in the instance state bundle and restored only when onCreate found none.
 */
package com.valdanix.sosqr;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Profile;

import java.io.File;

public class ViewQrImage extends BaseActivity {
    public Profile profile;

    /**
     * Used to find the PIN label inside the inflated layout.
     */
    public View rootView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup fullscreen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.view_qr_image);

        rootView = findViewById(R.id.root);

        // Retrieve profile
        Api api = ((TheApplication) getApplication()).getApi();
        // A null profile makes the getProfileId call below throw inside the try block, so it ends
        // in the catch toast.
        profile = api.getCurrentProfile();

        File pictureDirectory = getFilesDir();
        try {
            // The image is named from the profile ID plus ".qr"; an ID of 42 gives 42.qr in the
            // files directory.
            File file = new File(pictureDirectory, profile.getProfileId() + ".qr");
            ImageView image = findViewById(R.id.qr_iv);
            // When no file exists, nothing is loaded and the PIN label keeps its layout text.
            if (file.exists()) {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.priority(Priority.HIGH);
                options.centerCrop();
                options.placeholder(R.drawable.person);

                RequestManager pictureRequest = Glide.with(this);
                // These options become the defaults for loads started from this RequestManager,
                // including the load of the file below.
                pictureRequest.setDefaultRequestOptions(options);

                pictureRequest.load(file).into(image);

                // Populate view
                if (profile != null && profile.getProfilePIN() != null) {
                    ((TextView) rootView.findViewById(R.id.pin_tv)).setText(
                            ProfileHelper.concatStrings(getResources().getString(R.string.then_enter), ": ",
                                    profile.getProfilePIN()));
                } else {
                    ((TextView) rootView.findViewById(R.id.pin_tv)).setText(
                            ProfileHelper.concatStrings(getResources().getString(R.string.then_enter), ": ", ""));
                }
            }
        } catch (Exception e) {
            // Any failure in the setup above, including a failed file or view lookup, is reported
            // only as a long toast holding the exception message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy. The saved copy is
        // used only when onCreate found no profile.
        if (profile == null && savedInstanceState.containsKey("profile")) {
            profile = savedInstanceState.getParcelable("profile");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy
        if (profile != null) {
            savedInstanceState.putParcelable("profile", profile);
        }
        super.onSaveInstanceState(savedInstanceState);
    }
}
