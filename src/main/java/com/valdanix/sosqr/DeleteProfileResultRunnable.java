package com.valdanix.sosqr;

/**
 * Ends a delete. Action 0 closes ManageProfile with RESULT_OK (-1). Otherwise it shows the delete
 * error, whose OK closes the activity.
 */
public final class DeleteProfileResultRunnable implements Runnable {
    public final int action;
    public final ManageProfile profile;

    public DeleteProfileResultRunnable(ManageProfile manageProfile, int i) {
        this.action = i;
        this.profile = manageProfile;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ManageProfile manageProfile = this.profile;
                manageProfile.dismissProgress();
                manageProfile.setResult(-1);
                manageProfile.finish();
                return;
            default:
                ManageProfile activity = this.profile;
                activity.dismissProgress();
                String resources = activity.getResources().getString(R.string.delete_error);
                activity.showAlert(resources, new DeleteProfileClickListener(activity, 1));
                return;
        }
    }
}
