/*
 * Gives false when the package, its meta-data or the flag is missing.
 */
package deeplink;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * STAND-IN for the deep-link SDK's configuration: test mode is the manifest meta-data
 * io.branch.sdk.TestMode.
 */
public class LinkConfig {
    public static boolean testMode;

    public static boolean isTestMode(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean("io.branch.sdk.TestMode", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
