package com.valdanix.sosqr;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valdanix.sosqr.api.Api;

import java.util.Timer;

/**
 * One callback class serves several launchers on MainTab. The type value selects which result
 * handling runs.
 */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final int type;
    public final MainTab tab;


    public ActivityResultHandler(MainTab mainTab, int i) {
        this.type = i;
        this.tab = mainTab;
    }

    @Override
    public final void onActivityResult(ActivityResult obj) {

        switch(this.type) {
            case 0: {
                MainTab tab = this.tab;
                ActivityResult result = (ActivityResult) obj;
                // -1 = Activity.RESULT_OK
                if (result.getResultCode() == -1) {
                    result.getData();
                    tab.migrateProfiles();
                }
                break;
            }
            case 1: {
                MainTab tab = this.tab;
                ActivityResult result = (ActivityResult) obj;
                // The result code is ignored here. Any return marks the timer as stopped, updates
                // the views and drops the timer reference.
                result.getResultCode();
                tab.setTimerActive(false);
                tab.stopTimerAnimation();
                tab.enableButtons();
                tab.setTimer(null);
                break;
            }
            default: {
                MainTab tab = this.tab;
                ActivityResult result = (ActivityResult) obj;
                result.getResultCode();
                Api api = tab.getApi();
                String primaryContactPhone = api.preferencesUtils.getPrimaryContactPhone();
                // If there is no primary contact phone, nothing happens and the timer keeps
                // running.
                if (primaryContactPhone != null) {
                    Intent intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + primaryContactPhone));
                    tab.startActivity(intent);
                    // After the number is handed to the dialer, the countdown is marked stopped
                    // and cancelled, so the views show it as ended.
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
