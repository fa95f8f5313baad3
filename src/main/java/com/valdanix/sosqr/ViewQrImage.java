package com.valdanix.sosqr;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Profile;

import java.io.File;

public class ViewQrImage extends BaseActivity {
    public Profile profile;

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
        profile = api.getCurrentProfile();

        File pictureDirectory = getFilesDir();
        try {
            File file = new File(pictureDirectory, profile.getProfileId() + ".qr");
            ImageView image = findViewById(R.id.qr_iv);
            if (file.exists()) {
                c0.e_2 options = new c0.e_2();
                options.d(m.l_2.a);
                options.i(com.bumptech.glide.f_2.HIGH);
                options.m();
                options.h(R.drawable.person);

                com.bumptech.glide.h_2 pictureRequest = com.bumptech.glide.b_2.c(this).c(this);
                pictureRequest.m(options);

                pictureRequest.j(file).s(image);

                // Populate view
                if (profile != null && profile.getProfilePIN() != null) {
                    ((TextView) rootView.findViewById(R.id.pin_tv)).setText(
                            StringConcat.concatStrings(getResources().getString(R.string.then_enter), ": ",
                                    profile.getProfilePIN()));
                } else {
                    ((TextView) rootView.findViewById(R.id.pin_tv)).setText(
                            StringConcat.concatStrings(getResources().getString(R.string.then_enter), ": ", ""));
                }
            }
        } catch (Exception e) {
            e.getMessage();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        if (savedInstanceState.containsKey("profile")) {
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
