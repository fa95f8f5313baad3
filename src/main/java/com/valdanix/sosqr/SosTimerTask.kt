package com.valdanix.sosqr

import java.util.TimerTask

class SosTimerTask(val tab: MainTab) : TimerTask() {
    override fun run() {
        // the timer has expired, send sos and reset buttons
        val sms = tab.resources.getString(R.string.sms_sos)
        // run executes on the Timer's thread, so UI changes go through runOnUiThread.
        tab.runOnUiThread(MainTabRunnable(tab, 1))
        tab.enableButtons()
        tab.appendLastLocation(1001, sms)
    }
}
