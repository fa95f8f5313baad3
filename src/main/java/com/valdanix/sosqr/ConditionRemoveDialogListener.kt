/*
 * Handles the confirm-or-cancel dialog for removing one condition; cancelling only closes the
 * dialog, while confirming runs the removal steps before closing it.
 */
package com.valdanix.sosqr

import android.content.DialogInterface

import com.valdanix.sosqr.model.Condition
import com.valdanix.sosqr.util.DialogUtil

class ConditionRemoveDialogListener(private val activity: ConditionsActivity,
                                    private val condition: Condition, private val listener: ConditionsActivity.ConditionsRemovalCallback,
                                    private val position: Int) : DialogUtil.DualDialogUtilListener {

  override fun onPostiveClicked(arg0: DialogInterface, arg1: Int) {
    activity.conditions!!.remove(condition)
    // The callback gets the stored row position, through onErrorCode, only after the condition is
    // already gone from the activity's list.
    listener.onErrorCode(position)
    activity.api.preferencesUtils.removeVirusNotificationDate(activity.api.currentProfile)
    arg0.dismiss()
  }

  override fun onNegativeClicked(arg0: DialogInterface, arg1: Int) {
    arg0.dismiss()
  }
}
