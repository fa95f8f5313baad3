/*
 * Answers the dialog that clears the physician on PhysicianActivity's profile. Confirming nulls
 * every physician field, stamps the profile's recordUpdated time and blanks the matching text
 * boxes, so the model and the form stay in step. It then calls the save callback and closes the
 * dialog. Cancelling only closes it.
 */
package com.valdanix.sosqr

import android.content.DialogInterface
import android.view.View
import android.widget.EditText

import com.valdanix.sosqr.util.DialogUtil

import org.joda.time.DateTime

class PhysicianClearDialogListener(private val activity: PhysicianActivity,
                                   private val callback: PhysicianSaveCallback) :
  DialogUtil.DualDialogUtilListener {

  override fun onPostiveClicked(arg0: DialogInterface, arg1: Int) {
    val i = activity
    // Without a profile or a physician nothing is cleared, yet the save callback below still runs.
    if (i.profile != null && i.profile!!.physician != null) {
      // Eleven fields are nulled here, and each has an EditText with the matching id blanked
      // below.
      i.profile!!.physician!!.setFirstName(null)
      i.profile!!.physician!!.setLastName(null)
      i.profile!!.physician!!.setSpecialty(null)
      i.profile!!.physician!!.setGroup(null)
      i.profile!!.physician!!.setStreet(null)
      i.profile!!.physician!!.setCity(null)
      i.profile!!.physician!!.setZip(null)
      i.profile!!.physician!!.setState(null)
      i.profile!!.physician!!.setEmail(null)
      i.profile!!.physician!!.setPhone(null)
      i.profile!!.physician!!.setFax(null)
      // recordUpdated is a string built by the activity's dateFormatter from the current time,
      // marking the clear as an edit.
      i.profile!!.recordUpdated = i.dateFormatter.print(DateTime.now())
  
      (i.findViewById<View>(R.id.first) as EditText).setText("")
      (i.findViewById<View>(R.id.last) as EditText).setText("")
      (i.findViewById<View>(R.id.street) as EditText).setText("")
      (i.findViewById<View>(R.id.city) as EditText).setText("")
      (i.findViewById<View>(R.id.state) as EditText).setText("")
      (i.findViewById<View>(R.id.zip) as EditText).setText("")
      (i.findViewById<View>(R.id.email) as EditText).setText("")
      (i.findViewById<View>(R.id.phone) as EditText).setText("")
      (i.findViewById<View>(R.id.specialty) as EditText).setText("")
      (i.findViewById<View>(R.id.group) as EditText).setText("")
      (i.findViewById<View>(R.id.fax) as EditText).setText("")
    }
    // Runs whether or not anything was cleared, and before the dialog is dismissed.
    callback.onSuccess()
    arg0.dismiss()
  }

  override fun onNegativeClicked(arg0: DialogInterface, arg1: Int) {
    arg0.dismiss()
  }
}
