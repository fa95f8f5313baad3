/*
 * Relays the outcome of a representative API call to the representative screen, hiding the
 * progress indicator first. An error shows the English error text and closes the screen. Success
 * closes it only when hasPendingSave is false; ClearRepresentativeListener sets that flag when
 * clearing is confirmed.
 */
package com.valdanix.sosqr;

import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

public final class RepresentativeCallback implements Api.ApiResultCallback {
    public final RepresentativeActivity activity;

    public RepresentativeCallback(RepresentativeActivity representativeActivity) {
        this.activity = representativeActivity;
    }

    @Override
    public final void onError(ApiError apiError) {
        this.activity.dismissProgress();
        Toast.makeText(this.activity, apiError.getErrorTextEn(), Toast.LENGTH_LONG).show();
        this.activity.finish();
    }

    @Override
    public final void onSuccess() {
        RepresentativeActivity representativeActivity = this.activity;
        representativeActivity.dismissProgress();
        if (!representativeActivity.hasPendingSave) {
            representativeActivity.finish();
        }
    }
}
