/*
 * Handles the device delete dialog's buttons: confirming removes the device from the activity's
 * list, then passes the row position to the callback; cancelling only closes the dialog.
 */
package com.valdanix.sosqr

import android.content.DialogInterface
import com.valdanix.sosqr.model.Device
import com.valdanix.sosqr.util.DialogUtil

class DeviceDeleteListener(
    val activity: DevicesActivity,
    val device: Device,
    val callback: DeviceDeleteCallback,
    val position: Int
) : DialogUtil.DualDialogUtilListener {
    override fun onPostiveClicked(dialog: DialogInterface, which: Int) {
        // The activity's devices list must be non-null here, or !! throws.
        activity.devices!!.remove(device)
        callback.onErrorCode(position)
        dialog.dismiss()
    }

    override fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
