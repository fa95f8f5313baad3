/*
 * Runs after the representative has been cleared through ClearRepresentativeListener. On success
 * it hides the activity's delete item, shows saving progress and saves the activity's profile
 * through its Api with a RepresentativeCallback. On error it shows a long toast and leaves the
 * activity and its menu unchanged.
 */
package com.valdanix.sosqr;

import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

public final class RepresentativeDeleteCallback implements Api.SuccessListener {
    private final RepresentativeActivity activity;

    public RepresentativeDeleteCallback(final RepresentativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(final ApiError error) {
        Toast.makeText(activity, error.getErrorTextEn(), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess() {
        activity.deleteMenuItem.setVisible(false);
        activity.showSavingProgress(R.string.saving_profile);
        activity.api.saveProfile(activity.profile, new RepresentativeCallback(activity));
    }
}
