/*
 * Handles the other-info delete dialog's buttons: confirming removes the entry from the activity's
 * healthInfos list, then passes the row position to the delete callback; cancelling only closes
 * the dialog.
 */
package com.valdanix.sosqr

import android.content.DialogInterface
import com.valdanix.sosqr.model.OtherHealthInfo
import com.valdanix.sosqr.util.DialogUtil

class OtherInfoDeleteListener(
    val activity: OtherInfosActivity,
    val info: OtherHealthInfo,
    val callback: OtherInfosActivity.OtherInfoDeleteCallback,
    val position: Int
) : DialogUtil.DualDialogUtilListener {
    override fun onPostiveClicked(dialog: DialogInterface, which: Int) {
        // healthInfos must be non-null here, or !! throws.
        activity.healthInfos!!.remove(info)
        callback.onErrorCode(position)
        dialog.dismiss()
    }

    override fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
