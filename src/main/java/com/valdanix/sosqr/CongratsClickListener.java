/*
 * Handles a button tap on the Congrats screen in one of two ways, chosen by mode. Mode 0 opens a
 * WebActivity preview of the current profile, passing the profile id and a query built from the
 * server-generated profile id, the profile PIN and the device language. Any other mode returns to
 * ManageProfile. Both paths finish Congrats afterwards.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

public final class CongratsClickListener implements View.OnClickListener {

    /**
     * Only 0 selects the preview; every other value falls to the default branch.
     */
    public final int mode;

    public final Congrats congrats;

    public CongratsClickListener(Congrats congrats, int mode) {
        this.mode = mode;
        this.congrats = congrats;
    }

    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // preview
                Intent intent = new Intent(congrats, WebActivity.class);
                intent.putExtra("target", R.id.preview);
                intent.putExtra("profile", congrats.getProfile().getProfileId());
                // The language part comes from the configuration locale, e.g. "en" on an English
                // device.
                intent.putExtra("url", "https://mobile.medical-id.example/v_ice.php?" +
                        "p=1" +
                        "&q=" + congrats.getProfile().getServerGeneratedProfileId() +
                        "&code=" + congrats.getProfile().getProfilePIN() +
                        "&l=" + congrats.getResources().getConfiguration().locale.getLanguage());
                congrats.getResultLauncher().launch(intent);
                congrats.finish();
                return;
            }
            default: {
                // back to the profile management screen
                Intent intent = new Intent(congrats, ManageProfile.class);
                // CLEAR_TOP reuses a ManageProfile already in the back stack and closes the
                // screens above it, so a second copy is not stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                congrats.startActivity(intent);
                congrats.finish();
                return;
            }
        }
    }
}
