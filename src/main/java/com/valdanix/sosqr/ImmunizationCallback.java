package com.valdanix.sosqr;

import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

/**
 * The activity finishes either way. Only success sets RESULT_OK (-1).
 */
public final class ImmunizationCallback implements Api.SuccessListener {
    public final ImmunizationActivity activity;

    public ImmunizationCallback(ImmunizationActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onError(ApiError error) {
        this.activity.dismissProgress();
        // Flag 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.activity, error.getErrorTextEn(), 1).show();
        this.activity.finish();
    }

    @Override
    public final void onSuccess() {
        this.activity.dismissProgress();
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
