/*
 * Starts AllergiesActivity when a profile menu view is clicked, using the menu itself as the
 * launching context.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

/**
 * Opens the allergies screen from the profile menu.
 */
public final class AllergiesMenuListener implements View.OnClickListener {

    public final ProfileMenu menu;

    public AllergiesMenuListener(ProfileMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The menu both builds and starts the intent with plain startActivity, so no result comes
        // back to it.
        final Intent intent = new Intent(menu, AllergiesActivity.class);
        menu.startActivity(intent);
    }
}
