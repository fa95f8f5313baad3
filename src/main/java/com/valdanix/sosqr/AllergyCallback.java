package com.valdanix.sosqr;

import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

public final class AllergyCallback implements Api.ApiResultCallback {
    public final AllergyActivity activity;

    public AllergyCallback(AllergyActivity allergyActivity) {
        this.activity = allergyActivity;
    }

    /**
     * On error the screen stays open so the entry can be retried.
     */
    @Override
    public final void onError(ApiError apiError) {
        AllergyActivity allergyActivity = this.activity;
        allergyActivity.dismissProgress();
        Toast.makeText(allergyActivity, apiError.getErrorTextEn(), 1).show();
    }

    @Override
    public final void onSuccess() {
        AllergyActivity allergyActivity = this.activity;
        allergyActivity.dismissProgress();
        // -1 is Activity.RESULT_OK, telling the caller the allergy was saved.
        allergyActivity.setResult(-1);
        allergyActivity.finish();
    }
}
