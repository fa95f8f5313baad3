/*
 * Robolectric tests that drive each profile section list (allergies, conditions, medications,
 * immunizations, other health info, special needs) the way a user would, then check both the rows
 * on screen and the profile read back through stored(). A list starts its editor for a result;
 * editor() picks that start up and builds the editor from the same intent, and the editor's result
 * is handed back by hand through receiveResult. Searches for conditions and medications go to the
 * test HTTP server, and two tests stop and restart it, reassigning the shared server field. Each
 * helper that opens an editor must follow exactly one click that started one.
 */
package com.valdanix.sosqr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.OtherHealthInfo;
import com.valdanix.sosqr.model.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile's section lists, each opened from its ProfileMenu row, each change checked in
 * profiles.enc; searches go to the server stand-in.
 */
public class SectionListsTest extends AppTestBase {

    /**
     * Saves a profile named "Me" before building ProfileMenu, so the menu and the list it opens
     * have a profile to show; the row click starts the list and next() yields it as the requested
     * class.
     */
    private <T extends Activity> T open(int row, Class<T> screen) {
        savedProfile("Me");
        ProfileMenu menu = Robolectric.buildActivity(ProfileMenu.class).setup().get();
        menu.findViewById(row).performClick();
        return next(menu, screen);
    }

    /**
     * Opens the editor the list started for a result.
     */
    private static <T extends Activity> T editor(Activity list, Class<T> type) {
        // Takes the most recent start-for-result recorded on the list, so each call consumes the
        // intent of the click just made.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        // A wrong target fails here with a clear class-name mismatch rather than later on a
        // missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the list's own intent gives the editor the same extras it would get on a
        // device, such as which entry to edit.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Saves in the editor and hands its result back to the list.
     */
    private static void saveAndReturn(Activity list, Activity editor) {
        editor.findViewById(R.id.save).performClick();
        // Saving may finish the editor asynchronously, so the result code is read only after
        // isFinishing turns true.
        await(editor::isFinishing);
        // The editor's own intent serves as the request intent so the list's pending request is
        // matched; no result data is passed, so the list gets only the result code.
        shadowOf(list).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
    }

    /**
     * All of these editors share the R.id.name field for the entry's text and the search term.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.name)).setText(text);
    }

    private static LinearLayout rows(Activity list) {
        // list_panel holds one child per entry, in the order the list shows them.
        return list.findViewById(R.id.list_panel);
    }

    private static void deleteRow(BaseActivity list, int row) {
        // The positive button of the confirmation dialog starts the delete; the null
        // progressDialog marks that deleting and saving have ended.
        rows(list).getChildAt(row).findViewById(R.id.delete_container).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> list.progressDialog == null);
    }

    private Profile stored0() throws Exception {
        // open() saves a single profile, so the first stored profile is the one under test.
        return stored().get(0);
    }

    @Test
    public void allergiesAreAddedEditedAndDeleted() throws Exception {
        AllergiesActivity allergies = open(R.id.allergies, AllergiesActivity.class);
        allergies.findViewById(R.id.add_allergy).performClick();
        AllergyActivity add = editor(allergies, AllergyActivity.class);
        // Saving with an empty name shows the empty_name alert instead of finishing.
        add.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.empty_name), alertMessage());
        type(add, "Peanut");
        saveAndReturn(allergies, add);
        // A new allergy defaults to type Food, shown as "Type: name".
        assertTrue(visibleTexts(allergies).contains("Food: Peanut"));

        allergies.findViewById(R.id.add_allergy).performClick();
        AllergyActivity duplicate = editor(allergies, AllergyActivity.class);
        // "PEANUT" is rejected against "Peanut", so the duplicate check ignores case.
        type(duplicate, "PEANUT");
        duplicate.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.allergy_already_in_list), alertMessage());

        rows(allergies).getChildAt(0).findViewById(R.id.edit_container).performClick();
        AllergyActivity edit = editor(allergies, AllergyActivity.class);
        ((RadioButton) edit.findViewById(R.id.drug)).setChecked(true);
        saveAndReturn(allergies, edit);
        assertTrue(visibleTexts(allergies).contains("Drug: Peanut"));
        assertEquals("Drug", stored0().getAllergies().get(0).getType());

        deleteRow(allergies, 0);
        assertEquals(0, rows(allergies).getChildCount());
        assertTrue(stored0().getAllergies().isEmpty());
    }

    /**
     * Types a term and presses the keyboard's search action.
     */
    private static void search(Activity screen, String term) {
        EditText name = screen.findViewById(R.id.name);
        name.setText(term);
        // Fires the editor-action listener as the keyboard's search key would, which is what
        // starts the server query.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void awaitResults(Activity screen) {
        RecyclerView results = screen.findViewById(R.id.recycler_view);
        // Both counts are needed: items in the adapter are not enough until rows are laid out, or
        // findViewHolderForAdapterPosition returns null.
        await(() -> results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0);
    }

    private static View result(Activity screen, int position) {
        RecyclerView results = screen.findViewById(R.id.recycler_view);
        // Returns the clickable row inside the holder at that adapter position.
        return results.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row);
    }

    @Test
    public void conditionsAreFoundOnTheServerAddedAndTheirWarningsUnderstood() throws Exception {
        ConditionsActivity conditions = open(R.id.medical_conditions, ConditionsActivity.class);
        conditions.findViewById(R.id.add_button).performClick();
        ConditionActivity add = editor(conditions, ConditionActivity.class);
        // The server answers "asth" with Asthma, code HX-C-0003.
        search(add, "asth");
        awaitResults(add);
        assertEquals("Asthma", ((TextView) result(add, 0).findViewById(R.id.text_description)).getText().toString());
        // The search dialog may never have been created, or may exist but be hidden.
        assertTrue(add.searchProgressDialog == null || !add.searchProgressDialog.isShowing());
        // Picking a result ends the editor at once; there is no save button on this screen.
        result(add, 0).performClick();
        await(add::isFinishing);
        shadowOf(conditions).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        assertEquals("HX-C-0003", stored0().getConditions().get(0).getHxCode());

        View row = rows(conditions).getChildAt(0);
        // The alert icon shows that the added condition carries a warning.
        assertEquals(View.VISIBLE, row.findViewById(R.id.alert_iv).getVisibility());
        row.findViewById(R.id.alert_container).performClick();
        // The neutral button acknowledges the warning, which is stored as a guideline with the
        // condition's code and swaps in the checked icon.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        await(() -> conditions.progressDialog == null);
        assertEquals("HX-C-0003", stored0().getGuidelines().get(0).getCode());
        assertEquals(View.VISIBLE, rows(conditions).getChildAt(0).findViewById(R.id.alert_checked_iv).getVisibility());

        conditions.findViewById(R.id.add_button).performClick();
        ConditionActivity duplicate = editor(conditions, ConditionActivity.class);
        // The duplicate is caught after picking a result, not on the search term.
        search(duplicate, "ASTHMA");
        awaitResults(duplicate);
        result(duplicate, 0).performClick();
        assertEquals(app.getString(R.string.condition_already_in_list), alertMessage());

        deleteRow(conditions, 0);
        assertTrue(stored0().getConditions().isEmpty());
    }

    @Test
    public void aConditionSearchWithNoResultOrOfflineSaysSo() throws Exception {
        ConditionsActivity conditions = open(R.id.medical_conditions, ConditionsActivity.class);
        conditions.findViewById(R.id.add_button).performClick();
        ConditionActivity add = editor(conditions, ConditionActivity.class);
        search(add, "zzz");
        TextView instructions = add.findViewById(R.id.instructions);
        // A query with no match puts nothing_found into the instructions text rather than opening
        // a dialog.
        await(() -> app.getString(R.string.nothing_found).equals(instructions.getText().toString()));

        server.stop();
        // The app is also switched to offline, and the search must then show the offline alert.
        offline(app);
        search(add, "asth");
        await(() -> latestDialog() instanceof AlertDialog && app.getString(R.string.offline).equals(alertMessage()));
        // start() gives back the running server, which replaces the stopped one in the shared
        // field for later tests.
        server = server.start(0);
    }

    @Test
    public void medicationsAreFoundOnTheServerAddedAndDeleted() throws Exception {
        MedicationsActivity medications = open(R.id.medications, MedicationsActivity.class);
        medications.findViewById(R.id.add_button).performClick();
        MedicationActivity add = editor(medications, MedicationActivity.class);
        // A brand name finds the generic entry: "advil" yields Ibuprofen, code HX-D-0002.
        search(add, "advil");
        awaitResults(add);
        assertTrue(!add.progressDialog.isShowing());
        assertEquals("Ibuprofen", ((TextView) result(add, 0).findViewById(R.id.text_description)).getText().toString());
        result(add, 0).performClick();
        await(add::isFinishing);
        shadowOf(medications).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        assertTrue(visibleTexts(medications).contains("Ibuprofen"));
        assertEquals("HX-D-0002", stored0().getMedications().get(0).getHxCode());

        medications.findViewById(R.id.add_button).performClick();
        MedicationActivity duplicate = editor(medications, MedicationActivity.class);
        // Searching by the generic name reaches the same entry, which is then rejected as already
        // listed.
        search(duplicate, "ibuprofen");
        awaitResults(duplicate);
        result(duplicate, 0).performClick();
        assertEquals(app.getString(R.string.medication_already_in_list), alertMessage());

        deleteRow(medications, 0);
        assertTrue(stored0().getMedications().isEmpty());
    }

    /**
     * Picks the vaccine of the row and a date in the picker.
     */
    private static void addImmunization(ImmunizationsActivity list, int vaccine, int year, int month, int day) {
        list.findViewById(R.id.add_immunization).performClick();
        ImmunizationActivity add = editor(list, ImmunizationActivity.class);
        // Tapping a vaccine row opens a DatePickerDialog rather than a text editor.
        rows(add).getChildAt(vaccine).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months count from zero, so (2023, 9, 12) shows as "10/12/2023".
        picker.updateDate(year, month, day);
        // Confirming the date finishes the editor; the result then goes back to the list as in
        // saveAndReturn.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(add::isFinishing);
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
    }

    @Test
    public void immunizationsAreAddedSortedByDateAndDeleted() throws Exception {
        ImmunizationsActivity immunizations = open(R.id.immunizations, ImmunizationsActivity.class);
        // Vaccine row 0 dated 2019 and row 1 dated 2023.
        addImmunization(immunizations, 0, 2019, 4, 1);
        addImmunization(immunizations, 1, 2023, 9, 12);

        // Row 0 is the 2023 Influenza entry, so the screen shows the newest date first.
        assertEquals("Influenza", ((TextView) rows(immunizations).getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("10/12/2023", ((TextView) rows(immunizations).getChildAt(0).findViewById(R.id.date_tv)).getText().toString());
        // The stored list keeps the order of adding, so its first item is the 2019 one (item TD)
        // while the screen's first row is Influenza.
        assertEquals("TD", stored0().getImmunizations().get(0).getItem());

        // Deleting the first row removes Influenza from storage and leaves Tetanus, so deletion
        // goes by entry, not by shared index.
        deleteRow(immunizations, 0);
        assertEquals(1, stored0().getImmunizations().size());
        assertEquals("Tetanus", stored0().getImmunizations().get(0).getName());
    }

    @Test
    public void aProfileWithoutAnImmunizationListTakesItsFirstImmunization() throws Exception {
        // The list is built directly with no immunization list at all, and adding must create one.
        savedProfile("Me").setImmunizations(null);
        ImmunizationsActivity immunizations = Robolectric.buildActivity(ImmunizationsActivity.class).setup().get();
        addImmunization(immunizations, 0, 2019, 4, 1);
        assertEquals(1, rows(immunizations).getChildCount());
        assertEquals(1, stored0().getImmunizations().size());
    }

    @Test
    public void otherHealthInfoIsAddedEditedAndDeleted() throws Exception {
        OtherInfosActivity infos = open(R.id.other_health_info, OtherInfosActivity.class);
        infos.findViewById(R.id.add_button).performClick();
        OtherInfoActivity add = editor(infos, OtherInfoActivity.class);
        add.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.empty_name), alertMessage());
        type(add, "Organ donor");
        saveAndReturn(infos, add);

        infos.findViewById(R.id.add_button).performClick();
        OtherInfoActivity duplicate = editor(infos, OtherInfoActivity.class);
        // "organ DONOR" clashes with "Organ donor", again ignoring case.
        type(duplicate, "organ DONOR");
        duplicate.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.health_info_already_in_list), alertMessage());

        rows(infos).getChildAt(0).findViewById(R.id.edit_container).performClick();
        OtherInfoActivity edit = editor(infos, OtherInfoActivity.class);
        type(edit, "Wears contact lenses");
        saveAndReturn(infos, edit);
        assertTrue(visibleTexts(infos).contains("Wears contact lenses"));
        assertEquals(List.of("Wears contact lenses"), List.of(stored0().getOtherHealthInfos().get(0).getName()));
        rows(infos).getChildAt(0).findViewById(R.id.edit_container).performClick();
        // Saving an unchanged entry must still finish the editor, so the duplicate check must not
        // match the entry being edited.
        saveAndReturn(infos, editor(infos, OtherInfoActivity.class));

        deleteRow(infos, 0);
        assertTrue(stored0().getOtherHealthInfos().isEmpty());
    }

    @Test
    public void specialNeedsAreAddedEditedAndDeleted() throws Exception {
        SpecialNeedsActivity needs = open(R.id.special_needs, SpecialNeedsActivity.class);
        needs.findViewById(R.id.add_button).performClick();
        SpecialNeedActivity add = editor(needs, SpecialNeedActivity.class);
        type(add, "Wheelchair");
        saveAndReturn(needs, add);

        needs.findViewById(R.id.add_button).performClick();
        SpecialNeedActivity duplicate = editor(needs, SpecialNeedActivity.class);
        // An empty name is rejected even when the list already holds an entry.
        duplicate.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.empty_name), alertMessage());
        type(duplicate, "wheelchair");
        duplicate.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.special_need_already_in_list), alertMessage());

        rows(needs).getChildAt(0).findViewById(R.id.edit_container).performClick();
        SpecialNeedActivity edit = editor(needs, SpecialNeedActivity.class);
        type(edit, "Hearing impaired");
        saveAndReturn(needs, edit);
        assertTrue(visibleTexts(needs).contains("Hearing impaired"));
        assertEquals("Hearing impaired", stored0().getSpecialNeeds().get(0).getName());
        rows(needs).getChildAt(0).findViewById(R.id.edit_container).performClick();
        // As with other health info, an unchanged save of the same need has to finish.
        saveAndReturn(needs, editor(needs, SpecialNeedActivity.class));

        deleteRow(needs, 0);
        assertEquals(0, rows(needs).getChildCount());
        assertTrue(stored0().getSpecialNeeds().isEmpty());
    }

    /**
     * Android dropped the screen in the background and rebuilds it from its parcelled state, while
     * the app still holds the profile.
     */
    @Test
    public void anEntryDeletedOnARebuiltScreenStaysDeleted() throws Exception {
        savedProfile("Me").getOtherHealthInfos().add(new OtherHealthInfo("Organ donor"));
        Bundle state = new Bundle();
        // Saved state is taken from a first screen and sent through a Parcel, as Android does when
        // it rebuilds a dropped activity.
        Robolectric.buildActivity(OtherInfosActivity.class).setup().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader lets the restored Bundle read the parcelled Profile.
        restored.setClassLoader(Profile.class.getClassLoader());
        OtherInfosActivity infos = Robolectric.buildActivity(OtherInfosActivity.class).setup(restored).get();
        deleteRow(infos, 0);
        assertEquals(0, rows(infos).getChildCount());
        // The rebuilt screen must change the profile the app holds, not save a second copy.
        assertEquals(1, stored().size());
        assertTrue(stored0().getOtherHealthInfos().isEmpty());
    }

    @Test
    public void aDrugSearchWithAnEmptyReplyFindsNothingAndWithoutTheServerShowsTheReason() throws Exception {
        MedicationsActivity medications = open(R.id.medications, MedicationsActivity.class);
        medications.findViewById(R.id.add_button).performClick();
        MedicationActivity add = editor(medications, MedicationActivity.class);
        // A search first goes to a server whose reply is empty, which must end as nothing_found
        // with the progress dialog hidden.
        HttpServer empty = emptyReplyServer();
        search(add, "advil");
        TextView instructions = add.findViewById(R.id.instructions);
        await(() -> app.getString(R.string.nothing_found).equals(instructions.getText().toString()));
        assertTrue(!add.progressDialog.isShowing());
        empty.stop(0);
        // Points the app back at the main server and then stops it, so the next search meets a
        // refused connection.
        System.setProperty(Api.SERVER_PROPERTY, server.url());
        server.stop();

        search(add, "advil");
        await(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing() && !add.progressDialog.isShowing());
        // The alert carries the reason from the failed connection, which contains "refused".
        assertTrue(alertMessage(), alertMessage().contains("refused"));
        assertTrue(!add.progressDialog.isShowing());
        // Restarted and reassigned for the tests that follow, as in the offline test.
        server = server.start(0);
    }
}
