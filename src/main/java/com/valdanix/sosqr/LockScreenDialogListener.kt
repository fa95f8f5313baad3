package com.valdanix.sosqr

import android.app.WallpaperManager
import android.content.DialogInterface

import com.valdanix.sosqr.util.DialogUtil

class LockScreenDialogListener(private val activity: ManageProfile) : DialogUtil.DualDialogUtilListener {

  override fun onPostiveClicked(arg0: DialogInterface, arg1: Int) {
    arg0.dismiss()
    try {
      val wallpaperManager = WallpaperManager.getInstance(activity)
      // This clears the lock-screen wallpaper only, which restores the default, so the flag of
      // the app's lock screen is reset. refreshProfile runs in either case.
      wallpaperManager.clear(WallpaperManager.FLAG_LOCK)
      activity.api!!.preferencesUtils.resetLockScreen()
      activity.showErrorOnUiThread(activity.resources.getString(R.string.success),
                         activity.resources.getString(R.string.lockscreen_set))
    } catch (e: Exception) {
      e.printStackTrace()
      activity.api!!.preferencesUtils.resetLockScreen()
      activity.showErrorOnUiThread(activity.resources.getString(R.string.error),
                         activity.resources.getString(R.string.lockscreen_set_error))
    }
    activity.refreshProfile()
  }

  override fun onNegativeClicked(arg0: DialogInterface, arg1: Int) {
    arg0.dismiss()
  }
}
