/*
 * Reacts to a row-removal request. An error shows its English text in a long toast. The row path
 * removes that view, redraws the list and saves the profile.
 */
package com.valdanix.sosqr

import android.widget.LinearLayout
import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError
import com.valdanix.sosqr.model.Profile
import org.joda.time.DateTime

class DeleteCallback(
    private val layout: LinearLayout,
    private val activity: SpecialNeedsActivity,
    private val profile: Profile
) : Api.RowRemovalCallback {
    override fun onError(result: ApiError) {
        Toast.makeText(activity, result.errorTextEn, Toast.LENGTH_LONG).show()
    }

    override fun onErrorCode(row: Int) {
        layout.removeViewAt(row)
        activity.refreshList()

        // save the profile
        profile.recordUpdated = activity.dateFormatter.print(DateTime.now())
        // Shows the saving progress before the save starts, and SpecialNeedsSaveCallback receives
        // the outcome; recordUpdated was just stamped in the activity's M/d/yyyy pattern.
        activity.showSavingProgress(R.string.saving_profile)
        activity.api.saveProfile(activity.profile, SpecialNeedsSaveCallback(activity))
    }
}
