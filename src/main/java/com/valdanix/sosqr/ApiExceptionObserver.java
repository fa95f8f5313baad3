package com.valdanix.sosqr;

import androidx.lifecycle.Observer;

public final class ApiExceptionObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        // A failed alert check is not shown.
    }
}
