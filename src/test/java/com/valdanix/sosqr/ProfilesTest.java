/*
 * Drives the profile screens under Robolectric against the stub server that AppTestBase starts.
 * Profiles are saved through the Api, and activities are built directly or from the intent a click
 * started. Assertions read views, started intents, the stored profiles and the stub's profile map.
 * The helpers publish a profile, open ManageProfile for the current profile, delete through the
 * menu and its confirmation, and wait for the virus-alert check. Results that background threads
 * post are waited for with await, so checks after a save, delete or risk check run only once the
 * main looper has handled them.
 */
package com.valdanix.sosqr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valdanix.sosqr.model.EmergencyContact;
import com.valdanix.sosqr.model.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile list, creating and editing a profile, managing it, and the virus alert.
 */
public class ProfilesTest extends AppTestBase {

    @Test
    public void profilesListsEachProfileAndOpensTheOneTapped() {
        // The details are set after saving, yet the list shows them, because the list reads this
        // same in-memory Profile.
        Profile owner = savedProfile("Me");
        owner.setDeviceOwner(true);
        owner.getDetails().setFirstName("Ann");
        owner.getDetails().setLastName("Lee");
        owner.getDetails().setPhoneNumber("+1555000");
        savedProfile("Dad");

        Profiles profiles = Robolectric.buildActivity(Profiles.class).setup().get();
        LinearLayout list = profiles.findViewById(R.id.list_panel);
        // One row per saved profile: two here.
        assertEquals(2, list.getChildCount());
        List<String> first = visibleTexts(profiles);
        assertTrue(first.containsAll(List.of("Me", "Ann Lee", "+1555000", app.getString(R.string.device_owner), "Dad")));
        // Neither profile has been published, so no row carries the published label.
        assertFalse(first.contains(app.getString(R.string.published)));

        // Tapping the second row makes "Dad" the current profile and starts ManageProfile for a
        // result.
        list.getChildAt(1).performClick();
        assertEquals("Dad", api().getCurrentProfile().getProfileName());
        Intent manage = shadowOf(profiles).getNextStartedActivityForResult().intent;
        assertEquals(ManageProfile.class.getName(), manage.getComponent().getClassName());

        // The rename happens before RESULT_OK is delivered, so seeing "Father" proves the list is
        // rebuilt when the result comes back.
        api().getCurrentProfile().setProfileName("Father");
        shadowOf(profiles).receiveResult(manage, Activity.RESULT_OK, null);
        assertTrue(visibleTexts(profiles).contains("Father"));
    }

    @Test
    public void profilesAddPrivacyAndAboutOpenTheirScreens() {
        Profiles profiles = Robolectric.buildActivity(Profiles.class).setup().get();

        // Privacy policy and about start the same kind of screen and differ only in the "target"
        // int extra.
        profiles.findViewById(R.id.add_new_profile).performClick();
        assertTrue(shadowOf(profiles).getNextStartedActivity().getBooleanExtra("key_is_new_profile", false));
        profiles.findViewById(R.id.privacy_policy).performClick();
        assertEquals(R.id.privacy, shadowOf(profiles).getNextStartedActivity().getIntExtra("target", 0));
        profiles.findViewById(R.id.about_sosqr).performClick();
        assertEquals(R.id.about, shadowOf(profiles).getNextStartedActivity().getIntExtra("target", 0));
    }

    @Test
    public void backSyncsOwnerAndPrimaryContactThenLeavesForMainTab() {
        Profile owner = savedProfile("Me");
        owner.setDeviceOwner(true);
        EmergencyContact contact = new EmergencyContact(7);
        contact.setPhone1("+1555777");
        owner.getContacts().add(contact);
        api().preferencesUtils.setKeyOwner();
        Profiles profiles = Robolectric.buildActivity(Profiles.class).setup().get();

        // Back copies the owner's first contact phone into preferences as the primary contact,
        // then starts MainTab without the exit flag and finishes this screen.
        profiles.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("+1555777", api().preferencesUtils.getPrimaryContactPhone());
        Intent main = shadowOf(profiles).getNextStartedActivity();
        assertEquals(MainTab.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("key_exit_app", false));
        assertTrue(profiles.isFinishing());

        // With the only profile removed, back clears the primary contact and sets key_exit_app, so
        // MainTab is asked to close the app.
        api().dataManager.removeProfile(owner);
        Profiles empty = Robolectric.buildActivity(Profiles.class).setup().get();
        empty.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(api().preferencesUtils.getPrimaryContactExists());
        assertTrue(shadowOf(empty).getNextStartedActivity().getBooleanExtra("key_exit_app", false));
    }

    /**
     * key_is_new_profile set to true opens UpdateProfile in create mode with empty fields.
     */
    private UpdateProfile newProfileScreen() {
        Intent intent = new Intent(app, UpdateProfile.class).putExtra("key_is_new_profile", true);
        return Robolectric.buildActivity(UpdateProfile.class, intent).setup().get();
    }

    @Test
    public void aNewProfileTakesItsPhotoFromTheCameraAndOpensManageProfile() throws Exception {
        // The permissions and the FileProvider must be in place before the camera intent can carry
        // a content URI for the photo file.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MyFileProvider.class);
        authenticate();
        UpdateProfile update = newProfileScreen();
        ToggleButton owner = update.findViewById(R.id.device_owner);
        // No profile exists yet, so the device-owner toggle starts checked.
        assertTrue("the first profile owns the device", owner.isChecked());

        update.findViewById(R.id.picture_iv).performClick();
        // In the photo-source dialog the negative button picks the camera; the next test uses the
        // positive one for the gallery.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent camera = shadowOf(update).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.valdanix.sosqr.fileprovider", output.getAuthority());
        // A real JPEG is written into photoFile before RESULT_OK, so the screen has an image to
        // decode; it then keeps a copy as temp.jpg.
        writeJpeg(update.photoFile);
        shadowOf(update).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(new File(update.getFilesDir(), "temp.jpg").exists());

        ((EditText) update.findViewById(R.id.profile_name)).setText("Grandpa");
        // Saving finishes off the main thread; await keeps idling the looper until the activity
        // finishes.
        update.findViewById(R.id.continue_click).performClick();
        await(update::isFinishing);
        Profile saved = stored().get(0);
        assertEquals("Grandpa", saved.getProfileName());
        assertTrue(saved.isDeviceOwner());
        // After saving, the photo sits under the profile id, the new profile is current, and
        // ManageProfile is the next screen.
        assertTrue(new File(update.getFilesDir(), saved.getProfileId() + ".jpg").exists());
        assertEquals(saved, api().getCurrentProfile());
        assertEquals(ManageProfile.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editingAProfileTakesANewNameAndAGalleryPhoto() throws Exception {
        // Edit mode (key_is_new_profile false) loads the current profile, so the name field shows
        // the saved name.
        Profile profile = savedProfile("Grandpa");
        Intent intent = new Intent(app, UpdateProfile.class).putExtra("key_is_new_profile", false);
        UpdateProfile update = Robolectric.buildActivity(UpdateProfile.class, intent).setup().get();
        assertEquals("Grandpa", ((EditText) update.findViewById(R.id.profile_name)).getText().toString());

        File picked = new File(app.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        update.findViewById(R.id.picture_iv).performClick();
        // The positive button picks the gallery; the chooser's result carries a file URI to the
        // picked image.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent gallery = shadowOf(update).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        shadowOf(update).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Copying the picked image into temp.jpg happens in the background, hence the wait before
        // saving.
        await(() -> new File(update.getFilesDir(), "temp.jpg").exists());

        ((EditText) update.findViewById(R.id.profile_name)).setText("Grandfather");
        update.findViewById(R.id.continue_click).performClick();
        await(update::isFinishing);
        assertEquals("Grandfather", stored().get(0).getProfileName());
        assertTrue(new File(update.getFilesDir(), profile.getProfileId() + ".jpg").exists());
        // Saving moves the edited photo under the profile id, so temp.jpg no longer exists.
        assertFalse(new File(update.getFilesDir(), "temp.jpg").exists());
    }

    @Test
    public void aShortNameOrANewProfileWithoutPhotoIsRefused() throws Exception {
        UpdateProfile update = newProfileScreen();
        ((EditText) update.findViewById(R.id.profile_name)).setText(" Al ");
        update.findViewById(R.id.continue_click).performClick();
        assertEquals(app.getString(R.string.valid_name), alertMessage());

        ((EditText) update.findViewById(R.id.profile_name)).setText("Alice");
        update.findViewById(R.id.continue_click).performClick();
        assertEquals(app.getString(R.string.valid_photo), alertMessage());
        // Neither refusal writes a profile.
        assertTrue(stored().isEmpty());
    }

    /**
     * Gives the profile a server id and PIN from the stand-in and uploads it, as publishing does.
     */
    private void publish(Profile profile) throws Throwable {
        // generateProfile answers on a listener, so the response is held here and awaited. Its id
        // and PIN then mark the profile as published locally.
        java.util.concurrent.atomic.AtomicReference<com.valdanix.sosqr.api.models.GenerateProfileResponse> generated = new java.util.concurrent.atomic.AtomicReference<>();
        api().generateProfile(new com.valdanix.sosqr.api.Api.GenerateProfileListener() {
            @Override
            public void onGenerated(com.valdanix.sosqr.api.models.GenerateProfileResponse response) {
                generated.set(response);
            }

            @Override
            public void onError(com.valdanix.sosqr.api.models.ApiError error) {
                throw new AssertionError(error.getErrorTextEn());
            }
        });
        await(() -> generated.get() != null);
        profile.setServerGeneratedProfileId(generated.get().getProfileId());
        profile.setProfilePIN(generated.get().getProfilePin());
        profile.setPublished();
        // Uploading "{}" under the server id is what puts the profile into the stub's map, which
        // the delete tests check.
        api().uploadProfile("{}", profile.getServerGeneratedProfileId());
    }

    private ManageProfile manage() {
        // Built without an intent; the screen shows whichever profile is current.
        return Robolectric.buildActivity(ManageProfile.class).setup().get();
    }

    @Test
    public void manageProfileShowsTheProfileAndOpensItsActions() throws Throwable {
        Profile profile = savedProfile("Grandpa");
        ManageProfile manage = manage();
        // An unpublished profile shows its unpublished status and offers no QR image entry.
        assertTrue(visibleTexts(manage).containsAll(List.of("Grandpa", app.getString(R.string.unpublished))));
        assertFalse(visibleTexts(manage).contains(app.getString(R.string.qr_image)));

        // Publishing needs a first name: without one an alert shows, and with one the Confirmation
        // screen opens.
        manage.findViewById(R.id.publish_profile_tv).performClick();
        assertEquals(app.getString(R.string.required_first_name_to_publish), alertMessage());
        profile.getDetails().setFirstName("Joe");
        manage.findViewById(R.id.publish_profile_tv).performClick();
        assertEquals(Confirmation.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        manage.findViewById(R.id.edit_profile_tv).performClick();
        assertEquals(ProfileMenu.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        manage.findViewById(R.id.view_sos_record_tv).performClick();
        assertEquals(R.id.from_manage, shadowOf(manage).getNextStartedActivity().getIntExtra("target", 0));

        publish(profile);
        ManageProfile published = manage();
        // The published header joins the profile number and key with a comma followed by two
        // spaces.
        String numKey = app.getString(R.string.profile_no) + " " + profile.getProfileNumber() + ",  "
                + app.getString(R.string.profile_key) + " " + profile.getProfileKey();
        assertTrue(visibleTexts(published).containsAll(List.of(numKey, app.getString(R.string.qr_image))));
    }

    @Test
    public void walletCardOpensThePrintPageOnThePhoneOrMailsTheLink() throws Throwable {
        Profile profile = savedProfile("Grandpa");
        publish(profile);
        ManageProfile manage = manage();

        // Confirming opens the print page, whose URL carries the profile key and number.
        manage.findViewById(R.id.print_wallet_card_tv).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://mobile.emergency-card.example/wallet/print_cards.php?key_id=" + profile.getProfileKey()
                + "&profile_id=" + profile.getProfileNumber(), shadowOf(manage).getNextStartedActivity().getDataString());

        manage.findViewById(R.id.print_wallet_card_tv).performClick();
        // The negative button sends a chooser; the mailto intent it wraps carries the
        // enter-profile link in its text.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent mail = shadowOf(manage).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("/wallet/enter_profile.php"));
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow cannot load on SDK 35 (it names an SDK 36
     * class), so the lock-screen test records the wallpaper with this one.
     */
    @Implements(WallpaperManager.class)
    public static class LockScreenWallpaper {
        /**
         * Holds the last bitmap set for the lock screen; bitmaps set for other targets are
         * accepted but not recorded.
         */
        static Bitmap lockScreen;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // Returns a plain shadowed instance so that setBitmap calls reach the implementation
            // below.
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            if (which == WallpaperManager.FLAG_LOCK) {
                lockScreen = bitmap;
            }
            // A nonzero return stands for a wallpaper that was set, as the platform API uses 0 for
            // failure.
            return 1;
        }
    }

    @Test
    @Config(shadows = LockScreenWallpaper.class)
    public void lockScreenAndQrShowTheQrCodeAndPin() throws Throwable {
        Profile profile = savedProfile("Grandpa");
        publish(profile);
        // The QR image is written as "<profile id>.qr", so the lock-screen action has an image to
        // place.
        writeJpeg(new File(app.getFilesDir(), profile.getProfileId() + ".qr"));
        ManageProfile manage = manage();

        // Confirming sets the lock-screen bitmap and shows the lockscreen_set message.
        manage.findViewById(R.id.lockscreen_set_tv).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.lockscreen_set), alertMessage());
        assertTrue(LockScreenWallpaper.lockScreen.getHeight() > 0);

        manage.findViewById(R.id.qr_image_tv).performClick();
        // The QR screen shows the PIN after the then_enter text and ": ".
        ViewQrImage qr = next(manage, ViewQrImage.class);
        assertEquals(app.getString(R.string.then_enter) + ": " + profile.getProfilePIN(),
                ((TextView) qr.findViewById(R.id.pin_tv)).getText().toString());
    }

    /**
     * Deleting goes through the menu item and then the positive button of the confirmation dialog.
     */
    private void delete(ManageProfile manage) {
        shadowOf(manage).clickMenuItem(R.id.delete_profile);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void deletingAnUnpublishedProfileRemovesItLocally() throws Exception {
        Profile profile = savedProfile("Grandpa");
        File photo = new File(app.getFilesDir(), profile.getProfileId() + ".jpg");
        writeJpeg(photo);
        ManageProfile manage = manage();

        // An unpublished profile needs no server call: the stored profile and its photo go, and
        // the screen finishes with RESULT_OK.
        delete(manage);
        await(manage::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        assertTrue(stored().isEmpty());
        assertFalse(photo.exists());
    }

    @Test
    public void deletingAPublishedProfileDeletesItOnTheServerFirst() throws Throwable {
        Profile profile = savedProfile("Grandpa");
        publish(profile);
        String serverId = profile.getServerGeneratedProfileId();

        ManageProfile offline = manage();
        // In airplane mode the delete stops at the offline alert before any server call, so the
        // stub still holds the profile.
        offline(app);
        delete(offline);
        assertEquals(app.getString(R.string.offline), alertMessage());
        assertTrue(server.profiles.containsKey(serverId));
        // Turning airplane mode back off lets the second attempt reach the server.
        android.provider.Settings.Global.putInt(app.getContentResolver(), "airplane_mode_on", 0);

        ManageProfile manage = manage();
        delete(manage);
        await(manage::isFinishing);
        assertFalse(server.profiles.containsKey(serverId));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheProfile() throws Throwable {
        Profile profile = savedProfile("Grandpa");
        publish(profile);
        // Emptying the stub's map makes the server-side delete fail. The app then shows
        // delete_error and keeps the local profile.
        server.profiles.clear();
        ManageProfile manage = manage();

        delete(manage);
        // The dialog appears only after the server answers, so the wait also checks that it is
        // showing and carries the expected message.
        await(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing()
                && app.getString(R.string.delete_error).equals(alertMessage()));
        assertEquals(1, stored().size());
    }

    /**
     * Opens ManageProfile and waits for the risk-factors check; returns the alert screen it
     * started, or null.
     */
    private Intent alertAfterCheck() {
        // The view model is fetched from the same activity; a non-null alertData marks the end of
        // the risk check. The started intent is null when no alert screen opened.
        ManageProfile manage = manage();
        com.valdanix.ibb.summary.virus_alert.VirusAlertViewModel model =
                androidx.lifecycle.ViewModelProviders.of(manage).get(com.valdanix.ibb.summary.virus_alert.VirusAlertViewModel.class);
        await(() -> model.alertData.getValue() != null);
        return shadowOf(manage).getNextStartedActivity();
    }

    @Test
    public void aVirusAlertShowsAtMostThreeTimesADayApart() {
        Profile profile = savedProfile("Me");
        // With this condition on the profile, the risk check returns the RISK-RESP-01 alert.
        profile.getConditions().add(new com.valdanix.sosqr.model.Condition("HX-C-0003"));

        Intent shown = alertAfterCheck();
        com.valdanix.ibb.summary.virus_alert.VirusAlertDialog alert =
                Robolectric.buildActivity(com.valdanix.ibb.summary.virus_alert.VirusAlertDialog.class, shown).setup().get();
        assertTrue(visibleTexts(alert).contains("Respiratory virus alert"));
        alert.findViewById(R.id.url_btn).performClick();
        assertEquals("https://alerts.example/respiratory", shadowOf(alert).getNextStartedActivity().getDataString());
        alert.findViewById(R.id.url2_btn).performClick();
        assertEquals("https://alerts.example/vaccination", shadowOf(alert).getNextStartedActivity().getDataString());
        // Understood finishes the screen and records one showing for the alert key.
        alert.findViewById(R.id.understood_btn).performClick();
        assertTrue(alert.isFinishing());
        assertEquals(1, api().preferencesUtils.getNumTimesVirusAlertShown(profile, "RISK-RESP-01"));

        assertEquals("not again within a day", null, alertAfterCheck());
        long twoDaysAgo = org.joda.time.DateTime.now().minusDays(2).getMillis();
        // Moving the last-clicked date two days back lets the alert show again.
        api().preferencesUtils.setVirusAlertClicked(profile, twoDaysAgo, "RISK-RESP-01");
        assertTrue(alertAfterCheck() != null);
        // Two increments raise the count by two and also reset the last-shown date to now, so the
        // alert is not shown a fourth time.
        api().preferencesUtils.incrementVirusAlertCount(profile, "RISK-RESP-01");
        api().preferencesUtils.incrementVirusAlertCount(profile, "RISK-RESP-01");
        assertEquals("not a fourth time", null, alertAfterCheck());
    }

    @Test
    public void profileMenuOpensEachSectionAndMarksTheOnesWithData() {
        Profile profile = savedProfile("Me");
        profile.setBloodType("A+");
        profile.getAllergies().add(new com.valdanix.sosqr.model.Allergy("Peanut", "Food"));
        ProfileMenu menu = Robolectric.buildActivity(ProfileMenu.class).setup().get();

        // Only a blood type and an allergy are set: two section marks show, and alert9_iv stays
        // hidden.
        assertEquals(android.view.View.VISIBLE, menu.findViewById(R.id.alert7_iv).getVisibility());
        assertEquals(android.view.View.VISIBLE, menu.findViewById(R.id.alert11_iv).getVisibility());
        assertEquals(android.view.View.GONE, menu.findViewById(R.id.alert9_iv).getVisibility());
        // Rows and screens are parallel arrays: clicking each row must start the screen at the
        // same index, and the continue row leads to Confirmation.
        int[] rows = {R.id.profile_details, R.id.personal_details, R.id.emergency_contacts, R.id.representative,
                R.id.primary, R.id.insurance, R.id.allergies, R.id.immunizations, R.id.medical_conditions,
                R.id.medications, R.id.blood_type, R.id.implants, R.id.special_needs, R.id.other_health_info,
                R.id.continue_container};
        Class<?>[] screens = {UpdateProfile.class, PersonalDetails.class, EmergencyContactsActivity.class,
                RepresentativeActivity.class, PhysicianActivity.class, InsuranceActivity.class, AllergiesActivity.class,
                ImmunizationsActivity.class, ConditionsActivity.class, MedicationsActivity.class, BloodType.class,
                DevicesActivity.class, SpecialNeedsActivity.class, OtherInfosActivity.class, Confirmation.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
