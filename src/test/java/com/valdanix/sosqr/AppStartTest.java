/*
 * Launches MainTab from the launcher intent under Robolectric and follows the start-up flow. The
 * flow covers device-key authentication, the location permission and location fixes, the consent
 * page, migration of legacy profile files and the encrypted profiles file, and the OK and SOS
 * messages sent by SMS intent. The helpers set permissions, simulated fixes and preferences before
 * the launch, because MainTab reads them on start. Each test then waits for the progress dialog to
 * close, which marks the end of authentication, before it clicks.
 */
package com.valdanix.sosqr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import deeplink.LinkClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App start, consent, migration and the SOS messages, from the launcher intent.
 */
public class AppStartTest extends AppTestBase {

    /**
     * Grants the permission at application level. It must come before the launch for MainTab to
     * find the permission already held.
     */
    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Feeds a GPS location through the shadow LocationManager, stamped with the current time.
     */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void startShowsSplashAuthenticatesAndTakesAFixOncePermitted() {
        MainTab tab = launch(launcherIntent());

        // A non-null LinkClient shows that the application's deep-link set-up ran before the
        // activity.
        assertNotNull("the deep-link block of TheApplication.onCreate ran", LinkClient.instance);
        assertTrue(visibleTexts(tab).contains(app.getString(R.string.continue_label)));
        await(() -> tab.progressDialog == null);
        assertEquals(32, api().keyPreferences.getEncryptionKey().length());
        // The permission request is checked for request code 40 and fine location. The grant below
        // replays the same code with result 0, which is PackageManager.PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest request = shadowOf(tab).getLastRequestedPermission();
        assertEquals(40, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        grantLocation();
        tab.onRequestPermissionsResult(40, request.requestedPermissions, new int[]{0});
        await(() -> true);
        // Only after the grant do fixes reach the tab, so the latitude is awaited and the
        // longitude then checked exactly.
        fix(48.85, 2.35);
        await(() -> tab.getLatitude() == 48.85);
        assertEquals(2.35, tab.getLongitude(), 0);
    }

    @Test
    public void startWithoutTheServerDropsTheProgressAndSaysWhy() throws Exception {
        // With the server stopped, authentication fails. The progress dialog still closes, a toast
        // gives the connection error, and no key is stored.
        server.stop();
        grantLocation();
        MainTab tab = launch(launcherIntent());

        await(() -> tab.progressDialog == null);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("Failed to connect"));
        assertNull(api().keyPreferences.getEncryptionKey());
        // start returns the running server, so the field is reassigned to it.
        server = server.start(0);
    }

    @Test
    public void consentGivenOfflineIsNotRecordedAndTheConsentPageCloses() {
        Intent consent = new Intent(app, WebActivity.class).putExtra("target", R.id.consent_request);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, consent).setup().get();
        // Offline, the give-consent click shows the offline alert. Dismissing it finishes the page
        // without recording consent.
        offline(page);

        page.findViewById(R.id.give_consent).performClick();
        assertEquals(app.getString(R.string.offline), alertMessage());
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertFalse(api().preferencesUtils.getConsentGive());
        assertTrue(page.isFinishing());
    }

    @Test
    public void continueAsksConsentThenOpensTheProfiles() {
        grantLocation();
        MainTab tab = launch(launcherIntent());
        await(() -> tab.progressDialog == null);

        // Without stored consent, Continue first opens the consent page for a result.
        tab.findViewById(R.id.continue_click).performClick();
        Intent consent = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(R.id.consent_request, consent.getIntExtra("target", 0));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, consent).setup().get();
        WebView webView = page.findViewById(R.id.about_text);
        // The page-finished callback is fired with the privacy address before the click, as a
        // loaded page would fire it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, app.getString(R.string.privacy_url));
        page.findViewById(R.id.give_consent).performClick();
        assertTrue(api().preferencesUtils.getConsentGive());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        // Handing RESULT_OK back to MainTab makes it open the profiles screen.
        shadowOf(tab).receiveResult(consent, Activity.RESULT_OK, null);
        await(() -> shadowOf(tab).peekNextStartedActivity() != null);
        assertEquals(Profiles.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continueOfflineShowsTheOfflineError() {
        grantLocation();
        MainTab tab = launch(launcherIntent());
        await(() -> tab.progressDialog == null);
        // Continue is only blocked by the offline state after start-up, and no screen is started.
        offline(tab);

        tab.findViewById(R.id.continue_click).performClick();
        assertEquals(app.getString(R.string.offline), alertMessage());
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    /**
     * A user who gave consent in this version starts the app with location permitted; Continue
     * then goes straight to the profiles.
     */
    private MainTab launchWithConsent() {
        // The stored version code and given consent make Continue skip the consent page.
        api().preferencesUtils.setVersionCode(262);
        api().preferencesUtils.setConsentGiven();
        grantLocation();
        MainTab tab = launch(launcherIntent());
        await(() -> tab.progressDialog == null);
        return tab;
    }

    @Test
    public void continueWithConsentMigratesALegacyProfileOnce() throws Exception {
        File legacy = new File(app.getFilesDir(), "1500000000000.prof");
        // The legacy file holds a 4-byte big-endian length from DataOutputStream.writeInt,
        // followed by that many bytes of UTF-8 JSON. The medication and condition carry only codes
        // and English names.
        byte[] json = ("{\"ProfileName\":\"Ann\",\"ProfileID\":\"\",\"Details\":{\"FirstName\":\"Ann\"},"
                + "\"Medications\":[{\"HxCode\":\"HX-D-0002\",\"DrugNameAppDisplay\":\"Advil\"}],"
                + "\"Conditions\":[{\"ConditionIndex\":\"HX-C-0003\",\"ConditionName\":\"Asthma\"}]}").getBytes("UTF-8");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(legacy))) {
            out.writeInt(json.length);
            out.write(json);
        }
        MainTab tab = launchWithConsent();

        tab.findViewById(R.id.continue_click).performClick();
        await(() -> shadowOf(tab).peekNextStartedActivity() != null);
        assertEquals(Profiles.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        // After migration the legacy file is gone, and the profile is stored under the file name
        // without ".prof". The Spanish translations are filled in from the HX codes.
        assertFalse(legacy.exists());
        com.valdanix.sosqr.model.Profile profile = stored().get(0);
        assertEquals("1500000000000", profile.getProfileId());
        assertEquals("Ann", profile.getDetails().getFirstName());
        assertEquals("Ibuprofeno", profile.getMedications().get(0).getTranslations().get("es"));
        assertEquals("Asma", profile.getConditions().get(0).getTranslations().get("es"));
    }

    @Test
    public void anUnreadableLegacyFileDoesNotHoldTheStartUp() throws Exception {
        // Two bytes are too few for the length prefix, and the start-up must still reach the
        // profiles screen.
        Files.write(new File(app.getFilesDir(), "broken.prof").toPath(), new byte[]{1, 2});
        MainTab tab = launchWithConsent();

        tab.findViewById(R.id.continue_click).performClick();
        await(() -> shadowOf(tab).peekNextStartedActivity() != null);
        assertEquals(Profiles.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreadableProfilesFileShowsTheErrorInsteadOfTheProfiles() throws Exception {
        // A profiles file that cannot be decrypted or read leads to an alert, and the profiles
        // screen is not opened.
        Files.write(new File(app.getFilesDir(), "profiles.enc").toPath(), new byte[]{1, 2, 3});
        MainTab tab = launchWithConsent();

        tab.findViewById(R.id.continue_click).performClick();
        await(() -> latestDialog() instanceof android.app.AlertDialog && latestDialog().isShowing());
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void profilesHeldWithoutTheirFileAreSavedAndTheProfilesOpenOnce() throws Exception {
        MainTab tab = launchWithConsent();
        // This profile exists only in memory. Continue must write it to the encrypted file before
        // the profiles screen opens.
        api().dataManager.addProfile(new com.valdanix.sosqr.model.Profile("1500000000000"));

        tab.findViewById(R.id.continue_click).performClick();
        await(() -> shadowOf(tab).peekNextStartedActivity() != null);
        assertEquals(Profiles.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        // Waiting 500 ms and then finding no second start shows that the profiles screen is opened
        // once, not once per save.
        long until = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertEquals("1500000000000", stored().get(0).getProfileId());
    }

    @Test
    public void pausingStopsTheLocationUpdatesAndResumingTakesAFixAgain() {
        grantLocation();
        ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class, launcherIntent()).setup();
        MainTab tab = controller.get();
        await(() -> tab.progressDialog == null);

        // While paused, a new fix does not reach the tab. After resume, the same fix arrives
        // without a new one being simulated.
        controller.pause();
        fix(48.85, 2.35);
        await(() -> true);
        assertNotEquals(48.85, tab.getLatitude(), 0);
        controller.resume();
        await(() -> tab.getLatitude() == 48.85);
    }

    /**
     * The SOS layout: owner and primary contact set, premium as the preferences answer it.
     */
    private MainTab launchSos() {
        // The owner flag, the primary-contact flag and the phone make MainTab show the SOS layout.
        // The phone is the number the SMS and dial intents use.
        api().preferencesUtils.setKeyOwner();
        api().preferencesUtils.setPrimaryContactExists();
        api().preferencesUtils.setPrimaryContactPhone("+15550100");
        grantLocation();
        MainTab tab = launch(launcherIntent());
        await(() -> tab.progressDialog == null);
        fix(40.71, -74.0);
        await(() -> true);
        return tab;
    }

    /**
     * The SMS intent is started for a result. It is also the next started activity, and it targets
     * the encoded primary phone, where Uri.encode escapes the plus sign.
     */
    private static Intent awaitSms(MainTab tab) {
        await(() -> shadowOf(tab).peekNextStartedActivityForResult() != null);
        Intent sms = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(sms, shadowOf(tab).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:" + Uri.encode("+15550100")), sms.getData());
        return sms;
    }

    @Test
    public void okSendsTheOkTextWithTheMapLinkAndStopsTheTimerViewsOnReturn() {
        MainTab tab = launchSos();

        tab.findViewById(R.id.ok_click).performClick();
        Intent sms = awaitSms(tab);
        // The body is the OK text, a newline, and the map link with the last fix's latitude and
        // longitude.
        assertEquals(app.getString(R.string.sms_ok) + "\nhttps://mobile.app.example/map.php?ll=40.71,-74.0",
                sms.getStringExtra("sms_body"));

        // Continue is made unclickable first, so the result handler can be seen to make it
        // clickable again. No further screen follows an OK message.
        tab.findViewById(R.id.continue_click).setClickable(false);
        shadowOf(tab).receiveResult(sms, Activity.RESULT_OK, null);
        assertTrue(tab.findViewById(R.id.continue_click).isClickable());
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void sosSendsTheSosTextWhenTheCountdownRunsOutThenCallsThePrimaryContact() {
        MainTab tab = launchSos();

        tab.findViewById(R.id.sos).performClick();
        // The first tap starts the countdown. The SMS intent only appears once it runs out, which
        // awaitSms waits for.
        assertTrue(tab.getTimerActive());
        Intent sms = awaitSms(tab);
        assertTrue(sms.getStringExtra("sms_body").startsWith(app.getString(R.string.sms_sos) + "\nhttps://mobile.app.example/map.php?ll="));

        // A successful SMS result leads to a dial intent for the same phone and stops the timer.
        shadowOf(tab).receiveResult(sms, Activity.RESULT_OK, null);
        Intent dial = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
        assertFalse(tab.getTimerActive());
    }

    @Test
    public void aSecondSosTapCancelsTheCountdown() {
        MainTab tab = launchSos();

        tab.findViewById(R.id.sos).performClick();
        // The second tap cancels the countdown: the timer is cleared and the OK button is
        // clickable again.
        tab.findViewById(R.id.sos).performClick();
        assertFalse(tab.getTimerActive());
        assertNull(tab.getTimer());
        assertTrue(tab.findViewById(R.id.ok_click).isClickable());
    }

    @Test
    public void sosOfflineShowsTheOfflineErrorAndWithoutPermissionAsksForIt() {
        MainTab tab = launchSos();
        offline(tab);
        tab.findViewById(R.id.ok_click).performClick();
        assertEquals(app.getString(R.string.offline), alertMessage());

        // A new MainTab without the permission shows the permission-request alert on SOS and
        // starts no timer.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainTab denied = Robolectric.buildActivity(MainTab.class, launcherIntent()).setup().get();
        denied.findViewById(R.id.sos).performClick();
        assertEquals(app.getString(R.string.request_app_location_permission), alertMessage());
        assertFalse(denied.getTimerActive());
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        java.util.List<String> started = new java.util.ArrayList<>();
        // Every started intent is drained, because others may have been queued before the settings
        // intent that the positive button starts.
        for (Intent intent; (intent = shadowOf(denied).getNextStartedActivity()) != null; ) {
            started.add(intent.getAction());
        }
        assertTrue(started.toString(), started.contains(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    }

    @Test
    public void aDeepLinkStoresTheReferrerItReports() {
        grantLocation();
        // Only the referred_by query value is stored as the referrer.
        launch(launcherIntent().setData(Uri.parse("https://link.example/open?referred_by=Friend42&channel=sms")));

        assertEquals("Friend42", api().preferencesUtils.getReferrer());
    }
}
