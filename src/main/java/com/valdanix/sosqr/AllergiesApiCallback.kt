/*
 * Ends an AllergiesActivity API call: the progress is dismissed on either outcome, then success
 * sets RESULT_OK and failure shows the English error text in a long toast.
 */
package com.valdanix.sosqr

import android.app.Activity
import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class AllergiesApiCallback(
    val activity: AllergiesActivity
) : Api.ApiResultCallback {
    override fun onSuccess() {
        activity.dismissProgress()
        // The activity is not finished here, so it stays open after a successful call.
        activity.setResult(Activity.RESULT_OK)
    }

    override fun onError(error: ApiError) {
        activity.dismissProgress()
        Toast.makeText(activity, error.errorTextEn, Toast.LENGTH_LONG).show()
    }
}
