/*
 * Click listener for a ProfileMenu entry that opens the BloodType activity, using the menu
 * activity both as intent context and to start it.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

public final class BloodTypeMenuListener implements View.OnClickListener {
    public final ProfileMenu menu;

    public BloodTypeMenuListener(ProfileMenu profileMenu) {
        this.menu = profileMenu;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProfileMenu profileMenu = this.menu;
        Intent intent = new Intent(profileMenu, BloodType.class);
        profileMenu.startActivity(intent);
    }
}
