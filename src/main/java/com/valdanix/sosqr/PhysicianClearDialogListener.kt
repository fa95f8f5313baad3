package com.valdanix.sosqr

import android.content.DialogInterface
import android.view.View
import android.widget.EditText

import com.valdanix.sosqr.util.DialogUtil

import org.joda.time.DateTime

/**
 * The positive button wipes every physician field and its matching input. The negative button only
 * closes the dialog.
 */
class PhysicianClearDialogListener(private val activity: PhysicianActivity,
                                   private val callback: PhysicianSaveCallback) :
  DialogUtil.DualDialogUtilListener {

  override fun onPostiveClicked(arg0: DialogInterface, arg1: Int) {
    val i = activity
    // With no profile or no physician, nothing is cleared, yet the callback still reports success
    // and the dialog still closes.
    if (i.profile != null && i.profile!!.getPhysician() != null) {
      i.profile!!.getPhysician()!!.setFirstName(null)
      i.profile!!.getPhysician()!!.setLastName(null)
      i.profile!!.getPhysician()!!.setSpecialty(null)
      i.profile!!.getPhysician()!!.setGroup(null)
      i.profile!!.getPhysician()!!.setStreet(null)
      i.profile!!.getPhysician()!!.setCity(null)
      i.profile!!.getPhysician()!!.setZip(null)
      i.profile!!.getPhysician()!!.setState(null)
      i.profile!!.getPhysician()!!.setEmail(null)
      i.profile!!.getPhysician()!!.setPhone(null)
      i.profile!!.getPhysician()!!.setFax(null)
      // Clearing counts as an edit, so the record's update stamp is set to now, formatted by the
      // activity's dateFormatter.
      i.profile!!.setRecordUpdated(i.dateFormatter.print(DateTime.now()))
  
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
    callback.onSuccess()
    arg0.dismiss()
  }

  override fun onNegativeClicked(arg0: DialogInterface, arg1: Int) {
    arg0.dismiss()
  }
}
