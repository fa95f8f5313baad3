/*
 * Opens RepresentativeActivity from the ProfileMenu screen when the bound view is tapped, with the
 * menu as the intent's context.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

public final class RepresentativeClickListener implements View.OnClickListener {

    public final ProfileMenu menu;

    public RepresentativeClickListener(ProfileMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(menu, RepresentativeActivity.class);
        menu.startActivity(intent);
    }
}
