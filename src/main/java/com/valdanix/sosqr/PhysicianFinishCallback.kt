/*
 * Ends the physician screen's whole-profile save: an error toasts the API's English text and
 * finishes, and success finishes unless keepOpenAfterSave, which PhysicianSaveCallback sets, is
 * true.
 */
package com.valdanix.sosqr

import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class PhysicianFinishCallback(val activity: PhysicianActivity) : Api.ApiResultCallback {

    override fun onError(error: ApiError) {
        activity.dismissProgress()
        val toast = Toast.makeText(activity, error.errorTextEn,
                Toast.LENGTH_LONG)
        toast.show()
        activity.finish()
    }

    override fun onSuccess() {
        activity.dismissProgress()
        if (!activity.keepOpenAfterSave) {
            activity.finish()
        }
    }
}
