/*
 * Relays the outcome of an allergy save call to the allergy screen. Both outcomes hide its
 * progress indicator first, before anything else is shown or closed.
 */
package com.valdanix.sosqr;

import android.app.Activity;
import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

public final class AllergyCallback implements Api.ApiResultCallback {
    public final AllergyActivity activity;

    public AllergyCallback(AllergyActivity allergyActivity) {
        this.activity = allergyActivity;
    }

    @Override
    public final void onError(ApiError apiError) {
        AllergyActivity allergyActivity = this.activity;
        allergyActivity.dismissProgress();
        // The error path never calls finish, so the allergy screen stays open after the toast.
        Toast.makeText(allergyActivity, apiError.getErrorTextEn(), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess() {
        AllergyActivity allergyActivity = this.activity;
        allergyActivity.dismissProgress();
        // RESULT_OK tells the caller the allergy was saved.
        allergyActivity.setResult(Activity.RESULT_OK);
        allergyActivity.finish();
    }
}
