/*
 * Reacts to the two buttons of a dialog about clearing insurance data on InsuranceActivity. The
 * negative button only marks the activity unmodified and closes the dialog. The positive button
 * blanks the profile's four insurance fields and their text boxes, and sets the three shield flags
 * and their toggles to true. It then stamps the record update time and calls the save callback
 * before closing the dialog.
 */
package com.valdanix.sosqr;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Profile;
import com.valdanix.sosqr.util.DialogUtil;

import org.joda.time.DateTime;

public final class InsuranceClearDialogListener implements DialogUtil.DualDialogUtilListener {

    public final InsuranceActivity activity;
    public final Api.SuccessListener callback;

    /**
     * Takes an InsuranceSaveCallback but stores it only as the SuccessListener it implements,
     * which is all the positive button needs.
     */
    public InsuranceClearDialogListener(InsuranceActivity activity, InsuranceSaveCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onNegativeClicked(DialogInterface dialog, int which) {
        // False here means InsuranceFinishCallback will finish the activity after a later
        // successful save.
        activity.modified = false;
        dialog.dismiss();
    }

    public void onPostiveClicked(DialogInterface dialog, int which) {

        // remove the insurance data from the model and the UI
        activity.modified = true;
        // With no profile or no insurance object nothing is cleared, yet the save below still
        // runs.
        if (activity.profile != null && activity.profile.getInsurance() != null) {
            activity.profile.getInsurance().setGroupID(null);
            activity.profile.getInsurance().setInsId(null);
            activity.profile.getInsurance().setCarrier(null);
            activity.profile.getInsurance().setInsured(null);
            ((ToggleButton) activity.findViewById(R.id.shield_insured)).setChecked(true);
            ((ToggleButton) activity.findViewById(R.id.shield_ins_id)).setChecked(true);
            ((ToggleButton) activity.findViewById(R.id.shield_ins_group)).setChecked(true);
            // The model flags mirror the toggles set just above, so the saved profile matches the
            // screen.
            activity.profile.setShieldInsured(true);
            activity.profile.setShieldInsuranceID(true);
            activity.profile.setShieldInsuranceGroup(true);
            ((EditText) activity.findViewById(R.id.carrier)).setText("");
            ((EditText) activity.findViewById(R.id.ins_id)).setText("");
            ((EditText) activity.findViewById(R.id.insured)).setText("");
            ((EditText) activity.findViewById(R.id.ins_group)).setText("");

            // mark the clock
            activity.profile.setRecordUpdated(activity.dateFormatter.print(DateTime.now()));
        }
        // The callback starts the server save; it runs even when the block above was skipped.
        callback.onSuccess();
        dialog.dismiss();
    }
}
