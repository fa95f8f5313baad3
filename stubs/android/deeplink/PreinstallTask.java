package deeplink;

import android.content.Context;

/**
 * STAND-IN for the deep-link SDK's reader of preinstall campaigns. The stand-in knows no campaigns,
 * so there is nothing to read.
 */
public class PreinstallTask implements Runnable {
    public PreinstallTask(String path, LinkClient client, Context context) {
    }

    @Override
    public void run() {
    }
}
