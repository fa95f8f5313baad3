package deeplink;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the deep-link SDK's client, in the names TheApplication calls. It keeps the SDK key
 * in its own preferences and a cache and request queue in memory; it sends nothing anywhere.
 */
public class LinkClient {
    public static boolean autoSessionEnabled;
    public static boolean lifecycleRegistered;
    public static LinkClient instance;

    public Context context;
    public final KeyStore prefs;
    public final Map<String, String> cache = new HashMap<>();
    public final RequestQueue requestQueue = new RequestQueue();
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public LinkClient(Context context) {
        this.context = context;
        this.prefs = new KeyStore(context.getSharedPreferences("deeplink", Context.MODE_PRIVATE));
    }

    /**
     * The stored SDK key.
     */
    public static class KeyStore {
        private final SharedPreferences preferences;

        KeyStore(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /**
         * Stores the key and tells whether it differs from the one stored before.
         */
        public boolean updateBranchKey(String key) {
            if (key.equals(preferences.getString("key", null))) {
                return false;
            }
            preferences.edit().putString("key", key).apply();
            return true;
        }
    }
}
