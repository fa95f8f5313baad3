/*
 * Confirm-button handler that adds a guideline code to the ConditionsActivity's guideline list and
 * saves the profile. The dialog is cancelled first. If an equal Guideline is already listed, the
 * listener gets onSuccess at once and nothing is saved. Otherwise the guideline is appended, the
 * record-updated time is stamped and saving progress is shown. The save result then reaches the
 * listener through ConditionsApiCallbackChain and ApiCallbackDelegate.
 */
package com.valdanix.sosqr;

import android.content.DialogInterface;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Guideline;
import com.valdanix.sosqr.model.Profile;

import java.util.ArrayList;

import org.joda.time.DateTime;

public final class GuidelineConfirmListener implements DialogInterface.OnClickListener {
    public final ConditionsActivity activity;
    public final String guidelineCode;
    public final Api.SuccessListener listener;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        ArrayList<Guideline> guidelines = activity.guidelines;
        boolean found = false;
        // The duplicate check relies on Guideline.equals matching a Guideline built only from the
        // code.
        if (guidelines.indexOf(new Guideline(guidelineCode)) >= 0) {
            found = true;
        }
        if (!found) {
            Guideline guideline = new Guideline();
            guideline.setCode(guidelineCode);
            guidelines.add(guideline);
            Profile profile = activity.profile;
            profile.setRecordUpdated(activity.dateFormatter.print(DateTime.now()));
            ApiCallbackDelegate conditionsResultCallback = new ApiCallbackDelegate(listener);
            activity.showSavingProgress(R.string.saving_profile);
            Api api = activity.api;
            api.saveProfile(activity.profile, new ConditionsApiCallbackChain(activity, conditionsResultCallback));
        } else {
            listener.onSuccess();
        }
    }

    public GuidelineConfirmListener(ConditionsActivity conditionsActivity, String guidelineCode, ConditionsActivity.ConditionsResultCallback guidelineListener) {
        this.activity = conditionsActivity;
        this.guidelineCode = guidelineCode;
        this.listener = guidelineListener;
    }
}
