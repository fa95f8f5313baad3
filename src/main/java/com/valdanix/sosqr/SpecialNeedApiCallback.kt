/*
 * Ends a SpecialNeedActivity API call and closes the screen on both outcomes. Success sets
 * RESULT_OK first. Failure shows the English error text in a long toast first.
 */
package com.valdanix.sosqr

import android.app.Activity
import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class SpecialNeedApiCallback(
    val activity: SpecialNeedActivity
) : Api.ApiResultCallback {

    override fun onSuccess() {
        activity.dismissProgress()
        activity.setResult(Activity.RESULT_OK)
        // setResult comes before finish so the result is in place when the activity closes.
        activity.finish()
    }

    override fun onError(error: ApiError) {
        activity.dismissProgress()
        Toast.makeText(activity, error.errorTextEn, Toast.LENGTH_LONG).show()
        activity.finish()
    }
}
