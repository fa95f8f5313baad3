/*
 * Closes out a profile save started from InsuranceActivity, and both outcomes dismiss the progress
 * indicator. On error the activity finishes and the error's English text shows as a long toast. On
 * success it finishes only when the activity's modified flag is false.
 */
package com.valdanix.sosqr;

import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

public final class InsuranceFinishCallback implements Api.SuccessListener {

    public final InsuranceActivity activity;

    public InsuranceFinishCallback(InsuranceActivity activity) {
        this.activity = activity;
    }

    public void onError(ApiError err) {
        activity.dismissProgress();
        activity.finish();
        Toast.makeText(activity, err.getErrorTextEn(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess() {
        activity.dismissProgress();
        if (!activity.modified) activity.finish();
    }
}
