/*
 * Finishes the Confirmation screen after a profile save, choosing the next screen by the publish
 * flag. When publishing, a profile already marked published just closes Confirmation; otherwise it
 * is marked published and Congrats opens. Without publishing, ManageProfile is brought back to the
 * top. The progress indicator is dismissed on every path.
 */
package com.valdanix.sosqr;

import android.content.Intent;

import com.valdanix.sosqr.model.Profile;

public final class ProfileSaveRunnable implements Runnable {

    public final boolean publish;
    public final Confirmation confirmation;
    public final Profile profile;

    public ProfileSaveRunnable(final Confirmation confirmation, Profile profile, boolean publish) {
        this.profile = profile;
        this.publish = publish;
        this.confirmation = confirmation;
    }

    public void run() {
        if (publish) {

            try {

                // The stored published mark decides whether Congrats shows, so it appears only the
                // first time a profile is published.
                if (confirmation.api.preferencesUtils.isPublished(profile)) {

                    confirmation.dismissProgress();

                    confirmation.finish();

                } else {

                    confirmation.dismissProgress();

                    // Marked before Congrats starts, so a later publish of the same profile takes
                    // the first branch.
                    confirmation.api.preferencesUtils.setIsPublished(profile);

                    Intent intent = new Intent(confirmation, Congrats.class);
                    confirmation.startActivity(intent);

                    confirmation.finish();
                }
            } catch (Exception e) {
                // An exception from the preference calls or from starting Congrats leaves
                // Confirmation open with a QR generation error.
                confirmation.dismissProgress();
                confirmation.showErrorOnUiThread(
                        confirmation.getResources().getString(R.string.qr_error),
                        confirmation.getResources().getString(R.string.qr_gen_error));
            }
        } else {

            confirmation.dismissProgress();

            Intent intent = new Intent(confirmation, ManageProfile.class);
            // CLEAR_TOP brings an existing ManageProfile forward and removes the screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            confirmation.startActivity(intent);

            confirmation.finish();
        }
    }
}
