package deeplink;

import android.util.Log;

/**
 * STAND-IN for the deep-link SDK's log.
 */
public class LinkLog {
    public static void log(String message) {
        Log.i("deeplink", message);
    }
}
