/*
 * Opens PhysicianActivity from the ProfileMenu screen when the bound view is tapped, with the menu
 * as the intent's context.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

public final class PhysicianClickListener implements View.OnClickListener {

    public final ProfileMenu menu;

    public PhysicianClickListener(ProfileMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(menu, PhysicianActivity.class);
        menu.startActivity(intent);
    }
}
