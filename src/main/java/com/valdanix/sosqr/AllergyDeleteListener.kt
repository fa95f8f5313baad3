/*
 * Handles the allergy delete dialog's buttons: confirming removes the allergy from the activity's
 * list, then passes the row position to the removal callback; cancelling only closes the dialog.
 */
package com.valdanix.sosqr

import android.content.DialogInterface
import com.valdanix.sosqr.model.Allergy
import com.valdanix.sosqr.util.DialogUtil

class AllergyDeleteListener(
    val activity: AllergiesActivity,
    val allergy: Allergy,
    val callback: AllergiesActivity.AllergiesRemovalCallback,
    val position: Int
) : DialogUtil.DualDialogUtilListener {
    override fun onPostiveClicked(dialog: DialogInterface, which: Int) {
        // The activity's allergies list must be non-null here, or !! throws.
        activity.allergies!!.remove(allergy)
        callback.onErrorCode(position)
        dialog.dismiss()
    }

    override fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
