package com.valdanix.sosqr;

import android.app.Activity;
import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

public final class ConditionCallback implements Api.ApiResultCallback {
    public final ConditionActivity activity;

    public ConditionCallback(ConditionActivity conditionActivity) {
        this.activity = conditionActivity;
    }

    /**
     * Errors keep the screen open with the progress dismissed so the user can retry. Only success
     * sets RESULT_OK and closes it.
     */
    @Override
    public final void onError(ApiError apiError) {
        ConditionActivity conditionActivity = this.activity;
        conditionActivity.dismissProgress();
        Toast.makeText(conditionActivity, apiError.getErrorTextEn(), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess() {
        ConditionActivity conditionActivity = this.activity;
        conditionActivity.dismissProgress();
        conditionActivity.setResult(Activity.RESULT_OK);
        conditionActivity.finish();
    }
}
