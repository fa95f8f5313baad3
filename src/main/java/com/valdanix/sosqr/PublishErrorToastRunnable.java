/*
 * Reports a publish failure caused by an exception on the Confirmation screen, dismissing its
 * progress indicator and showing a long toast. The two-argument constructor fixes mode at 0, the
 * plain message. The three-argument one lets callers pick 1 or any other value to add the
 * exception's message after a colon.
 */
package com.valdanix.sosqr;

import android.widget.Toast;

public final class PublishErrorToastRunnable implements Runnable {

    // 0 shows the plain error, other modes append the exception message
    public final int mode;

    public final Exception e;
    public final Confirmation confirmation;

    public PublishErrorToastRunnable(final Confirmation confirmation, final Exception e, int mode) {
        this.mode = mode;
        this.confirmation = confirmation;
        this.e = e;
    }

    public void run() {
        switch (mode) {
            case 0:
                confirmation.dismissProgress();
                Toast.makeText(confirmation,
                                confirmation.getResources().getString(R.string.profile_publish_error),
                                Toast.LENGTH_LONG).show();
                return;
            // Example: an exception with message "timeout" gives "<publish error>: timeout", and a
            // null message prints as "null".
            case 1:
            default:
                confirmation.dismissProgress();
                Toast.makeText(confirmation,
                                confirmation.getResources().getString(R.string.profile_publish_error) + ": " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                return;
        }
    }

    /**
     * Same as the three-argument constructor with mode 0.
     */
    public PublishErrorToastRunnable(final Confirmation confirmation, final Exception e) {
        this.mode = 0;
        this.e = e;
        this.confirmation = confirmation;
    }
}
