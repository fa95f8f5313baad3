/*
 * Opens ImmunizationsActivity from the profile menu whenever the attached view is clicked.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

public final class ImmunizationsClickListener implements View.OnClickListener {
    public final ProfileMenu menu;


    public ImmunizationsClickListener(ProfileMenu profileMenu) {
        this.menu = profileMenu;
    }

    @Override
    public final void onClick(View view) {
        ProfileMenu menu = this.menu;
        // The menu is both the Intent's context and the activity that starts it.
        menu.startActivity(new Intent(menu, ImmunizationsActivity.class));
    }
}
