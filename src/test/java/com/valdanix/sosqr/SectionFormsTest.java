/*
 * Robolectric tests open each section form of a saved profile from its ProfileMenu row or build it
 * directly, fill or change its fields, and check the result in the stored profile returned by
 * stored(). Saving is confirmed by the form finishing; a refused save instead leaves the form open
 * with an alert, so those cases click save directly. Deletes go through the form's delete menu
 * item or a list row, then the dialog's positive button, and are confirmed once the progress
 * dialog is gone. List screens for contacts and devices start their editors for a result, and the
 * tests hand the result back to refresh the list. The last test registers FakeContacts as the
 * contacts provider so the address-book pick fills each form.
 */
package com.valdanix.sosqr;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import androidx.appcompat.view.menu.MenuBuilder;

import com.valdanix.sosqr.model.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile's section forms, each opened from its ProfileMenu row, each change checked in
 * profiles.enc.
 */
public class SectionFormsTest extends AppTestBase {

    private ProfileMenu menu;

    /**
     * Opens the section screen of a ProfileMenu row for a saved profile.
     */
    private <T extends Activity> T open(int row, Class<T> screen) {
        // Each call saves a profile, so a form opened later in the same test finds one to edit.
        savedProfile("Me");
        menu = Robolectric.buildActivity(ProfileMenu.class).setup().get();
        menu.findViewById(row).performClick();
        // The row click only records the intent; next turns it into the running screen of the
        // wanted class.
        return next(menu, screen);
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static String text(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getText().toString();
    }

    private Profile storedProfile() throws Exception {
        return stored().get(0);
    }

    /**
     * Waits for the form to finish, so it only suits input the form accepts; a refused save would
     * never finish.
     */
    private static void save(Activity activity) {
        activity.findViewById(R.id.save).performClick();
        await(activity::isFinishing);
    }

    /**
     * Delete from the menu, confirmed.
     */
    private static void deleteConfirmed(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.delete);
        // The delete item first asks for confirmation; the positive button carries it out.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void personalDetailsSaveTheFormAndShieldEmptyFields() throws Exception {
        PersonalDetails details = open(R.id.personal_details, PersonalDetails.class);
        type(details, R.id.first, "Ann");
        type(details, R.id.last, "Lee");
        type(details, R.id.dob, "1/2/1950");
        type(details, R.id.lang, "Spanish");
        ((ToggleButton) details.findViewById(R.id.shield_last)).setChecked(false);
        ((ToggleButton) details.findViewById(R.id.shield_phone)).setChecked(false);

        // The phone field was left empty, so its shield stays on even though its toggle was
        // cleared, while the date of birth keeps its default shield because its toggle was never
        // touched.
        save(details);
        Profile saved = storedProfile();
        assertEquals("Ann", saved.getDetails().getFirstName());
        assertEquals("Spanish", saved.getDetails().getLanguageSpoken());
        assertFalse(saved.isShieldLast());
        assertTrue("an empty phone stays shielded", saved.isShieldPhone());
        assertTrue(saved.isShieldDob());
    }

    @Test
    public void personalDetailsNeedAFirstNameAndDeleteClearsThem() throws Exception {
        PersonalDetails details = open(R.id.personal_details, PersonalDetails.class);
        // Blanks alone count as no first name, so the save is refused and not even the typed last
        // name reaches the store.
        type(details, R.id.first, "  ");
        type(details, R.id.last, "Lee");
        details.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.required_first_name_warning), alertMessage());
        assertNull(storedProfile().getDetails().getLastName());

        type(details, R.id.first, "Ann");
        save(details);
        PersonalDetails again = Robolectric.buildActivity(PersonalDetails.class).setup().get();
        assertEquals("Lee", text(again, R.id.last));
        deleteConfirmed(again);
        // The delete runs behind a progress dialog; once it is gone the fields are cleared and the
        // screen stays open on the now-empty form.
        await(() -> again.progressDialog == null);
        assertEquals("", text(again, R.id.first));
        assertNull(storedProfile().getDetails().getFirstName());
        assertFalse(again.isFinishing());
    }

    @Test
    public void representativeSavesRefusesAnEmptyFormAndDeletes() throws Exception {
        RepresentativeActivity rep = open(R.id.representative, RepresentativeActivity.class);
        // An entirely empty form is refused with nothing_to_save rather than stored as a blank
        // section.
        rep.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.nothing_to_save), alertMessage());

        type(rep, R.id.first, "Bob");
        type(rep, R.id.last, "Major");
        type(rep, R.id.relationship, "Son");
        ((ToggleButton) rep.findViewById(R.id.shield_last)).setChecked(false);
        ((ToggleButton) rep.findViewById(R.id.advance)).setChecked(true);
        save(rep);
        Profile saved = storedProfile();
        assertEquals("Son", saved.getRepresentative().getRelationship());
        assertTrue(saved.getRepresentative().isAdvance());
        // Clearing the toggle unshields the representative's last name, stored as a profile-level
        // flag.
        assertFalse(saved.isShieldLastRep());

        RepresentativeActivity again = Robolectric.buildActivity(RepresentativeActivity.class).setup().get();
        deleteConfirmed(again);
        await(() -> again.progressDialog == null);
        assertNull(storedProfile().getRepresentative().getFirstName());
        // Deleting also resets the advance-directive flag, not just the text fields.
        assertFalse(storedProfile().getRepresentative().isAdvance());
    }

    @Test
    public void physicianNeedsOneFieldAndDeletes() throws Exception {
        PhysicianActivity physician = open(R.id.primary, PhysicianActivity.class);
        physician.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.nothing_to_save), alertMessage());

        type(physician, R.id.last, "House");
        type(physician, R.id.specialty, "Diagnostics");
        type(physician, R.id.fax, "+1555999");
        save(physician);
        assertEquals("Diagnostics", storedProfile().getPhysician().getSpecialty());
        assertEquals("+1555999", storedProfile().getPhysician().getFax());

        PhysicianActivity again = Robolectric.buildActivity(PhysicianActivity.class).setup().get();
        assertEquals("House", text(again, R.id.last));
        deleteConfirmed(again);
        await(() -> again.progressDialog == null);
        assertNull(storedProfile().getPhysician().getLastName());
    }

    @Test
    public void insuranceSavesWithShieldsRefusesAnEmptyFormAndDeletes() throws Exception {
        InsuranceActivity insurance = open(R.id.insurance, InsuranceActivity.class);
        // The screen's profile has no insurance object at all; the empty save is still refused,
        // and the later save must still succeed.
        insurance.profile.setInsurance(null);
        insurance.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.nothing_to_save), alertMessage());

        type(insurance, R.id.carrier, "Acme Health");
        type(insurance, R.id.ins_id, "XZ-1");
        ((ToggleButton) insurance.findViewById(R.id.shield_ins_id)).setChecked(false);
        save(insurance);
        Profile saved = storedProfile();
        assertEquals("Acme Health", saved.getInsurance().getCarrier());
        assertFalse(saved.isShieldInsuranceID());
        // The insured-person shield was never touched, so it keeps its default and stays on.
        assertTrue(saved.isShieldInsured());

        InsuranceActivity again = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        deleteConfirmed(again);
        await(() -> again.progressDialog == null);
        assertNull(storedProfile().getInsurance().getCarrier());
    }

    @Test
    public void eachFormMenuHoldsOneDeleteItemHoweverOftenItIsPrepared() {
        // Only used to save a profile, so the forms built below have one to show.
        open(R.id.insurance, InsuranceActivity.class);
        for (Class<? extends Activity> form : List.of(InsuranceActivity.class, PersonalDetails.class, PhysicianActivity.class)) {
            Activity screen = Robolectric.buildActivity(form).setup().get();
            Menu options = new MenuBuilder(screen);
            screen.onCreateOptionsMenu(options);
            // Preparing twice catches a prepare step that adds the delete item again on each call.
            screen.onPrepareOptionsMenu(options);
            screen.onPrepareOptionsMenu(options);
            int deletes = 0;
            for (int i = 0; i < options.size(); i++) {
                deletes += options.getItem(i).getItemId() == R.id.delete ? 1 : 0;
            }
            assertEquals(form.getSimpleName(), 1, deletes);
        }
    }

    @Test
    public void formsWithoutAProfileSaveNothing() throws Exception {
        // Authenticated but with no profile saved, neither save may write anything to the store.
        authenticate();
        Robolectric.buildActivity(BloodType.class).setup().get().findViewById(R.id.save).performClick();
        InsuranceActivity insurance = Robolectric.buildActivity(InsuranceActivity.class).setup().get();
        type(insurance, R.id.carrier, "Acme Health");
        insurance.findViewById(R.id.save).performClick();
        assertTrue(stored().isEmpty());
    }

    @Test
    public void bloodTypeIsChosenAndSaved() throws Exception {
        BloodType blood = open(R.id.blood_type, BloodType.class);
        ((RadioButton) blood.findViewById(R.id.abn)).setChecked(true);
        save(blood);
        assertEquals("AB-", storedProfile().getBloodType());
        assertEquals(Activity.RESULT_OK, shadowOf(blood).getResultCode());
    }

    @Test
    public void emergencyContactsAddEditAndDeleteAndThePrimaryPhoneIsKeptForTheSos() throws Exception {
        EmergencyContactsActivity contacts = open(R.id.emergency_contacts, EmergencyContactsActivity.class);
        contacts.findViewById(R.id.add_new_contact).performClick();
        Intent add = shadowOf(contacts).getNextStartedActivityForResult().intent;
        EmergencyContactActivity editor = Robolectric.buildActivity(EmergencyContactActivity.class, add).setup().get();
        type(editor, R.id.first, "Mary");
        type(editor, R.id.phone1, "+15550107");
        ((ToggleButton) editor.findViewById(R.id.primary)).setChecked(true);
        save(editor);
        // Saving a primary contact also copies its phone into preferences, so it is at hand for
        // the SOS without reading the store.
        assertEquals("+15550107", api().preferencesUtils.getPrimaryContactPhone());
        // The list only refreshes when the editor's result comes back, so it is handed over by
        // hand.
        shadowOf(contacts).receiveResult(add, Activity.RESULT_OK, null);
        android.widget.LinearLayout list = contacts.findViewById(R.id.list_panel);
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.edit_container).performClick();
        Intent edit = shadowOf(contacts).getNextStartedActivityForResult().intent;
        EmergencyContactActivity editing = Robolectric.buildActivity(EmergencyContactActivity.class, edit).setup().get();
        assertEquals("Mary", text(editing, R.id.first));
        type(editing, R.id.last, "Major");
        ((ToggleButton) editing.findViewById(R.id.primary)).setChecked(false);
        save(editing);
        assertEquals("Major", storedProfile().getContacts().get(0).getLastName());
        assertEquals(1, storedProfile().getContacts().size());
        // Clearing the primary toggle drops the primary flag from preferences while the contact
        // itself is kept.
        assertFalse("no primary contact left", api().preferencesUtils.getPrimaryContactExists());

        list.getChildAt(0).findViewById(R.id.delete_container).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> contacts.progressDialog == null);
        assertEquals(0, list.getChildCount());
        assertTrue(storedProfile().getContacts().isEmpty());
    }

    @Test
    public void devicesAreAddedRenamedAndDeletedAndTheListRefreshes() throws Exception {
        DevicesActivity devices = open(R.id.implants, DevicesActivity.class);
        devices.findViewById(R.id.add_button).performClick();
        Intent add = shadowOf(devices).getNextStartedActivityForResult().intent;
        DeviceActivity editor = Robolectric.buildActivity(DeviceActivity.class, add).setup().get();
        // A nameless device is refused with empty_name and the editor stays open.
        editor.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.empty_name), alertMessage());
        type(editor, R.id.name, "Pacemaker");
        save(editor);
        shadowOf(devices).receiveResult(add, Activity.RESULT_OK, null);
        android.widget.LinearLayout list = devices.findViewById(R.id.list_panel);
        assertEquals(1, list.getChildCount());

        devices.findViewById(R.id.add_button).performClick();
        DeviceActivity duplicate = Robolectric.buildActivity(DeviceActivity.class,
                shadowOf(devices).getNextStartedActivityForResult().intent).setup().get();
        // Only the case differs from the existing "Pacemaker", and the test expects this to be
        // caught as a duplicate.
        type(duplicate, R.id.name, "pacemaker");
        duplicate.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.device_already_in_list), alertMessage());

        list.getChildAt(0).findViewById(R.id.edit_container).performClick();
        Intent edit = shadowOf(devices).getNextStartedActivityForResult().intent;
        DeviceActivity renaming = Robolectric.buildActivity(DeviceActivity.class, edit).setup().get();
        type(renaming, R.id.name, "Insulin pump");
        save(renaming);
        // As with adding, the renamed entry only shows after the result is delivered.
        shadowOf(devices).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(visibleTexts(devices).contains("Insulin pump"));
        assertEquals("Insulin pump", storedProfile().getDevices().get(0).getName());

        list.getChildAt(0).findViewById(R.id.delete_container).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> devices.progressDialog == null);
        assertEquals(0, list.getChildCount());
        assertTrue(storedProfile().getDevices().isEmpty());
    }

    /**
     * Picks Mary from the address book the test registers.
     */
    private static void pickMary(ContactPickerActivity screen) {
        // Permission was granted earlier in the same test, so the pick intent is expected at once.
        screen.address_book(null);
        receiveMary(screen);
    }

    private static void receiveMary(ContactPickerActivity screen) {
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result carries the FakeContacts URI for Mary, which the form resolves through
        // the registered provider.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FakeContacts.MARY));
    }

    @Test
    public void theAddressBookFillsEachForm() {
        // Registered under the contacts authority so that reads of the picked URI go to
        // FakeContacts.
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        PersonalDetails details = open(R.id.personal_details, PersonalDetails.class);
        details.address_book(null);
        // Without READ_CONTACTS the first attempt asks for permission with request code 1002.
        assertEquals(1002, shadowOf(details).getLastRequestedPermission().requestCode);
        // Takes any activity started so far off the queue, so receiveMary reads the pick started
        // after the grant.
        shadowOf(details).getNextStartedActivityForResult();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED; the form then goes on to
        // launch the pick.
        details.onRequestPermissionsResult(1002, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        receiveMary(details);
        assertEquals("Mary", text(details, R.id.first));
        assertEquals("Major", text(details, R.id.last));
        assertEquals("+15550107", text(details, R.id.phone));
        assertEquals("mary@example.org", text(details, R.id.email));
        assertEquals("12 Elm St", text(details, R.id.address));
        assertEquals("Springfield", text(details, R.id.city));
        assertEquals("IL", text(details, R.id.state));
        assertEquals("62704", text(details, R.id.zip));

        PhysicianActivity physician = Robolectric.buildActivity(PhysicianActivity.class).setup().get();
        pickMary(physician);
        assertEquals("+15550107", text(physician, R.id.phone));
        assertEquals("mary@example.org", text(physician, R.id.email));
        assertEquals("IL", text(physician, R.id.state));

        RepresentativeActivity rep = Robolectric.buildActivity(RepresentativeActivity.class).setup().get();
        pickMary(rep);
        // The representative form fills the last name and the first phone field from the same
        // contact.
        assertEquals("Major", text(rep, R.id.last));
        assertEquals("+15550107", text(rep, R.id.phone1));

        EmergencyContactActivity contact = Robolectric.buildActivity(EmergencyContactActivity.class).setup().get();
        pickMary(contact);
        assertEquals("Mary", text(contact, R.id.first));
        assertEquals("+15550107", text(contact, R.id.phone1));
        assertEquals("mary@example.org", text(contact, R.id.email));

        PersonalDetails john = Robolectric.buildActivity(PersonalDetails.class).setup().get();
        john.address_book(null);
        Intent pick = shadowOf(john).getNextStartedActivityForResult().intent;
        shadowOf(john).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FakeContacts.JOHN));
        // John's address has two street lines, which the form joins with a comma and a space.
        assertEquals("400 Oak Ave, Apt 4", text(john, R.id.address));
        assertEquals("Portland", text(john, R.id.city));
    }
}
