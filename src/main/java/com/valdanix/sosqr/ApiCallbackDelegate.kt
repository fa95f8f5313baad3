/*
 * Passes each API result, success or error, unchanged to the wrapped SuccessListener; being open,
 * subclasses may override either step.
 */
package com.valdanix.sosqr

import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

open class ApiCallbackDelegate(private val callback: Api.SuccessListener)
  : Api.ApiResultCallback {

  override fun onSuccess() {
    callback.onSuccess()
  }

  override fun onError(error: ApiError) {
    callback.onError(error)
  }
}
