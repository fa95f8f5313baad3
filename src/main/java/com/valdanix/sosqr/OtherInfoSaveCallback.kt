/*
 * Closes the other-info screen when a save finishes. Both outcomes dismiss the progress and
 * finish, but only success sets RESULT_OK, while an error first toasts its English text.
 */
package com.valdanix.sosqr

import android.app.Activity
import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class OtherInfoSaveCallback(
    private val activity: OtherInfoActivity
) : Api.ApiResultCallback {
    override fun onSuccess() {
        activity.dismissProgress()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun onError(result: ApiError) {
        activity.dismissProgress()
        Toast.makeText(activity, result.errorTextEn, Toast.LENGTH_LONG).show()
        activity.finish()
    }
}
