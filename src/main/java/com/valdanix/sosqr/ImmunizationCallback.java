/*
 * Save-result listener for ImmunizationActivity. Both outcomes dismiss the progress dialog. An
 * error also shows its English text in a long toast before the screen closes.
 */
package com.valdanix.sosqr;

import android.app.Activity;
import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

/**
 * The activity finishes either way. Only success sets RESULT_OK.
 */
public final class ImmunizationCallback implements Api.SuccessListener {
    public final ImmunizationActivity activity;

    public ImmunizationCallback(ImmunizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(ApiError error) {
        this.activity.dismissProgress();
        Toast.makeText(this.activity, error.getErrorTextEn(), Toast.LENGTH_LONG).show();
        this.activity.finish();
    }

    @Override
    public final void onSuccess() {
        this.activity.dismissProgress();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
