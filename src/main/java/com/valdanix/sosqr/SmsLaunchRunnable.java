package com.valdanix.sosqr;

import android.content.Intent;

/**
 * Opens the SMS app with a prepared OK or SOS text, from the UI thread. The SMS app's result goes
 * to MainTab's launcher for the request: 1002 (OK) stops the timer views, 1001 (SOS) then calls the
 * primary contact.
 */
public final class SmsLaunchRunnable implements Runnable {
    public final String packageName;
    public final Intent smsIntent;
    public final int requestCode;
    public final MainTab tab;
    public final int kind;

    public SmsLaunchRunnable(String packageName, Intent smsIntent, int requestCode, MainTab tab, int kind) {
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
            tab.getSosSmsLauncher().launch(smsIntent);
        } else {
            tab.getOkSmsLauncher().launch(smsIntent);
        }
    }
}
