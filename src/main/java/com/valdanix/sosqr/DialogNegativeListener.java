/*
 * Adapts a BaseActivity.DialogCallback to a dialog button listener by forwarding each click to
 * onNegative with the dialog; the button index is ignored.
 */
package com.valdanix.sosqr;

import android.content.DialogInterface;

public final class DialogNegativeListener implements DialogInterface.OnClickListener {
    public final BaseActivity.DialogCallback callback;

    public DialogNegativeListener(BaseActivity.DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.callback.onNegative(dialogInterface);
    }
}
