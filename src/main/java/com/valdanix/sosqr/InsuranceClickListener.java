/*
 * Opens InsuranceActivity from the ProfileMenu screen when the bound view is tapped, with the menu
 * as the intent's context.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

public final class InsuranceClickListener implements View.OnClickListener {

    public final ProfileMenu menu;

    public InsuranceClickListener(ProfileMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        final Intent intent;
        intent = new Intent(menu, InsuranceActivity.class);
        menu.startActivity(intent);
    }
}
