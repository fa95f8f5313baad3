/*
 * Does deferred UI work on MainTab and is meant for runOnUiThread. Mode 0 dismisses the progress.
 * Any other mode hides the timer layer of the sos button's layered drawable.
 */
package com.valdanix.sosqr

import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageButton

class MainTabRunnable(
    val tab: MainTab,
    val mode: Int
) : Runnable {
    // 0: dismiss the progress, otherwise hide the timer layer of the SOS button
    override fun run() {
        when (mode) {
            0 -> {
                tab.dismissProgress()
            }
            else -> {
                // Throws ClassCastException if the sos button's drawable is not a LayerDrawable.
                val layerDrawable = (tab.findViewById<View>(R.id.sos) as ImageButton)
                    .drawable as LayerDrawable
                // Alpha 0 only hides the layer; SosButtonClickListener sets it back to 255 when it
                // arms a delayed send.
                layerDrawable.findDrawableByLayerId(R.id.timer)
                    .alpha = 0
            }
        }
    }

}
