/*
 * Adds a tapped search result to the medication list of the MedicationActivity that owns the
 * adapter, then saves the profile. The activity is reached through the adapter's listener, which
 * must be a MedicationActivity.MedicationClickHandler. A match by hx code is refused with an error
 * message instead of being added.
 */
package com.valdanix.sosqr;

import android.view.View;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Medication;

import org.joda.time.DateTime;

public final class MedicationAddClickListener implements View.OnClickListener {

    public final MedicationAdapter adapter;
    public final Medication medication;

    public MedicationAddClickListener(MedicationAdapter adapter, Medication medication) {
        this.adapter = adapter;
        this.medication = medication;
    }

    @Override
    public void onClick(View v) {
        // The cast fails with ClassCastException if the adapter was built with any other listener
        // type.
        MedicationActivity activity = ((MedicationActivity.MedicationClickHandler) adapter.listener).activity;
        String hxCode = medication.getHxCode();
        // add the medication only when it is not already in the list
        if (activity.medications.indexOf(new Medication(hxCode)) < 0) {
            // The update time is stamped before the add and the save so the saved profile carries
            // it.
            activity.profile.setRecordUpdated(activity.dateFormatter.print(DateTime.now()));
            activity.medications.add(medication);
            Api api = activity.api;
            // Clears the stored virus notification date for the current profile whenever the
            // medication list grows.
            api.preferencesUtils.removeVirusNotificationDate(api.getCurrentProfile());
            activity.showSavingProgress(R.string.saving_profile);
            activity.api.saveProfile(activity.profile, new MedicationCallback(activity));
        } else {
            activity.showErrorOnUiThread(activity.getResources().getString(R.string.error),
                    activity.getResources().getString(R.string.medication_already_in_list));
        }
    }
}
