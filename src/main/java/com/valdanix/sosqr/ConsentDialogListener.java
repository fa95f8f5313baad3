/*
 * Handles a button press on a consent dialog for the owning activity. Types 0 and 1 both ask for
 * fine location permission, and any other type records that consent was refused and closes the web
 * activity.
 */
package com.valdanix.sosqr;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.valdanix.sosqr.api.Api;

public final class ConsentDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final BaseActivity owner;


    public ConsentDialogListener(BaseActivity owner, int type) {
        this.type = type;
        this.owner = owner;

    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        switch(this.type) {
            case 0: {
                MainTab mainTab = (MainTab) this.owner;
                // The answer reaches the activity's permission result callback under request code
                // 40, and the cast requires the owner to be a MainTab.
                ActivityCompat.requestPermissions(mainTab, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 40);
                break;
            }
            case 1: {
                MainTab mainTab = (MainTab) this.owner;
                ActivityCompat.requestPermissions(mainTab, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 40);
                break;
            }
            default: {
                // On this path the owner must be a WebActivity, or the cast throws
                // ClassCastException.
                WebActivity webActivity = (WebActivity) this.owner;
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                Api api = webActivity.api;
                api.preferencesUtils.noConsentGiven();
                webActivity.finish();
            }
        }
    }
}
