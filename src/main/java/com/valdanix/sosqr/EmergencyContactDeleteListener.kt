/*
 * Handles the delete-confirmation dialog for one emergency contact: cancel only dismisses, while
 * confirm removes the contact and reports its row position to the callback.
 */
package com.valdanix.sosqr

import android.content.DialogInterface
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.EmergencyContact
import com.valdanix.sosqr.util.DialogUtil

class EmergencyContactDeleteListener(val activity: EmergencyContactsActivity, val contact: EmergencyContact, callback: EmergencyContactsActivity.ContactDeleteCallback, val position: Int) : DialogUtil.DualDialogUtilListener {
    val callback: Api.IndexCallback = callback

override	 fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * This throws if the activity's contacts list is null, and then neither the callback nor the
     * dismiss runs.
     */
    override fun onPostiveClicked(dialog: DialogInterface, which: Int) {
        // they want to remove the contact
        activity.contacts!!.remove(contact)
        // This runs after the removal, so the callback sees the list without the contact; position
        // is the row index given at construction.
        callback.onErrorCode(position)
        dialog.dismiss()
    }
}
