/*
 * Click listener for a ProfileMenu entry that opens UpdateProfile with the extra
 * key_is_new_profile set to false, using the menu activity both as intent context and to start it.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

public final class UpdateProfileMenuListener implements View.OnClickListener {
    public final ProfileMenu menu;

    public UpdateProfileMenuListener(ProfileMenu profileMenu) {
        this.menu = profileMenu;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProfileMenu profileMenu = this.menu;
        Intent intent = new Intent();
        intent.setClass(profileMenu, UpdateProfile.class);
        intent.putExtra("key_is_new_profile", false);
        profileMenu.startActivity(intent);
    }
}
