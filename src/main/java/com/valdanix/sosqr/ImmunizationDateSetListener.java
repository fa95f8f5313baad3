/*
 * Handles the date picked for a new immunization. It builds an Immunization from the date and the
 * item row whose index is tagged on selectedView. It then appends that entry to the profile,
 * stamps the update time, shows saving progress and saves with an ImmunizationCallback.
 */
package com.valdanix.sosqr;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.valdanix.sosqr.model.Immunization;

import org.joda.time.DateTime;

public final class ImmunizationDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ImmunizationActivity activity;

    public ImmunizationDateSetListener(ImmunizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        ImmunizationActivity immunizationActivity = this.activity;
        View selectedView = immunizationActivity.selectedView;
        // DatePicker months start at 0, so 1 is added; the result is month/day/year with no zero
        // padding, e.g. month 0 and day 5 give "1/5/" plus the year.
        String date = "" + (month + 1) + "/" + day + "/" + year;
        Immunization immun = new Immunization();
        immun.setAdministeredDate(date);
        // The view's tag is an Integer row index into items; the item code is taken from column
        // codeIndex and the name from column 0.
        immun.setItem(((String[]) immunizationActivity.items.get((Integer) selectedView.getTag()))[immunizationActivity.codeIndex]);
        immun.setName(((String[]) immunizationActivity.items.get((Integer) selectedView.getTag()))[0]);
        // The current time in milliseconds serves as the new entry's id.
        immun.setId(DateTime.now().getMillis());
        immunizationActivity.profile.getImmunizations().add(immun);
        immunizationActivity.profile.setRecordUpdated(immunizationActivity.dateFormatter.print(DateTime.now()));
        immunizationActivity.showSavingProgress(R.string.saving_profile);
        immunizationActivity.api.saveProfile(immunizationActivity.profile, new ImmunizationCallback(immunizationActivity));
    }
}
