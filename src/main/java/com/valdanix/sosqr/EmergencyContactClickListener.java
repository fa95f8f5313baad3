package com.valdanix.sosqr;

import android.content.Intent;
import android.view.View;

/**
 * Opens the editor for an existing contact. The false flag marks it as not new, and the launcher
 * routes the editor's result back to this list.
 */
public final class EmergencyContactClickListener implements View.OnClickListener {
    public final EmergencyContactsActivity activity;
    public final long contactId;

    public EmergencyContactClickListener(EmergencyContactsActivity emergencyContactsActivity, long j) {
        this.activity = emergencyContactsActivity;
        this.contactId = j;
    }

    @Override
    public final void onClick(View view) {
        EmergencyContactsActivity emergencyContactsActivity = this.activity;
        long j = this.contactId;
        int i = EmergencyContactsActivity.DEFAULT_VALUE;
        Intent intent = new Intent();
        intent.setClass(emergencyContactsActivity, EmergencyContactActivity.class);
        intent.putExtra("id", j);
        intent.putExtra("key_is_new_contact", false);
        emergencyContactsActivity.getContactLauncher().launch(intent);
    }
}
