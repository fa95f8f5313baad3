/*
 * Both outcomes dismiss the progress indicator and finish the activity, and for a new profile both
 * first tell the data manager to set the profile by its id. Only a successful new profile also
 * opens ManageProfile with FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an existing
 * ManageProfile instead of stacking another copy.
 */
package com.valdanix.sosqr

import android.content.Intent

import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

/**Callback that reports the result of saving the profile back to the update screen
 */
class UpdateProfileApiCallback(private val activity: UpdateProfile) :
  Api.ApiResultCallback {

  override fun onSuccess() {
    activity.dismissProgress()
    if (activity.isNewProfile) {
      activity.api.dataManager.setProfile(activity.profile!!.profileId)
      val intent = Intent(activity, ManageProfile::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      activity.startActivity(intent)
    }
    activity.finish()
  }

  override fun onError(error: ApiError) {
    if (activity.isNewProfile) {
      activity.api.dataManager.setProfile(activity.profile!!.profileId)
    }
    val errorMessage = error.errorTextEn
    // The error dialog shows the English error text and is requested before the activity finishes.
    activity.showErrorOnUiThread(activity.resources.getString(R.string.error), errorMessage)
    activity.dismissProgress()
    activity.finish()
  }

}
