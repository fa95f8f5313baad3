/*
 * Application class that builds one shared Api lazily and sets up the deep-link client singleton
 * at startup. onCreate first builds the Api, then creates the LinkClient if there is none. It
 * resolves the key from manifest meta-data or a string resource and clears the cache and the
 * request queue when the stored key changes. It also registers an activity lifecycle tracker.
 * Last, it starts a preinstall task if a system property gives a path.
 */
package com.valdanix;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.NetworkChecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import deeplink.ActivityTracker;
import deeplink.LinkClient;
import deeplink.LinkConfig;
import deeplink.LinkLog;
import deeplink.PreinstallTask;
import deeplink.RequestQueue;

import okhttp3.OkHttpClient;

public class TheApplication extends MultiDexApplication {
	/**
	 * Static, so every Api built here shares it. The pool holds one thread more than the core
	 * count, for example 5 threads on 4 cores.
	 */
	public static final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
	public OkHttpClient.Builder client;
	public Api api;

	/**
	 * Builds the Api on the first call and returns the same instance afterwards. A client builder
	 * that was already set is kept instead of the default one.
	 */
	public final Api getApi() {
		if (api == null) {
			// Gson here handles only fields marked with @Expose.
			Gson gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation()
					.setPrettyPrinting()
					.create();
			NetworkChecker networkChecker = new NetworkChecker(this);
			if (client == null) {
				OkHttpClient.Builder builder = new OkHttpClient.Builder();
				TimeUnit unit = TimeUnit.MILLISECONDS;
				// Read and write timeouts are 80000 ms, that is 80 seconds. The connect timeout
				// keeps the OkHttp default.
				builder.readTimeout(80000, unit);
				builder.writeTimeout(80000, unit);
				client = builder;
			}
			api = new Api(this, executor, gson, client, networkChecker);
		}
		return api;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// Screens read the api field, so it is built before any of them runs.
		getApi();
		LinkClient.autoSessionEnabled = true;
		boolean notTestMode = !LinkConfig.isTestMode(this);
		if (LinkClient.instance == null) {
			LinkClient.instance = new LinkClient(getApplicationContext());
			boolean testMode = LinkConfig.isTestMode(this);
			// If both isTestMode calls agree, this ends up equal to what LinkConfig.isTestMode
			// reports.
			LinkConfig.testMode = notTestMode ? false : testMode;
			String branchKey;
			if (TextUtils.isEmpty(null)) {
				String keyName;
				// Test mode looks up the test key name first.
				if (LinkConfig.testMode) {
					keyName = "io.branch.sdk.BranchKey.test";
				} else {
					keyName = "io.branch.sdk.BranchKey";
				}
				// The key is read from the manifest meta-data first, then from a string resource.
				try {
					// Without GET_META_DATA, metaData would be null.
					ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					BaseBundle metaData = applicationInfo.metaData;
					if (metaData == null) {
						branchKey = null;
					} else {
						branchKey = metaData.getString(keyName);
						try {
							// In test mode a missing test key falls back to the live key name.
							if (branchKey == null && LinkConfig.testMode) {
								branchKey = applicationInfo.metaData.getString("io.branch.sdk.BranchKey");
							}
						} catch (Exception ignored) {}
					}
				} catch (Exception ignored) {
					// Any lookup failure leaves the key null, so the string resource is tried
					// next.
					branchKey = null;
				}
				if (TextUtils.isEmpty(branchKey)) {
					try {
						Resources resources = getResources();
						// getIdentifier returns 0 when there is no such resource, and getString
						// then throws. The exception is caught and the key stays empty.
						branchKey = resources.getString(resources.getIdentifier(keyName, "string", getPackageName()));
					} catch (Exception ignored) {}
				}
			} else {
				branchKey = null;
			}
			boolean keyChanged;
			// An empty key is stored as the placeholder "bnc_no_value", so the prefs still get a
			// value to compare with.
			if (TextUtils.isEmpty(branchKey)) {
				LinkLog.log("Warning: Please enter your branch_key in your project's Manifest file!");
				keyChanged = LinkClient.instance.prefs.updateBranchKey("bnc_no_value");
			} else {
				keyChanged = LinkClient.instance.prefs.updateBranchKey(branchKey);
			}
			// When the stored key changed, the cache and the queued requests are dropped so
			// nothing saved under the old key is used again.
			if (keyChanged) {
				LinkClient.instance.cache.clear();
				RequestQueue requestQueue = LinkClient.instance.requestQueue;
				// The clear and the persist run under the shared queue lock, so the saved queue
				// matches the emptied list.
				synchronized (RequestQueue.LOCK) {
					try {
						requestQueue.requests.clear();
						requestQueue.persist();
					} catch (UnsupportedOperationException ignored) {}
				}
			}
			LinkClient.instance.context = getApplicationContext();
			LinkClient.autoSessionEnabled = true;
			LinkClient client = LinkClient.instance;
			try {
				unregisterActivityLifecycleCallbacks(client.lifecycleCallbacks = new ActivityTracker());
				registerActivityLifecycleCallbacks(client.lifecycleCallbacks);
				LinkClient.lifecycleRegistered = true;
			} catch (NoSuchMethodError | NoClassDefFoundError ignored) {
				LinkClient.lifecycleRegistered = false;
				LinkClient.autoSessionEnabled = false;
				LinkLog.log("BranchApp class can be used only with API level 14 or above. Please make sure your minimum API level supported is 14. If you wish to use API level below 14 consider calling getInstance(Context) instead.");
			}
		}
		// Runs whether the client was created just now or existed before.
		LinkClient instance = LinkClient.instance;
		if (null != instance) {
			String path = null;
			try {
				// Reads a system property through reflection. Any failure leaves the path null,
				// and then no task starts.
				path = (String) Class
						.forName("android.os.SystemProperties")
						.getMethod("get", String.class)
						.invoke(null, "io.branch.preinstall.apps.path");
			} catch (Exception ignored) {}
			if (!TextUtils.isEmpty(path))
				new Thread(new PreinstallTask(path, instance, this)).start();
		}
	}
}
