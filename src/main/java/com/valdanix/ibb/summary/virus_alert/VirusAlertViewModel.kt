/*
 * Holds the result of a background risk-factors check on the current profile as LiveData that
 * observers read on the main thread. validateCurrentProfile builds a JSON body from the profile's
 * codes and posts it on the shared application executor. It then publishes either a parsed alert
 * or the ApiException.
 */
package com.valdanix.ibb.summary.virus_alert

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.ApiException
import com.valdanix.sosqr.api.HttpRequester
import com.valdanix.sosqr.model.VirusAlertData
import java.net.HttpURLConnection
import java.util.Locale

class VirusAlertViewModel : ViewModel(), LifecycleObserver {
    /**
     * Receives a value only on a 200 reply; any other status that raises no exception leaves it
     * untouched.
     */
    @JvmField
    val alertData: MutableLiveData<VirusAlertData?> = MutableLiveData()

    @JvmField
    val errorData: MutableLiveData<ApiException?> = MutableLiveData()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
    }

    /**
     * Sends the current profile's condition and medication codes to the risk-factors service on a
     * background thread. A 200 reply is an alert and goes to alertData; 204 means none. A failure
     * goes to errorData.
     */
    fun validateCurrentProfile(api: Api) {
        val profile = api.currentProfile ?: return
        // Null lists serialize as empty arrays, so a profile with conditions coded A and B and no
        // medications sends {"conditions":["A","B"],"medications":[]}.
        val body = Gson().toJson(mapOf(
            "conditions" to profile.conditions.orEmpty().map { it.hxCode },
            "medications" to profile.medications.orEmpty().map { it.hxCode }
        ))
        TheApplication.executor.execute {
            try {
                val reply = HttpRequester.post(body, hashMapOf("x-api-key" to api.apiKey, "Content-Type" to "application/json"),
                    hashMapOf("locale" to Locale.getDefault().toString()))
                if (reply.first == HttpURLConnection.HTTP_OK) {
                    // postValue, not setValue, because this block runs on an executor thread
                    // rather than the main thread.
                    alertData.postValue(Gson().fromJson(reply.second, VirusAlertData::class.java))
                }
            } catch (e: ApiException) {
                errorData.postValue(e)
            }
        }
    }
}
