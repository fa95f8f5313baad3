package com.valdanix.sosqr;

import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

/**
 * On error the activity stays open. Only success sets RESULT_OK (-1) and closes it.
 */
public final class MedicationCallback implements Api.SuccessListener {
    public final MedicationActivity activity;

    public MedicationCallback(MedicationActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onError(ApiError error) {
        this.activity.dismissProgress();
        Toast.makeText(this.activity, error.getErrorTextEn(), 1).show();
    }

    @Override
    public final void onSuccess() {
        this.activity.dismissProgress();
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
