/*
 * Decides whether an observed virus alert opens VirusAlertDialog on the manage profile screen. The
 * alert data is passed only when a current profile exists and the alert has been shown fewer than
 * 3 times for that profile.
 */
package com.valdanix.sosqr;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.valdanix.ibb.summary.virus_alert.VirusAlertDialog;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.VirusAlertData;

import org.joda.time.DateTime;
import org.joda.time.Days;

public final class VirusAlertObserver implements Observer {
    public final ManageProfile activity;

    public VirusAlertObserver(ManageProfile manageProfile) {
        this.activity = manageProfile;
    }

    @Override
    public final void onChanged(Object obj) {
        ManageProfile manageProfile = this.activity;
        VirusAlertData virusAlertData = (VirusAlertData) obj;
        Api api = manageProfile.api;
        if (api != null && api.getCurrentProfile() != null && api.preferencesUtils.getNumTimesVirusAlertShown(api.getCurrentProfile(), virusAlertData.getId()) < 3) {
            DateTime lastShownDate = api.preferencesUtils.getLastShownDate(api.getCurrentProfile(), virusAlertData.getId());
            // Math.abs ignores whether the stored date lies before or after now. daysBetween
            // counts whole days, so a gap of exactly 1 day does not show the alert, while a gap of
            // 2 days does.
            if (Math.abs(Days.daysBetween(DateTime.now(), lastShownDate).getDays()) > 1) {
                Intent intent = new Intent(manageProfile, VirusAlertDialog.class);
                intent.putExtra("virus_alert_data", virusAlertData);
                manageProfile.startActivity(intent);
            }
        }
    }
}
