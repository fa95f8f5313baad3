package com.valdanix.sosqr;

import androidx.lifecycle.Observer;

import com.valdanix.sosqr.api.ApiException;

public final class ApiExceptionObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        ApiException apiException = (ApiException) obj;
        int i = ManageProfile.DEFAULT_FLAG;
        // LiveData may deliver null here; a null value is ignored.
        if (apiException != null) {
            apiException.getMessage();
        }
    }
}
