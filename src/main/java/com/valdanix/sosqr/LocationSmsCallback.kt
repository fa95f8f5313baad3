/*
 * Builds an SMS carrying the device's last known location and hands it to SmsLaunchRunnable on the
 * UI thread; a null location sends nothing.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.provider.Telephony

class LocationSmsCallback(val tab: MainTab, val body: StringBuilder, val requestCode: Int) : (Location?) -> Unit {
    // receives the last known location; nothing is sent when it is null
    override fun invoke(loc: Location?) {
        if (loc != null) {
            // The coordinates are stored on the tab first, and the map link below reads them back
            // from there.
            tab.latitude = loc.latitude
            tab.longitude = loc.longitude

            // build the sms
            val sms = "https://mobile.app.example/map.php?ll=${tab.latitude},${tab.longitude}"
            val number = tab.api!!.preferencesUtils.primaryContactPhone
            val packageName = Telephony.Sms.getDefaultSmsPackage(tab)
            // With no primary contact phone the smsto URI has no recipient; otherwise the number
            // is URI-encoded into it.
            val smsIntent = when (number) {
                null -> Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                else -> Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${Uri.encode(number)}"))
            }

            // The caller's builder is appended to, so a body of "Help" becomes "Help", a newline,
            // then the map link.
            body.append("\n")
            body.append(sms)
            smsIntent.putExtra("sms_body", body.toString())
            smsIntent.putExtra("exit_on_sent", true)
            tab.runOnUiThread(SmsLaunchRunnable(packageName, smsIntent, requestCode, tab, 1))
        }
    }
}
