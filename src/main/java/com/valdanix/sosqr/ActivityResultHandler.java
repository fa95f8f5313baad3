/*
 * Receives an activity result for a MainTab and acts according to the type fixed at construction.
 * Depending on that type it migrates profiles after a successful result, resets the tab's
 * countdown, or opens the dialer for the primary contact and stops the countdown. All state it
 * changes lives on the tab.
 */
package com.valdanix.sosqr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valdanix.sosqr.api.Api;

import java.util.Timer;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final int type;
    public final MainTab tab;


    public ActivityResultHandler(MainTab mainTab, int type) {
        this.type = type;
        this.tab = mainTab;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {

        // Type 0 reacts only to RESULT_OK, type 1 resets whatever the result code is, and any
        // other value takes the dial path.
        switch(this.type) {
            case 0: {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    tab.migrateProfiles();
                }
                break;
            }
            case 1: {
                tab.setTimerActive(false);
                tab.stopTimerAnimation();
                tab.enableButtons();
                tab.setTimer(null);
                break;
            }
            default: {
                Api api = tab.getApi();
                String primaryContactPhone = api.preferencesUtils.getPrimaryContactPhone();
                // With no stored primary phone nothing happens, so the timer, its animation and
                // the buttons keep their current state.
                if (primaryContactPhone != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    intent.setData(Uri.parse("tel:" + primaryContactPhone));
                    tab.startActivity(intent);
                    tab.setTimerActive(false);
                    Timer timer = tab.getTimer();
                    if (timer != null) {
                        timer.cancel();
                    }
                    tab.stopTimerAnimation();
                    tab.enableButtons();
                }
            }
        }
    }
}
