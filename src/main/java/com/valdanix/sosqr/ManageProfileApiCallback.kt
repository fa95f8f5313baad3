/*
 * Posts the API outcome to ManageProfile's UI thread as a DeleteProfileResultRunnable, with code 0
 * on success and 1 on error.
 */
package com.valdanix.sosqr

import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class ManageProfileApiCallback(private val activity: ManageProfile)
  : Api.ApiResultCallback {

  override fun onSuccess() {
    // On success, the key-owner flag is cleared first if no profile is now the device owner.
    if (!activity.api!!.dataManager.isThereDeviceOwner()) {
      activity.api!!.preferencesUtils.resetKeyOwner()
    }
    
    activity.runOnUiThread(DeleteProfileResultRunnable(activity, 0))
  }
  
  override fun onError(error: ApiError) {
    activity.runOnUiThread(DeleteProfileResultRunnable(activity, 1))
  }
}
