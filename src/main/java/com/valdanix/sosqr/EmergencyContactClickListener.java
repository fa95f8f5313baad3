/*
 * Opens the editor for one existing emergency contact. A click launches EmergencyContactActivity
 * through the activity's contact launcher, passing the contact id and marking it as not new, so
 * the result returns to that launcher's callback.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

public final class EmergencyContactClickListener implements View.OnClickListener {
    public final EmergencyContactsActivity activity;
    public final long contactId;

    public EmergencyContactClickListener(EmergencyContactsActivity emergencyContactsActivity, long contactId) {
        this.activity = emergencyContactsActivity;
        this.contactId = contactId;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, EmergencyContactActivity.class);
        intent.putExtra("id", contactId);
        intent.putExtra("key_is_new_contact", false);
        activity.getContactLauncher().launch(intent);
    }
}
