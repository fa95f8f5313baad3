/*
 * Handles taps on the immunizations screen. Kind 0 opens ImmunizationActivity through the
 * activity's launcher to add an entry. Any other kind shows a confirmation dialog and hands the
 * removal to RemoveImmunizationListener, using the row and item tagged on the tapped view.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.view.View
import com.valdanix.sosqr.model.Immunization

class ImmunizationClickListener(private val activity: ImmunizationsActivity, private val kind: Int) : View.OnClickListener {
    companion object {
        private val DEFAULT_VALUE = 0
        private val ADD_KIND = DEFAULT_VALUE
    }

    override fun onClick(v: View) {
        when (kind) {
            ADD_KIND -> {
                val intent = Intent()
                intent.setClass(activity, ImmunizationActivity::class.java)

                activity.immunizationLauncher.launch(intent)
            }

            // Any other kind asks to remove the tapped row
            else -> {
                // The view binding must set both tags; if a tag is missing or has another type,
                // these casts throw.
                val row = v.getTag(R.id.key_row) as Int
                val immunization = v.getTag(R.id.key_immunization) as Immunization

                val callback = ImmunizationsActivity.ImmunizationDeleteCallback(activity)
                val message = activity.resources.getString(R.string.imm_dialog_title, immunization.name)
                val dialog = activity.dialogUtil!!.dialog(activity, message, R.string.remove, R.string.cancel, RemoveImmunizationListener(activity, immunization, callback, row))

                // Not cancelable, so back presses and outside taps leave it open until Remove or
                // Cancel is chosen.
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

}
