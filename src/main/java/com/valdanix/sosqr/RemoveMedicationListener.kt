/*
 * Confirms or cancels removal of one medication. Unlike the immunization version, a null
 * medication list is skipped, but the row is still reported to callback.onErrorCode.
 */
package com.valdanix.sosqr

import android.content.DialogInterface
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.Medication
import com.valdanix.sosqr.util.DialogUtil

class RemoveMedicationListener(val activity: MedicationsActivity, val medication: Medication, val callback: Api.RowRemovalCallback, val row: Int) : DialogUtil.DualDialogUtilListener {
    override fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    override fun onPostiveClicked(dialog: DialogInterface, which: Int) {
        activity.medications?.remove(medication)
        callback.onErrorCode(row)
        dialog.dismiss()
    }

}
