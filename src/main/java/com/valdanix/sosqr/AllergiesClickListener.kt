/*
 * Turns taps in the allergy list into actions chosen by the mode fixed when the listener is built.
 * Adding or editing opens AllergyActivity through the owning activity's allergyLauncher. Deleting
 * shows a confirmation dialog whose AllergyDeleteListener removes the allergy. Row and allergy are
 * read from view tags, so views must carry R.id.key_row and R.id.key_allergy before this listener
 * is attached.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.view.View
import com.valdanix.sosqr.model.Allergy

class AllergiesClickListener(
    val activity: AllergiesActivity,
    val mode: Int
) : View.OnClickListener {
    // 0: add a new allergy, 1: ask to delete the tagged allergy, otherwise edit the tagged allergy
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val intent = Intent()
                intent.setClass(activity, AllergyActivity::class.java)
                intent.putExtra("key_edit_allergy", false)
                // A new allergy has no row yet, so -1 is sent in place of a position.
                intent.putExtra("key_row", -1)
                activity.allergyLauncher.launch(intent)
            }
            1 -> {
                // The casts throw if a tag is missing or holds another type.
                val row = view.getTag(R.id.key_row) as Int
                val allergy = view.getTag(R.id.key_allergy) as Allergy
                val callback = AllergiesActivity.AllergiesRemovalCallback(activity)
                val title = activity.resources.getString(R.string.delete_allergy_dialog_title, allergy.name)
                // dialogUtil must be set on the activity first, or !! throws.
                val builder = activity.dialogUtil!!.dialog(
                    activity, title, R.string.delete, R.string.cancel,
                    AllergyDeleteListener(activity, allergy, callback, row)
                )
                // With cancelable off, back or an outside tap won't close the dialog; only its two
                // buttons do.
                builder.setCancelable(false)
                builder.show()
            }
            else -> {
                val row = view.getTag(R.id.key_row) as Int
                val intent = Intent()
                intent.setClass(activity, AllergyActivity::class.java)
                intent.putExtra("key_edit_allergy", true)
                intent.putExtra("key_row", row)
                activity.allergyLauncher.launch(intent)
            }
        }
    }
}
