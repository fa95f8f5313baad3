/*
 * Turns taps in the other-health-info list into actions chosen by the mode fixed when the listener
 * is built. Adding or editing opens OtherInfoActivity through the owning activity's
 * otherInfoLauncher. Deleting shows a confirmation dialog whose OtherInfoDeleteListener removes
 * the entry. Row and entry come from view tags, so views must carry R.id.key_row and
 * R.id.key_other_health_info.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.view.View
import com.valdanix.sosqr.model.OtherHealthInfo

class OtherInfoClickListener(
    val activity: OtherInfosActivity,
    val mode: Int
) : View.OnClickListener {
    // 0: add a new entry, 1: ask to delete the tagged entry, otherwise edit the tagged entry
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val intent = Intent()
                intent.setClass(activity, OtherInfoActivity::class.java)
                intent.putExtra("key_edit_other_info", false)
                // A new entry has no row yet, so -1 is sent in place of a position.
                intent.putExtra("key_row", -1)
                activity.otherInfoLauncher.launch(intent)
            }
            1 -> {
                // The casts throw if a tag is missing or holds another type.
                val row = view.getTag(R.id.key_row) as Int
                val otherHealthInfo = view.getTag(R.id.key_other_health_info) as OtherHealthInfo
                val callback = OtherInfosActivity.OtherInfoDeleteCallback(activity)
                val title = activity.resources.getString(R.string.delete_info_dialog_title, otherHealthInfo.name)
                // dialogUtil must be set on the activity first, or !! throws.
                val builder = activity.dialogUtil!!.dialog(
                    activity, title, R.string.delete, R.string.cancel,
                    OtherInfoDeleteListener(activity, otherHealthInfo, callback, row)
                )
                // With cancelable off, back or an outside tap won't close the dialog; only its two
                // buttons do.
                builder.setCancelable(false)
                builder.show()
            }
            else -> {
                val row = view.getTag(R.id.key_row) as Int
                val intent = Intent()
                intent.setClass(activity, OtherInfoActivity::class.java)
                intent.putExtra("key_edit_other_info", true)
                intent.putExtra("key_row", row)
                activity.otherInfoLauncher.launch(intent)
            }
        }
    }
}
