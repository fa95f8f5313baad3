package com.valdanix.sosqr;

import com.valdanix.sosqr.api.models.ApiError;

/**
 * Posted after an API error from MainTab. It hides the progress dialog.
 */
public final class ErrorRunnable implements Runnable {
    public final BaseActivity tab;
    public final ApiError error;

    public ErrorRunnable(MainTab tab, ApiError apiError) {
        this.tab = tab;
        this.error = apiError;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.tab.dismissProgress();
    }
}
