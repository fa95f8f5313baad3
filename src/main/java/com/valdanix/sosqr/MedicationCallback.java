/*
 * Save-result listener for MedicationActivity that dismisses the progress dialog in both outcomes;
 * an error shows its English text in a long toast.
 */
package com.valdanix.sosqr;

import android.app.Activity;
import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

/**
 * On error the activity stays open. Only success sets RESULT_OK and closes it.
 */
public final class MedicationCallback implements Api.SuccessListener {
    public final MedicationActivity activity;

    public MedicationCallback(MedicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(ApiError error) {
        this.activity.dismissProgress();
        Toast.makeText(this.activity, error.getErrorTextEn(), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess() {
        this.activity.dismissProgress();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
