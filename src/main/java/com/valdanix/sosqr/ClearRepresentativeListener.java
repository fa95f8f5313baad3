/*
 * Handles the two buttons of a dialog that clears the representative on the representative screen.
 * The negative button clears the screen's hasPendingSave flag and dismisses the dialog. The
 * positive button sets the flag, then empties the representative's name, relationship and phone
 * fields in both the Profile and the matching views. It also turns shield-last on and advance off
 * and stamps the record's update time before handing control to the success listener.
 * RepresentativeCallback.onSuccess reads hasPendingSave and closes the screen only when it is
 * false.
 */
package com.valdanix.sosqr;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Profile;
import com.valdanix.sosqr.util.DialogUtil;

import org.joda.time.DateTime;

public final class ClearRepresentativeListener implements DialogUtil.DualDialogUtilListener {
    public final RepresentativeActivity activity;
    public final Api.SuccessListener callback;

    @Override
    public final void onNegativeClicked(DialogInterface dialog, int which) {
        this.activity.hasPendingSave = false;
        dialog.dismiss();
    }

    @Override
    public final void onPostiveClicked(DialogInterface dialog, int which) {
        RepresentativeActivity representativeActivity = this.activity;
        // The flag is set before the null checks, so it stays true even when there is nothing to
        // clear.
        representativeActivity.hasPendingSave = true;
        Profile profile = representativeActivity.profile;
        // With no profile or no representative, nothing is cleared, but the success listener still
        // runs and the dialog is still dismissed.
        if (profile != null && profile.getRepresentative() != null) {
            profile.getRepresentative().setFirstName(null);
            profile.getRepresentative().setLastName(null);
            profile.getRepresentative().setRelationship(null);
            profile.getRepresentative().setMobilePhoneNumber(null);
            profile.getRepresentative().setOtherPhoneNumber(null);
            profile.setShieldLastRep(true);
            profile.getRepresentative().setAdvance(false);
            ((ToggleButton) representativeActivity.findViewById(R.id.shield_last)).setChecked(true);
            ((ToggleButton) representativeActivity.findViewById(R.id.advance)).setChecked(false);
            ((EditText) representativeActivity.findViewById(R.id.first)).setText("");
            ((EditText) representativeActivity.findViewById(R.id.last)).setText("");
            ((EditText) representativeActivity.findViewById(R.id.relationship)).setText("");
            ((EditText) representativeActivity.findViewById(R.id.phone2)).setText("");
            ((EditText) representativeActivity.findViewById(R.id.phone1)).setText("");
            profile.setRecordUpdated(representativeActivity.dateFormatter.print(DateTime.now()));
        }
        this.callback.onSuccess();
        dialog.dismiss();
    }

    public ClearRepresentativeListener(RepresentativeActivity representativeActivity, RepresentativeDeleteCallback representativeDeleteCallback) {
        this.activity = representativeActivity;
        this.callback = representativeDeleteCallback;
    }
}
