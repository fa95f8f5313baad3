/*
 * Robolectric tests drive the publishing flow from ManageProfile through Confirmation to Congrats,
 * then check both the stored profile and the JSON that lands in server.profiles under its
 * server-generated id. Every publish runs to completion before any assertion, because each test
 * waits for Confirmation to finish or for a toast to appear. WebActivity is opened with an int
 * "target" extra naming a menu id, which picks the page it loads into its about_text WebView. The
 * last test feeds two SkuDetails extras to SkuDialog and reads back the plan string it returns as
 * its result.
 */
package com.valdanix.sosqr;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdanix.sosqr.billing.SkuDialog;
import com.valdanix.sosqr.model.Allergy;
import com.valdanix.sosqr.model.Condition;
import com.valdanix.sosqr.model.Device;
import com.valdanix.sosqr.model.EmergencyContact;
import com.valdanix.sosqr.model.Immunization;
import com.valdanix.sosqr.model.Medication;
import com.valdanix.sosqr.model.OtherHealthInfo;
import com.valdanix.sosqr.model.Profile;
import com.valdanix.sosqr.model.SpecialNeed;
import com.valdanix.sosqr.util.SkuDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a profile to the server stand-in, the Congrats screen, the web pages and the plan
 * dialog.
 */
public class PublishingTest extends AppTestBase {

    /**
     * Builds a profile that can be published, since publishing needs a first name. It also writes
     * a JPEG named after the profile id into the files dir, which the upload's ProfileImage and
     * the record page's photo URL rely on.
     */
    private Profile namedProfile() throws Exception {
        Profile profile = savedProfile("Grandpa");
        profile.getDetails().setFirstName("Joe");
        profile.getDetails().setLastName("Major");
        profile.getDetails().setCity("Springfield");
        writeJpeg(new File(app.getFilesDir(), profile.getProfileId() + ".jpg"));
        return profile;
    }

    /**
     * Opens Confirmation from ManageProfile and presses Publish.
     */
    private Confirmation publish() {
        // ManageProfile starts the publish; Confirmation is the screen whose button actually sends
        // it, so both clicks are needed in this order.
        ManageProfile manage = Robolectric.buildActivity(ManageProfile.class).setup().get();
        manage.findViewById(R.id.publish_profile_tv).performClick();
        Confirmation confirmation = next(manage, Confirmation.class);
        confirmation.findViewById(R.id.publish_profile).performClick();
        return confirmation;
    }

    @Test
    public void publishingUploadsTheUnshieldedProfileWithItsQrAndOpensCongratsTheFirstTime() throws Exception {
        Profile profile = namedProfile();
        Confirmation confirmation = publish();
        // The upload finishes asynchronously, so nothing in the store or on the server can be
        // checked until Confirmation finishes.
        await(confirmation::isFinishing);

        Profile saved = stored().get(0);
        assertTrue(saved.isPublished());
        String serverId = saved.getServerGeneratedProfileId();
        JsonObject uploaded = server.profiles.get(serverId);
        // The uploaded JSON carries the same PIN the app stored, which Congrats later shows.
        assertEquals(saved.getProfilePIN(), uploaded.get("ProfilePIN").getAsString());
        assertEquals("Joe", uploaded.getAsJsonObject("Details").get("FirstName").getAsString());
        // Shielding is applied to the upload itself, so the last name is absent as a key while the
        // city, which is not shielded, is present.
        assertFalse("the shielded last name stays home", uploaded.getAsJsonObject("Details").has("LastName"));
        assertEquals("Springfield", uploaded.getAsJsonObject("Details").get("City").getAsString());
        assertTrue(uploaded.get("ProfileImage").getAsString().length() > 0);
        assertTrue(uploaded.get("ProfileQR").getAsString().length() > 0);
        // The QR image is kept in the files dir as <profileId>.qr next to the .jpg.
        assertTrue(new File(app.getFilesDir(), profile.getProfileId() + ".qr").exists());
        assertEquals(Congrats.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());

        // The change is made on the object savedProfile returned; the test expects the next
        // publish to carry it.
        profile.getDetails().setCity("Shelbyville");
        Confirmation again = publish();
        await(again::isFinishing);
        // A profile that is already published keeps its server id, so republishing updates the
        // same server entry rather than adding a second one.
        assertEquals("published again under the same id", serverId, stored().get(0).getServerGeneratedProfileId());
        assertEquals("Shelbyville", server.profiles.get(serverId).getAsJsonObject("Details").get("City").getAsString());
        assertNull("Congrats only the first time", shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void publishingNeedsAFirstNameAndTheNetwork() throws Exception {
        Profile profile = savedProfile("Grandpa");
        ProfileMenu menu = Robolectric.buildActivity(ProfileMenu.class).setup().get();
        menu.findViewById(R.id.continue_container).performClick();
        Confirmation confirmation = next(menu, Confirmation.class);
        confirmation.findViewById(R.id.publish_profile).performClick();
        assertEquals(app.getString(R.string.required_first_name_to_publish), alertMessage());

        profile.getDetails().setFirstName("Joe");
        // With a first name set, going offline is the next check to fail; the profile must stay
        // unpublished.
        offline(app);
        confirmation.findViewById(R.id.publish_profile).performClick();
        assertEquals(app.getString(R.string.offline), alertMessage());
        assertFalse(stored().get(0).isPublished());
    }

    @Test
    public void anUploadTheServerRefusesShowsThePublishError() throws Exception {
        Profile profile = namedProfile();
        // A 60-character server id, a PIN and the published flag make the next publish an update
        // of an existing entry, which the test expects the server to refuse.
        profile.setServerGeneratedProfileId("x".repeat(60));
        profile.setProfilePIN("1234");
        profile.setPublished();
        Confirmation confirmation = publish();

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text starts with the publish error string, so extra detail may follow it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.profile_publish_error)));
        assertTrue(server.profiles.isEmpty());
        // On failure Confirmation stays open, so the user can retry.
        assertFalse(confirmation.isFinishing());
    }

    @Test
    public void congratsShowsTheQrAndPinAndLeadsToThePreviewOrBack() throws Exception {
        namedProfile();
        Confirmation confirmation = publish();
        await(confirmation::isFinishing);
        Congrats congrats = next(confirmation, Congrats.class);
        assertEquals(stored().get(0).getProfilePIN(), ((TextView) congrats.findViewById(R.id.pin)).getText().toString());

        congrats.findViewById(R.id.qr).performClick();
        // Tapping the QR opens WebActivity for a result, with R.id.preview as its target.
        assertEquals(R.id.preview, shadowOf(congrats).getNextStartedActivityForResult().intent.getIntExtra("target", 0));

        // A freshly built Congrats works without the publish flow; its next button starts
        // ManageProfile and finishes itself.
        Congrats again = Robolectric.buildActivity(Congrats.class).setup().get();
        again.findViewById(R.id.next).performClick();
        assertEquals(ManageProfile.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    private WebActivity web(int target) {
        Intent intent = new Intent(app, WebActivity.class).putExtra("target", target);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void aboutAndPrivacyLoadTheirPagesAndTheNoticesOpenTheLicences() {
        WebActivity about = web(R.id.about);
        WebView view = about.findViewById(R.id.about_text);
        assertEquals(app.getString(R.string.about_url), shadowOf(view).getLastLoadedUrl());
        shadowOf(about).clickMenuItem(R.id.open_source_notice);
        // The notices menu item is checked by class name only, because the licence screen is a
        // library activity.
        assertEquals("com.google.android.gms.oss.licenses.OssLicensesMenuActivity",
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        WebActivity privacy = web(R.id.privacy);
        assertEquals(app.getString(R.string.privacy_url), shadowOf((WebView) privacy.findViewById(R.id.about_text)).getLastLoadedUrl());
    }

    @Test
    public void theSosRecordFillsEverySectionOfTheTemplate() throws Exception {
        Profile profile = namedProfile();
        profile.getDetails().setPhoneNumber("+1555000");
        profile.getDetails().setLanguageSpoken("Spanish");
        profile.setRecordUpdated("3/4/2025");
        profile.getAllergies().add(new Allergy("Peanut", "Food"));
        // The condition is stored by code, and the page is expected to show its English
        // translation.
        Condition condition = new Condition("HX-C-0003");
        condition.setTranslations(new HashMap<>(java.util.Map.of("en", "Asthma")));
        profile.getConditions().add(condition);
        Medication medication = new Medication("HX-D-0002");
        medication.setSourceLocale("en");
        medication.setSourceLocaleDisplay("Ibuprofen");
        medication.setTranslations(new HashMap<>(java.util.Map.of("en", "Ibuprofen")));
        profile.getMedications().add(medication);
        profile.setBloodType("O+");
        profile.getOtherHealthInfos().add(new OtherHealthInfo("Organ donor"));
        EmergencyContact contact = new EmergencyContact(1);
        contact.setFirstName("Mary");
        contact.setRelation("Daughter");
        profile.getContacts().add(contact);
        profile.getRepresentative().setFirstName("Bob");
        profile.getRepresentative().setRelationship("Son");
        profile.getPhysician().setLastName("House");
        profile.getInsurance().setCarrier("Acme Health");
        profile.getDevices().add(new Device("Pacemaker"));
        // The immunization item "FLU" is expected on the page as "Influenza" followed by its date,
        // so the code is expanded to a name when rendered.
        Immunization immunization = new Immunization(5L);
        immunization.setItem("FLU");
        immunization.setAdministeredDate("10/12/2023");
        profile.getImmunizations().add(immunization);
        profile.getSpecialNeeds().add(new SpecialNeed("Wheelchair"));

        // R.id.from_manage makes WebActivity fill the record template and load it with
        // loadDataWithBaseURL rather than a URL, so the test reads the loaded data.
        WebActivity record = web(R.id.from_manage);
        WebView view = record.findViewById(R.id.about_text);
        await(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // Template placeholders look like [UPPERCASE_WORD]; none may survive, whatever section was
        // filled.
        assertFalse(page, page.matches("(?s).*\\[[A-Z_]+\\].*"));
        for (String value : new String[]{"Joe", "Springfield", "Spanish", "3/4/2025", "Food: Peanut", "Asthma", "Ibuprofen",
                "O+", "Organ donor", "Mary", "Daughter", "Son", "House", "Acme Health", "Pacemaker", "Influenza: 10/12/2023",
                "Wheelchair", "file:///" + app.getFilesDir() + "/" + profile.getProfileId() + ".jpg"}) {
            assertTrue(value, page.contains(value));
        }
        // The representative has no advance directive, so the holder line must be left out of the
        // page.
        assertFalse("no advance directive, no holder line", page.contains(app.getString(R.string.auth_holder)));
        assertTrue("the text after the representative stays", page.contains("<h2>Primary physician</h2>"));
    }

    @Test
    public void aProfileWithoutPersonalDetailsLeavesTheRestOfTheRecordWhole() throws Exception {
        // Personal details set to null must not stop the rest of the page from being filled: the
        // heading still closes and [LANGUAGE] is still replaced.
        savedProfile("Grandpa").setDetails(null);
        WebView view = web(R.id.from_manage).findViewById(R.id.about_text);
        await(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("</h1>"));
        assertFalse(page, page.contains("[LANGUAGE]"));
    }

    @Test
    public void thePlanDialogReturnsTheChosenPlanPrefixedByTheReferrer() {
        // The dialog reads its two plans from the key_data and key_data2 extras and shows their
        // titles and prices.
        Intent intent = new Intent(app, SkuDialog.class)
                .putExtra("key_data", new SkuDetails("Monthly", "One month", "1.99", "USD"))
                .putExtra("key_data2", new SkuDetails("Yearly", "One year", "14.99", "USD"));
        SkuDialog dialog = Robolectric.buildActivity(SkuDialog.class, intent).setup().get();
        assertTrue(visibleTexts(dialog).containsAll(java.util.List.of("Monthly", "1.99", "Yearly", "14.99")));
        dialog.findViewById(R.id.yearly_purchase_container).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // With no referrer set, the yearly choice comes back as the bare value "10000".
        assertEquals("10000", shadowOf(dialog).getResultIntent().getStringExtra("key_sky_type_chosen"));

        api().preferencesUtils.setReferrer("Friend42");
        SkuDialog referred = Robolectric.buildActivity(SkuDialog.class, intent).setup().get();
        referred.findViewById(R.id.monthly_purchase_container).performClick();
        // With referrer "Friend42" the monthly value comes back as "friend42_1000": the referrer
        // is lowercased and joined to the plan value with an underscore.
        assertEquals("friend42_1000", shadowOf(referred).getResultIntent().getStringExtra("key_sky_type_chosen"));
    }
}
