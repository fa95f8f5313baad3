/*
 * Reports the outcome of an immunization API call back to ImmunizationsActivity: both outcomes
 * dismiss the progress indicator, then an error is shown as a long toast in English, or RESULT_OK
 * is set.
 */
package com.valdanix.sosqr

import android.app.Activity
import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class ImmunizationApiListener(val activity: ImmunizationsActivity) : Api.ApiResultCallback {
    override fun onError(error: ApiError) {
        activity.dismissProgress()
        Toast.makeText(activity, error.errorTextEn, Toast.LENGTH_LONG).show()
    }

    override fun onSuccess() {
        activity.dismissProgress()
        activity.setResult(Activity.RESULT_OK)
    }

}
