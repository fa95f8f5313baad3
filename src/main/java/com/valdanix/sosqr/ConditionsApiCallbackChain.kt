/*
 * Closes the progress indicator and, on success, sets RESULT_OK. It then passes the same outcome
 * on to a wrapped ApiCallbackDelegate, which forwards it to its own listener.
 */
package com.valdanix.sosqr

import android.app.Activity

import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class ConditionsApiCallbackChain(
  private val activity: ConditionsActivity,
  private val callback: ApiCallbackDelegate): Api.ApiResultCallback{
  override fun onSuccess(){
    activity.dismissProgress()
    activity.setResult(Activity.RESULT_OK)
    callback.onSuccess()
  }
  
  override fun onError(error: ApiError){
    activity.dismissProgress()
    callback.onError(error)
  }
}
