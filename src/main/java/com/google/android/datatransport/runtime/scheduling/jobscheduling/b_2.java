package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.Intent;

import com.valdanix.sosqr.MainTab;

/**
 * Opens the SMS app with a prepared OK or SOS text, from the UI thread. The SMS app's result goes
 * to MainTab's launcher for the request: 1002 (OK) stops the timer views, 1001 (SOS) then calls the
 * primary contact.
 */
public final class b_2 implements Runnable {
    public final String packageName;
    public final Intent smsIntent;
    public final int requestCode;
    public final MainTab tab;
    public final int kind;

    public b_2(String packageName, Intent smsIntent, int requestCode, MainTab tab, int kind) {
        this.packageName = packageName;
        this.smsIntent = smsIntent;
        this.requestCode = requestCode;
        this.tab = tab;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Without a default SMS app the system chooses one.
        if (packageName != null) {
            smsIntent.setPackage(packageName);
        }
        if (requestCode == 1001) {
            tab.getResultLauncherC().launch(smsIntent);
        } else {
            tab.getResultLauncherB().launch(smsIntent);
        }
    }
}
