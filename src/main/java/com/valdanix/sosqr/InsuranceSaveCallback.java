/*
 * Bridges a confirmed insurance change to a server save whose outcome InsuranceFinishCallback
 * handles. An error reported here only shows the error's English text as a long toast and leaves
 * the activity open.
 */
package com.valdanix.sosqr;

import android.widget.Toast;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.models.ApiError;

public final class InsuranceSaveCallback implements Api.SuccessListener {

    public final InsuranceActivity activity;

    public InsuranceSaveCallback(InsuranceActivity activity) {
        this.activity = activity;
    }

    public void onError(ApiError err) {
        Toast.makeText(activity, err.getErrorTextEn(), Toast.LENGTH_LONG).show();
    }

    // hide the delete menu item, then show progress while saving the profile
    @Override
    public void onSuccess() {
        activity.deleteItem.setVisible(false);
        activity.showSavingProgress(R.string.saving_profile);
        activity.api.saveProfile(activity.profile, new InsuranceFinishCallback(activity));
    }
}
