package com.valdanix.ibb.summary.virus_alert

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.valdanix.sosqr.api.ApiException
import com.valdanix.sosqr.model.VirusAlertData

/**
 * Holds the current alert and the last api error as observable state, and observes the owner's
 * lifecycle.
 */
class VirusAlertViewModel : ViewModel(), LifecycleObserver {
    @JvmField
    val alertData: MutableLiveData<VirusAlertData?> = MutableLiveData()

    @JvmField
    val errorData: MutableLiveData<ApiException?> = MutableLiveData()

    /**
     * Runs on every resume of the observed owner; the body is empty, so neither value changes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
    }
}
