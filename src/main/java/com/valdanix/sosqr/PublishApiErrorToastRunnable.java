/*
 * Reports a failed profile publish on the Confirmation screen by dismissing its progress indicator
 * and showing a long toast. The toast joins the publish-error text and the API error's English
 * text with a colon, as in "<publish error>: <server text>".
 */
package com.valdanix.sosqr;

import android.widget.Toast;

import com.valdanix.sosqr.api.models.ApiError;

public final class PublishApiErrorToastRunnable implements Runnable {

    public final int mode;

    public final Confirmation confirmation;
    public final ApiError apiError;

    public PublishApiErrorToastRunnable(final Confirmation confirmation, final ApiError apiError, int mode) {
        this.mode = mode;
        this.confirmation = confirmation;
        this.apiError = apiError;
    }


    public void run() {
        confirmation.dismissProgress();
        Toast.makeText(confirmation,
                confirmation.getResources().getString(R.string.profile_publish_error) + ": " + apiError.getErrorTextEn(),
                Toast.LENGTH_LONG).show();
    }
}
