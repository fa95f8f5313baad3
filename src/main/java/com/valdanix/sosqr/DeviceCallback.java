/*
 * Reports the outcome of an Api call back to a DeviceActivity. Both outcomes hide its progress
 * indicator and close it, but only success sets RESULT_OK, so the caller can tell a completed call
 * from a failure, which is shown as a long toast.
 */
package com.valdanix.sosqr;

import android.app.Activity;
import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

public final class DeviceCallback implements Api.SuccessListener {
    private final DeviceActivity activity;

    public DeviceCallback(final DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(final ApiError error) {
        activity.dismissProgress();
        Toast.makeText(activity, error.getErrorTextEn(), Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @Override
    public final void onSuccess() {
        activity.dismissProgress();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
