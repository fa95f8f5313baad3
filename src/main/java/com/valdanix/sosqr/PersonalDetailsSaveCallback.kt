/*
 * Ends a personal-details save: an error shows a localized title with the API's English text and
 * always finishes the screen; success finishes only while loaded is false.
 */
package com.valdanix.sosqr

import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class PersonalDetailsSaveCallback(val details: PersonalDetails) : Api.ApiResultCallback {

    override fun onError(error: ApiError) {
        val apiError = error.errorTextEn
        val msg = details.resources.getString(R.string.error)
        details.showErrorOnUiThread(msg, apiError)
        details.dismissProgress()
        details.finish()
    }

    override fun onSuccess() {
        details.dismissProgress()
        if (!details.loaded) {
            details.finish()
        }
    }
}
