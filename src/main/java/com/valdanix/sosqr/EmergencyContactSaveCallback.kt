/*
 * Ends an emergency-contacts save: both outcomes hide the progress; an error shows the API's
 * English message as a long toast, and success sets the activity result to OK without finishing
 * it.
 */
package com.valdanix.sosqr

import android.app.Activity
import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class EmergencyContactSaveCallback(val activity: EmergencyContactsActivity) : Api.ApiResultCallback {
    override fun onError(error: ApiError) {
        activity.dismissProgress()
        val toast = Toast.makeText(activity, error.errorTextEn,
                Toast.LENGTH_LONG)
        toast.show()
    }

    override fun onSuccess() {
        activity.dismissProgress()
        activity.setResult(Activity.RESULT_OK)
    }
}
