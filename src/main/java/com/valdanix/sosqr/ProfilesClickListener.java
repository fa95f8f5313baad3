/*
 * Starts the next screen from the Profiles activity when a view is clicked, with the type fixed at
 * construction choosing the screen. Type 0 opens UpdateProfile to create a new profile, 1 opens
 * WebActivity on the privacy target, and any other value opens WebActivity on the about target.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

public final class ProfilesClickListener implements View.OnClickListener {
    public final int type;
    public final Profiles profiles;


    public ProfilesClickListener(Profiles profiles, int type) {
        this.type = type;
        this.profiles = profiles;
    }

    @Override
    public final void onClick(View view) {

        switch(this.type) {
            case 0: {
                Profiles profiles = this.profiles;
                Intent intent = new Intent();
                intent.setClass(profiles, UpdateProfile.class);
                // Marks the profile as new, and the "target" extra carries the resource id
                // R.id.about as an int.
                intent.putExtra("key_is_new_profile", true);
                intent.putExtra("target", R.id.about);
                profiles.startActivity(intent);
                break;
            }
            case 1: {
                Profiles profiles = this.profiles;
                Intent intent = new Intent();
                intent.setClass(profiles, WebActivity.class);
                intent.putExtra("target", R.id.privacy);
                profiles.startActivity(intent);
                break;
            }
            default: {
                Profiles profiles = this.profiles;
                Intent intent = new Intent();
                intent.setClass(profiles, WebActivity.class);
                intent.putExtra("target", R.id.about);
                profiles.startActivity(intent);
            }
        }
    }
}
