/*
 * Confirms or cancels removal of one immunization. Confirming removes the item from the activity's
 * list by equality, reports the stored row index through callback.onErrorCode, and closes the
 * dialog. Cancelling only closes it.
 */
package com.valdanix.sosqr

import android.content.DialogInterface
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.Immunization
import com.valdanix.sosqr.util.DialogUtil

class RemoveImmunizationListener(val activity: ImmunizationsActivity, val immunization: Immunization, val callback: Api.RowRemovalCallback, val row: Int) : DialogUtil.DualDialogUtilListener {
    override fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    override fun onPostiveClicked(dialog: DialogInterface, which: Int) {
        // The activity's immunization list must be non-null here or the !! throws.
        activity.immunizations!!.remove(immunization)
        callback.onErrorCode(row)
        dialog.dismiss()
    }

}
