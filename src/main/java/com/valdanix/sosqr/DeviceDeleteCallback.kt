/*
 * Handles a device-row removal from the Api: onError toasts the English error text, while
 * onErrorCode(pos) removes the row at pos, rebuilds the list, stamps recordUpdated with the
 * activity's formatter and saves the profile, with DevicesApiCallback handling the result.
 */
package com.valdanix.sosqr

import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError
import org.joda.time.DateTime

class DeviceDeleteCallback(private val activity: DevicesActivity) : Api.RowRemovalCallback {

    override fun onError(e: ApiError?) {
        Toast.makeText(activity, e!!.errorTextEn, Toast.LENGTH_LONG).show()
    }

    override fun onErrorCode(pos: Int) {
        activity.listPanel.removeViewAt(pos)
        activity.refreshDeviceList()
        val profile = activity.profile
        profile!!.recordUpdated = activity.dateFormatter.print(DateTime.now())
        activity.showSavingProgress(R.string.saving_profile)
        activity.api.saveProfile(activity.profile, DevicesApiCallback(activity))
    }
}
