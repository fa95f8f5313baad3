/*
 * Turns taps in the special-needs list into launches of SpecialNeedActivity through the owning
 * activity's specialNeedLauncher, chosen by the mode fixed when the listener is built. Mode 0
 * opens an empty entry. Any other mode edits the row read from the view's R.id.key_row tag.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.view.View

class SpecialNeedsClickListener(
    val activity: SpecialNeedsActivity,
    val mode: Int
) : View.OnClickListener {
    // 0: add a new special need, otherwise edit the tagged one
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val intent = Intent()
                intent.setClass(activity, SpecialNeedActivity::class.java)
                intent.putExtra("key_edit_device", false)
                // A new entry has no row yet, so -1 is sent in place of a position.
                intent.putExtra("key_row", -1)
                activity.specialNeedLauncher.launch(intent)
            }
            else -> {
                // The cast throws if the tag is missing or not an Int.
                val row = view.getTag(R.id.key_row) as Int
                val intent = Intent()
                intent.setClass(activity, SpecialNeedActivity::class.java)
                intent.putExtra("key_edit_special_need", true)
                intent.putExtra("key_row", row)
                activity.specialNeedLauncher.launch(intent)
            }
        }
    }
}
