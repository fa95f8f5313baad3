/*
 * Confirms deletion of one special need: cancel only dismisses, while confirm removes the need
 * from the activity's list when that list exists and then passes the index to the callback's
 * onErrorCode regardless.
 */
package com.valdanix.sosqr

import android.content.DialogInterface
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.SpecialNeed
import com.valdanix.sosqr.util.DialogUtil

class SpecialNeedDeleteListener(val activity: SpecialNeedsActivity, val need: SpecialNeed, callback: DeleteCallback, val index: Int) : DialogUtil.DualDialogUtilListener {
    val callback: Api.IndexCallback = callback

override	 fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    override fun onPostiveClicked(dialog: DialogInterface, which: Int) {
        activity.specialNeeds?.remove(need)
        callback.onErrorCode(index)
        dialog.dismiss()
    }
}
