/*
 * Opens EmergencyContactsActivity from the ProfileMenu screen when the bound view is tapped, using
 * the menu as the intent's context, which stays on the back stack.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

public final class EmergencyContactsClickListener implements View.OnClickListener {

    public final ProfileMenu menu;

    public EmergencyContactsClickListener(ProfileMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(menu, EmergencyContactsActivity.class);
        menu.startActivity(intent);
    }
}
