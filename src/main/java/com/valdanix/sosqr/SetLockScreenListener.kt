/*
 * Asks whether to put the current profile's PIN lock image on the lock screen. Confirming builds a
 * bitmap from the profile id and PIN, sets it as lock-screen wallpaper and records the choice in
 * preferences.
 */
package com.valdanix.sosqr

import android.app.WallpaperManager
import android.content.DialogInterface
import com.valdanix.sosqr.util.DialogUtil

class SetLockScreenListener(val activity: ManageProfile) : DialogUtil.DualDialogUtilListener {
    override fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    override fun onPostiveClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()

        try {
            val bitmap = ProfileHelper.createPinLockBitmap(activity, activity.api?.getCurrentProfile()?.profileId, activity.api?.getCurrentProfile()?.profilePIN)
            val manager = WallpaperManager.getInstance(activity)
            // FLAG_LOCK changes only the lock-screen wallpaper. The null crop hint uses the whole
            // bitmap.
            manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)

            activity.showErrorOnUiThread(activity.resources.getString(R.string.success), activity.resources.getString(R.string.lockscreen_set))
            activity.api!!.preferencesUtils.setLockScreen()

        } catch (e: Exception) {
            // Any failure, including building the bitmap, clears the saved lock-screen flag and
            // shows an error message.
            e.printStackTrace()
            activity.api!!.preferencesUtils.resetLockScreen()

            activity.showErrorOnUiThread(activity.resources.getString(R.string.error), activity.resources.getString(R.string.lockscreen_set_error))
        }

        // Runs after either outcome so the screen reflects the stored preference.
        activity.refreshProfile()
    }

}
