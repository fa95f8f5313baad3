/*
 * Handles the result of a deep-link session start. With no error it logs the referring params,
 * maps their JSON text onto a Referrer with Gson, and stores a non-empty referredBy value in the
 * Api's preferences. With an error it logs the error message instead.
 */
package com.valdanix.sosqr;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdanix.sosqr.model.Referrer;

import org.json.JSONObject;

import deeplink.DeepLinkRouter;
import deeplink.LinkError;

public final class ReferrerCallback implements DeepLinkRouter.ReferralListener {
    private final MainTab mainTab;

    public ReferrerCallback(final MainTab mainTab) {
        this.mainTab = mainTab;
    }

    @Override
    public final void onInitFinished(final JSONObject referringParams, final LinkError error) {
        if (error == null) {
            Log.i("MainTab", String.valueOf(referringParams));

            Gson gson = new GsonBuilder().create();
            // The JSONObject is converted to its string form so that Gson can map matching keys
            // onto Referrer fields.
            Referrer referrer = gson.fromJson(String.valueOf(referringParams), Referrer.class);

            // An empty or missing referredBy leaves any stored referrer unchanged.
            if (!TextUtils.isEmpty(referrer.getReferredBy())) {
                mainTab.getApi().preferencesUtils.setReferrer(referrer.getReferredBy());
            }

        } else {
            Log.i("BRANCH SDK", error.getMessage());
        }
    }
}
