/*
 * Routes a click on a row's action button by kind. Contact and medication removal open a
 * non-cancelable delete-confirmation dialog built from the clicked view's tags. Any other kind
 * selects a profile and launches ManageProfile. Casts of owner and extra throw ClassCastException
 * if they don't match kind.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.valdanix.sosqr.model.EmergencyContact
import com.valdanix.sosqr.model.Medication
import com.valdanix.sosqr.model.Profile

/**
 * kind picks the action and how owner and extra are cast: CONTACT_REMOVE needs an
 * EmergencyContactsActivity and a LinearLayout, MED_REMOVE a MedicationsActivity and a Profile,
 * any other value Profiles and a profile id.
 */
class RowActionClickListener(val owner: BaseActivity, val extra: Any, val kind: Int) : View.OnClickListener {
    private fun doContactRemoveButton(view: View) {
        val activity = owner as EmergencyContactsActivity
        val parentContainer = extra as LinearLayout

        // The clicked view must carry an Int row index and the contact under these tag keys, or
        // the casts fail.
        val row = view.getTag(R.id.key_row) as Int
        val contact = view.getTag(R.id.key_contact) as EmergencyContact
        // The callback wraps the row container and goes to the listener with the row index, which
        // the listener passes back on confirm.
        val resumeListener = EmergencyContactsActivity.ContactDeleteCallback(parentContainer, activity)
        val msg = activity.resources.getString(R.string.delete_contact_title)
        // dialogUtil must be non-null here; the medication path instead shows nothing when it is
        // null.
        activity.dialogUtil!!.dialog(activity, msg, R.string.delete,
                R.string.cancel, EmergencyContactDeleteListener(activity, contact, resumeListener, row)).apply {
            setCancelable(false)
        }.show()
    }

    private fun doProfileManageButton(view: View) {
        val activity = owner as Profiles
        val profileId = extra as String

        val switchIntent = Intent()
        switchIntent.setClass(activity, ManageProfile::class.java)

        // The profile is selected in the data manager before the launch, so the selection is
        // already set when ManageProfile starts.
        activity.api.dataManager.setProfile(profileId)
        activity.launcher.launch(switchIntent)
    }

    private fun doMedicationRemoveButton(view: View) {
        val activity = owner as MedicationsActivity
        val profile = extra as Profile

        val row = view.getTag(R.id.key_row) as Int
        val med = view.getTag(R.id.key_medication) as Medication
        val resumeListener = MedicationsActivity.MedicationDeleteCallback(activity, profile)
        val msg = activity.resources.getString(R.string.delete_medication_dialog_title, med.sourceLocaleDisplay)
        activity.dialogUtil?.dialog(activity, msg, R.string.delete, R.string.cancel,
                RemoveMedicationListener(activity, med, resumeListener, row))?.apply {
            setCancelable(false)
        }?.show()
    }

    /**
     * Any kind other than 0 or 1 takes the profile path.
     */
    override fun onClick(view: View) {
        when (kind) {
            CONTACT_REMOVE -> doContactRemoveButton(view)
            MED_REMOVE -> doMedicationRemoveButton(view)
            else -> doProfileManageButton(view)
        }
    }

    companion object {
        const val CONTACT_REMOVE = 0
        const val MED_REMOVE = 1
    }
}
