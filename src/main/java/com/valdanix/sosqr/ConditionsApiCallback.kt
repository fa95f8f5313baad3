/*
 * Closes the progress indicator of ConditionsActivity when an API call finishes; success sets the
 * activity result to RESULT_OK, and an error shows its English text as a long toast.
 */
package com.valdanix.sosqr

import android.app.Activity
import android.widget.Toast

import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class ConditionsApiCallback(private val activity: ConditionsActivity)
  : Api.ApiResultCallback {

  override fun onSuccess() {
    activity.dismissProgress()
    activity.setResult(Activity.RESULT_OK)
  }

  override fun onError(error: ApiError) {
    activity.dismissProgress()
    Toast.makeText(activity, error.errorTextEn, Toast.LENGTH_LONG).show()
  }
}
