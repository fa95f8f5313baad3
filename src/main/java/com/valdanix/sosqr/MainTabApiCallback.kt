/*
 * Posts MainTab's API outcomes to the UI thread, whichever thread delivers them. Success posts
 * MainTabRunnable mode 0 to dismiss progress. Failure posts ErrorRunnable, then a toast.
 */
package com.valdanix.sosqr

import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class MainTabApiCallback(
    val tab: MainTab
) : Api.ApiResultCallback {

    override fun onSuccess() {
        tab.runOnUiThread(MainTabRunnable(tab, 0))
    }

    override fun onError(error: ApiError) {
        tab.runOnUiThread(ErrorRunnable(tab))
        // Posted after ErrorRunnable, so the toast runs once that runnable is done.
        tab.runOnUiThread({ Toast.makeText(tab, error.errorTextEn, Toast.LENGTH_LONG).show() })
    }

}
