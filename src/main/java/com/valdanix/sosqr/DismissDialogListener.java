/*
 * Dialog button listener that only dismisses the dialog whose button was clicked, whichever button
 * it was.
 */
package com.valdanix.sosqr;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
