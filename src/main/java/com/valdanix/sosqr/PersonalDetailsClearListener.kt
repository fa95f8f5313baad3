/*
 * Clears the user's personal details behind a confirmation dialog. Confirm sets details.loaded,
 * which makes PersonalDetailsSaveCallback keep the screen open after a later successful save;
 * cancel resets it so that save finishes the screen. When the profile has details, the model
 * fields are nulled, the five shield toggles and flags are switched on, the form is emptied and
 * recordUpdated is stamped, and onSuccess follows either way.
 */
package com.valdanix.sosqr

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ToggleButton
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.util.DialogUtil
import org.joda.time.DateTime

class PersonalDetailsClearListener(val details: PersonalDetails, callback: PersonalDetailsClearCallback) : DialogUtil.DualDialogUtilListener {
    val callback: Api.ApiResultCallback = callback

override	 fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        details.loaded = false
        dialog.dismiss()
    }

    override fun onPostiveClicked(dialog: DialogInterface, which: Int) {
        // remember that the user chose to clear the details
        details.loaded = true
        // Without a profile or its details nothing is changed, but onSuccess still runs below.
        if (details.profile?.details != null) {
            val profile = details.profile!!
            // These are the toggle ids in the order they are switched on below; the profile flags
            // set afterwards cover the same five fields.
            val toggles = arrayOf<Int>(
                R.id.shield_last, R.id.shield_email, R.id.shield_address, R.id.shield_phone, R.id.shield_dob
            )
            val detnl = profile.details!!

            // clear the details
            detnl.apply {
                firstName = null
                lastName = null
                streetAddress = null
                city = null
                city = null
                state = null
                zip = null
                emailAddress = null
                dateOfBirth = null
                phoneNumber = null
                languageSpoken = null
            }
            // turn on the toggles
            (details.findViewById<View>(toggles[0]) as ToggleButton).isChecked = true
            (details.findViewById<View>(toggles[1]) as ToggleButton).isChecked = true
            (details.findViewById<View>(toggles[2]) as ToggleButton).isChecked = true
            (details.findViewById<View>(toggles[3]) as ToggleButton).isChecked = true
            (details.findViewById<View>(toggles[4]) as ToggleButton).isChecked = true
            // This keeps the model's shield flags in step with the toggles just checked.
            details.profile?.let {
                it.isShieldLast = true
                it.isShieldAddress = true
                it.isShieldPhone = true
                it.isShieldDob = true
                it.isShieldEmail = true
            }

            // clear the fields
            details.findViewById<EditText>(R.id.first)!!.setText("")
            details.findViewById<EditText>(R.id.last)!!.setText("")
            details.findViewById<EditText>(R.id.address)!!.setText("")
            details.findViewById<EditText>(R.id.city)!!.setText("")
            details.findViewById<EditText>(R.id.state)!!.setText("")
            details.findViewById<EditText>(R.id.zip)!!.setText("")
            details.findViewById<EditText>(R.id.email)!!.setText("")
            details.findViewById<EditText>(R.id.phone)!!.setText("")
            details.findViewById<EditText>(R.id.dob)!!.setText("")
            details.findViewById<EditText>(R.id.lang)!!.setText("")

            // Stamps the profile with the current time, formatted by the activity's dateFormatter.
            profile.recordUpdated = details.dateFormatter.print(DateTime.now())
        }
        // Reached on both branches, so the callback reports success even when there were no
        // details to clear.
        callback.onSuccess()
        dialog.dismiss()
    }
}
