/*
 * Runnable that hides the progress dialog of the MainTab it was built with.
 */
package com.valdanix.sosqr;

public final class ErrorRunnable implements Runnable {
    public final BaseActivity tab;

    public ErrorRunnable(MainTab tab) {
        this.tab = tab;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.tab.dismissProgress();
    }
}
