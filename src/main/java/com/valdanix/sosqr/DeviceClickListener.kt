/*
 * Routes clicks in the device screens by a click type fixed at construction: 0 opens
 * DeviceActivity for a new device, 1 confirms and then deletes the tapped device, and any other
 * value opens DeviceActivity to edit the tapped row. Add and edit go through the activity's
 * resultLauncher so that it receives the result, and both pass key_row, with -1 for a new device.
 * Delete and edit read the row index and the Device from tags on the clicked view, so those views
 * must carry them under key_row and key_device.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.valdanix.sosqr.model.Device

class DeviceClickListener(
    val activity: DevicesActivity,
    val clickType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                with(activity) {
                    val intent = Intent()
                    intent.setClass(this, DeviceActivity::class.java)
                    intent.putExtra("key_edit_device", false)
                    intent.putExtra("key_row", -1)
                    resultLauncher.launch(intent)
                }
            }

            1 -> {
                with(activity) {
                    val currentIndexInt = view.getTag(R.id.key_row) as Int
                    val item = view.getTag(R.id.key_device) as Device

                    val cb = DeviceDeleteCallback(this)

                    val title = resources.getString(R.string.delete_device_dialog_title, item.name)
                    val dialog: AlertDialog.Builder = dialogUtil!!.dialog(
                        this,
                        title,
                        R.string.delete,R.string.cancel,
                        DeviceDeleteListener(this, item, cb, currentIndexInt)
                    )
                    // Makes the dialog closable only by its delete and cancel buttons.
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }

            else -> {
                with(activity) {
                    val currentIndexInt = view.getTag(R.id.key_row) as Int
                    val intent = Intent()
                    intent.setClass(this, DeviceActivity::class.java)
                    intent.putExtra("key_edit_device", true)
                    intent.putExtra("key_row", currentIndexInt)
                    resultLauncher.launch(intent)
                }
            }
        }
    }
}
