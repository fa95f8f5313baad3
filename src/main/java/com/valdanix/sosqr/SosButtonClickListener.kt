/*
 * Handles taps on MainTab's SOS controls. It either sends at once or arms a five-second delayed
 * send that a second tap cancels. Both paths need the connected flag captured at construction;
 * without it, the location permission dialog is shown. The delayed path shares timer, timerActive
 * and the sos drawable's timer layer with MainTab, SosTimerTask and MainTabRunnable, so the flag
 * and the timer must change together.
 */
package com.valdanix.sosqr

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageButton
import java.util.Timer

class SosButtonClickListener(
    val tab: MainTab,
    val connected: Boolean,
    val mode: Int
) : View.OnClickListener {
    // 0: send at once, otherwise start or cancel the delayed send
    override fun onClick(arg0: View?) {
        if (mode == 0) {
            handleInstantSOS(connected)
        } else {
            handleDelayedSOS(connected)
        }
    }

    private fun handleInstantSOS(connected: Boolean) {
        tab.findViewById<View>(R.id.sos).isClickable = false
        tab.findViewById<View>(R.id.continue_click).isClickable = false
        if (connected) {
            tab.findViewById<View>(R.id.sos).isClickable = true
            tab.findViewById<View>(R.id.continue_click).isClickable = true
            // When offline, an error is shown and nothing is sent.
            if (!tab.api!!.networkChecker.isOnline()) {
                tab.showErrorOnUiThread(
                    tab.resources.getString(R.string.error), tab.resources
                        .getString(R.string.offline))
            } else {
                // Reached only when connected and online.
                tab.appendLastLocation(1002, tab.resources.getString(R.string.sms_ok))
            }
        } else {
            tab.showLocationPermissionDialog()
        }
    }

    private fun handleDelayedSOS(connected: Boolean) {
        // These buttons stay disabled until enableButtons runs. Here that happens on the offline
        // and cancel branches; while the timer is armed they stay disabled.
        tab.findViewById<View>(R.id.ok_click).isClickable = false
        tab.findViewById<View>(R.id.continue_click).isClickable = false
        if (connected) {
            if (!tab.api!!.networkChecker.isOnline()) {
                tab.showErrorOnUiThread(
                    tab.resources.getString(R.string.error), tab.resources
                        .getString(R.string.offline))
                tab.enableButtons()
            } else if (tab.timerActive) {
                tab.timerActive = false
                tab.timer!!.cancel()
                tab.stopTimerAnimation()
                tab.timer = null
                tab.enableButtons()
            } else {
                val layerDrawable = (tab.findViewById<View>(R.id.sos) as ImageButton)
                    .drawable as LayerDrawable

                // 255 makes the timer layer fully visible; MainTabRunnable mode 1 sets it back to
                // 0.
                layerDrawable.findDrawableByLayerId(R.id.timer)
                    .alpha = 255
                var animated = ((tab.findViewById<View>(R.id.sos) as ImageButton)
                    .drawable as LayerDrawable)
                    .findDrawableByLayerId(R.id.timer) as AnimationDrawable
                animated.start()
                tab.timer = Timer()
                // SosTimerTask runs once after 5000 ms, on the Timer's own background thread
                // rather than the UI thread.
                tab.timer!!.schedule(SosTimerTask(tab), 5000L)
                // Set after scheduling so the next tap takes the cancel branch.
                tab.timerActive = true
            }
        } else {
            tab.showLocationPermissionDialog()
        }
    }
}
