/*
 * Shows a title and message in one alert dialog that the activity keeps and reuses. The first run
 * builds a non-cancelable dialog with an OK button and stores it on the activity. Later runs only
 * swap the title and message on the stored dialog before showing it again.
 */
package com.valdanix.sosqr;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class ErrorDialogRunnable implements Runnable {
    public final BaseActivity activity;
    public final String title;
    public final String message;
    public final Runnable onDismiss;

    public ErrorDialogRunnable(BaseActivity baseActivity, String title, String message) {
        this.activity = baseActivity;
        this.title = title;
        this.message = message;
        // Because this constructor leaves onDismiss null, the OK button only cancels the dialog.
        this.onDismiss = null;
    }

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        AlertDialog alertDialog = baseActivity.alertDialog;
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.SosQrAlert_DialogStyle);
            builder.setTitle(this.title);
            builder.setIcon(R.drawable.icon);
            builder.setMessage(this.message);
            builder.setCancelable(false);
            builder.setNeutralButton(baseActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int btnId) {
                    dialog.cancel();
                    // The stored dialog keeps the OK handler of the runnable that first built it,
                    // so a later runnable's onDismiss is not called from it.
                    Runnable runnable = ErrorDialogRunnable.this.onDismiss;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            baseActivity.alertDialog = builder.create();
        } else {
            alertDialog.setMessage(this.message);
            baseActivity.alertDialog.setTitle(this.title);
        }
        baseActivity.alertDialog.show();
    }
}
