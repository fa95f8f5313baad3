/*
 * Adapts a BaseActivity.DialogCallback to a dialog button listener by forwarding each click to
 * onPositive with the dialog; the button index is ignored.
 */
package com.valdanix.sosqr;

import android.content.DialogInterface;

public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final BaseActivity.DialogCallback callback;

    public DialogPositiveListener(BaseActivity.DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.callback.onPositive(dialogInterface);
    }
}
