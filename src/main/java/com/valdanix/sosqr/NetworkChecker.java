/*
 * Reports whether the device can reach a network. Airplane mode must be off, and at least one
 * network known to ConnectivityManager must be both connected and available. The other two public
 * checks return the same answer.
 */
package com.valdanix.sosqr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.provider.Settings;

public final class NetworkChecker {
    public Context context;
    public ConnectivityManager connectivityManager;


    public NetworkChecker(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public final boolean isNetworkAvailable() {

        // The manager is requested again if the constructor got none, and a second failure counts
        // as offline.
        if (this.connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (this.connectivityManager == null) {
            return false;
        }
        // A missing airplane-mode setting reads as the default 0, which counts as off. The check
        // returns false before any networks are examined when airplane mode is on.
        return !(Settings.Global.getInt(this.context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) && hasInternet();
    }

    public final boolean isOnline() {
        return isNetworkAvailable();
    }

    public final boolean isConnected() {
        return isNetworkAvailable();
    }

    private boolean hasInternet() {
        Network[] allNetworks = this.connectivityManager.getAllNetworks();

        // When no networks are listed the loop does nothing and the result is false.
        if (this.connectivityManager != null) {
            // A network that has no info is skipped; a later one in the list may be connected.
            for (Network network : allNetworks) {
                NetworkInfo networkInfo = this.connectivityManager.getNetworkInfo(network);
                if (networkInfo == null) {
                    continue;
                }
                if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }
}
