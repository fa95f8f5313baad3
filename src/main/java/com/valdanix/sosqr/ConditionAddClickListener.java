/*
 * Adds the clicked condition to the owning ConditionActivity's list, unless an equal condition
 * built from the same HX code is already there. On add it stamps the record-updated time, clears
 * the profile's virus notification date, shows saving progress and saves the profile with a
 * ConditionCallback. A duplicate shows an error dialog instead and saves nothing.
 */
package com.valdanix.sosqr;

import android.view.View;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Condition;

import org.joda.time.DateTime;

public final class ConditionAddClickListener implements View.OnClickListener {
    public final ConditionAdapter callback;
    public final Condition condition;

    public ConditionAddClickListener(ConditionAdapter conditionAdapter, Condition condition) {
        this.callback = conditionAdapter;
        this.condition = condition;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ConditionAdapter.ConditionClickListener conditionClickListener = this.callback.listener;
        // The adapter's listener must be a ConditionActivity.ConditionClickHandler; any other type
        // makes this cast throw.
        ConditionActivity activity = ((ConditionActivity.ConditionClickHandler) conditionClickListener).activity;
        boolean found = false;
        // indexOf relies on Condition.equals, so a Condition built only from the HX code must
        // compare equal to a stored one for the duplicate check to work.
        if (activity.conditions.indexOf(new Condition(condition.getHxCode())) >= 0) {
            found = true;
        }
        if (!found) {
            activity.profile.setRecordUpdated(activity.dateFormatter.print(DateTime.now()));
            activity.conditions.add(condition);
            Api api = activity.api;
            api.preferencesUtils.removeVirusNotificationDate(api.getCurrentProfile());
            activity.showSavingProgress(R.string.saving_profile);
            activity.api.saveProfile(activity.profile, new ConditionCallback(activity));
            return;
        }
        activity.showErrorOnUiThread(activity.getResources().getString(R.string.error), activity.getResources().getString(R.string.condition_already_in_list));
    }
}
