/*
 * Relays the outcome of a blood type save call to the BloodType screen. The progress indicator is
 * hidden first and the screen closes on both outcomes. RESULT_OK is set only on success, and a
 * failure shows the English error text in a long toast.
 */
package com.valdanix.sosqr;

import android.app.Activity;
import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

public final class BloodTypeCallback implements Api.ApiResultCallback {
    public final BloodType activity;

    public BloodTypeCallback(BloodType bloodType) {
        this.activity = bloodType;
    }

    @Override
    public final void onError(ApiError apiError) {
        BloodType bloodType = this.activity;
        bloodType.dismissProgress();
        Toast.makeText(bloodType, apiError.getErrorTextEn(), Toast.LENGTH_LONG).show();
        bloodType.finish();
    }

    @Override
    public final void onSuccess() {
        BloodType bloodType = this.activity;
        bloodType.dismissProgress();
        bloodType.setResult(Activity.RESULT_OK);
        bloodType.finish();
    }
}
