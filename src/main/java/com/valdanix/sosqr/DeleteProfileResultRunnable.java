/*
 * Runs on ManageProfile after a delete attempt ends, and each branch first dismisses the progress
 * dialog shown by DeleteProfileClickListener.
 */
package com.valdanix.sosqr;

import android.app.Activity;

/**
 * Ends a delete. Action 0 closes ManageProfile with RESULT_OK. Otherwise it shows the delete
 * error, whose OK closes the activity.
 */
public final class DeleteProfileResultRunnable implements Runnable {
    public final int action;
    public final ManageProfile profile;

    public DeleteProfileResultRunnable(ManageProfile manageProfile, int action) {
        this.action = action;
        this.profile = manageProfile;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ManageProfile manageProfile = this.profile;
                manageProfile.dismissProgress();
                // The result is set before finish so it is delivered to the activity that started
                // ManageProfile.
                manageProfile.setResult(Activity.RESULT_OK);
                manageProfile.finish();
                return;
            default:
                ManageProfile activity = this.profile;
                activity.dismissProgress();
                String deleteError = activity.getResources().getString(R.string.delete_error);
                // Action 1 makes DeleteProfileClickListener finish the activity when the alert's
                // OK is pressed.
                activity.showAlert(deleteError, new DeleteProfileClickListener(activity, 1));
                return;
        }
    }
}
