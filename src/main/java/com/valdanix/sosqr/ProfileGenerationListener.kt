/*
 * Continues profile publishing once the server returns a generated id and PIN. The profile stores
 * both values and is uploaded. On success it is marked published, saved and passed to
 * ProfileSaveRunnable. Each outcome is posted through confirmation.runOnUiThread.
 */
package com.valdanix.sosqr

import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError
import com.valdanix.sosqr.api.models.GenerateProfileResponse
import com.valdanix.sosqr.model.Profile
import org.joda.time.DateTime

class ProfileGenerationListener(val confirmation: Confirmation, val profile: Profile) : Api.GenerateProfileListener {
    override fun onGenerated(response: GenerateProfileResponse) {
        try {
            profile.serverGeneratedProfileId = response.profileId
            profile.profilePIN = response.profilePin
            // Returns null when the upload succeeds, otherwise the ApiError to report.
            val error = confirmation.uploadProfile(profile)

            if (error == null) {
                // The alert stays valid for ten years from the moment of publishing.
                profile.alertExpiration = DateTime.now().plusYears(10).toDate()
                profile.setPublished()
                confirmation.api.dataManager.saveProfiles()
                confirmation.runOnUiThread(ProfileSaveRunnable(confirmation, profile, true))
            } else {
                // Upload failures pass 2 here and generation failures in onError pass 1. Thrown
                // exceptions below also pass 2.
                confirmation.runOnUiThread(PublishApiErrorToastRunnable(confirmation, error, 2))
            }
        } catch (e: Exception) {
            confirmation.runOnUiThread(PublishErrorToastRunnable(confirmation, e, 2))
        }
    }

    override fun onError(apiError: ApiError) {
        confirmation.runOnUiThread(PublishApiErrorToastRunnable(confirmation, apiError, 1))
    }

}
