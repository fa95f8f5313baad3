/*
 * Continues a clear of the personal details once the clear call returns. On success it hides the
 * delete menu item, shows saving progress and saves the profile. On failure it only shows the
 * error text.
 */
package com.valdanix.sosqr

import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class PersonalDetailsClearCallback(
    val details: PersonalDetails
) : Api.ApiResultCallback {

    override fun onSuccess() {
        details.deleteItem!!.isVisible = false
        details.showSavingProgress(R.string.saving_profile)
        // The save starts only after the clear has succeeded. deleteItem and api must be non-null,
        // or !! throws.
        details.api!!.saveProfile(details.profile, PersonalDetailsSaveCallback(details))
    }

    override fun onError(error: ApiError) {
        Toast.makeText(details, error.errorTextEn, Toast.LENGTH_LONG).show()
    }
}
