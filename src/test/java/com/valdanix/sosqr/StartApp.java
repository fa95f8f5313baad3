package com.valdanix.sosqr;

import org.junit.Test;

/**
 * Starts the app as Android does (TheApplication, then the launcher activity from the manifest's
 * launcher intent) against the server stand-in, and prints what the screen shows. Not part of the
 * test run; README gives its command.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        MainTab tab = launch(launcherIntent());
        await(() -> tab.progressDialog == null);
        System.out.println("Activity: " + tab.getClass().getName());
        for (String text : visibleTexts(tab)) {
            System.out.println("  " + text);
        }
    }
}
