/*
 * Edit screen for a profile's authorised representative, holding five text fields, a toggle that
 * shields the last name, and an advance toggle. onCreate fills the fields from the current profile
 * or resets them. The save button writes the trimmed values back into that same profile object,
 * stamps the update date and sends it through the Api with a RepresentativeCallback. The delete
 * menu item is rebuilt in onPrepareOptionsMenu and shown only while isRepresentativeEmpty is
 * false. Deleting goes through a confirmation dialog and a RepresentativeDeleteCallback, which
 * then saves the profile again. The profile is also put in the instance state bundle and restored
 * only when onCreate found none.
 */
package com.valdanix.sosqr;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Profile;
import com.valdanix.sosqr.util.DialogUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RepresentativeActivity extends ContactPickerActivity
        implements CompoundButton.OnCheckedChangeListener {


    /**
     * The save button and RepresentativeDeleteCallback both pass this same object to saveProfile.
     */
    public Profile profile;

    public Api api;

    public boolean hasPendingSave = false;

    /**
     * Null until onPrepareOptionsMenu first runs; RepresentativeDeleteCallback also hides it after
     * a successful delete.
     */
    public MenuItem deleteMenuItem;

    /**
     * Mirrors the shield_last toggle through onCheckedChanged and starts as true. It is copied to
     * the profile only when a last name is saved.
     */
    public boolean shieldLastRep = true;

    public DialogUtil dialogUtil;

    /**
     * Month and day are not zero-padded, so the record date reads like 3/5 followed by a
     * four-digit year.
     */
    public DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("M/d/yyyy");

    /**
     * Only the picked contact's first name, last name and phone number are used, and the phone
     * goes to phone1. Relationship and phone2 are passed as null, and fillFields skips empty
     * values, so those two fields keep their current text.
     */
    @Override
    public final void fillContactFields(final String firstName, final String lastName, final String phoneNumber,
            final String type, final String photoUri, final String rooturl, final String toAddress,
            final String email) {
        fillFields(firstName, lastName, phoneNumber, null, null);
    }

    @Override
    public final void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
        // Only the shield_last toggle is tracked; any other view id is ignored.
        switch (view.getId()) {
            case R.id.shield_last:
                shieldLastRep = isChecked;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve profile
        api = ((TheApplication) getApplication()).getApi();
        // The profile can be null here, in which case the fields are cleared below.
        profile = api.getCurrentProfile();

        dialogUtil = new DialogUtil();

        // Load view
        setContentView(R.layout.auth_rep);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Saving needs at least one of the five fields to be non-empty after trimming; the
                // toggles alone do not count. A form that holds only spaces gives canSave false.
                boolean canSave = !TextUtils.isEmpty(((EditText) findViewById(R.id.first)).getText().toString().trim()) ||
                        !TextUtils.isEmpty(((EditText) findViewById(R.id.last)).getText().toString().trim()) ||
                        !TextUtils.isEmpty(((EditText) findViewById(R.id.relationship)).getText().toString().trim()) ||
                        !TextUtils.isEmpty(((EditText) findViewById(R.id.phone1)).getText().toString().trim()) ||
                        !TextUtils.isEmpty(((EditText) findViewById(R.id.phone2)).getText().toString().trim());

                if (canSave) {
                    hasPendingSave = false;

                    final String first = ((EditText) findViewById(R.id.first)).getText().toString().trim();
                    final String last = ((EditText) findViewById(R.id.last)).getText().toString().trim();
                    final String relationship =
                            ((EditText) findViewById(R.id.relationship)).getText().toString().trim();
                    final String phone1 = ((EditText) findViewById(R.id.phone1)).getText().toString().trim();
                    final String phone2 = ((EditText) findViewById(R.id.phone2)).getText().toString().trim();

                    // Blank fields are stored as null rather than "", and isRepresentativeEmpty
                    // and ProfileMenu treat both as empty.
                    if (!TextUtils.isEmpty(first)) {
                        profile.getRepresentative().setFirstName(first);
                    } else {
                        profile.getRepresentative().setFirstName(null);
                    }
                    // The shield choice is kept only with a last name. Without one, both the
                    // toggle and the profile are reset to true, and setChecked(true) also sets
                    // shieldLastRep to true through onCheckedChanged.
                    if (!TextUtils.isEmpty(last)) {
                        profile.getRepresentative().setLastName(last);
                        profile.setShieldLastRep(shieldLastRep);
                    } else {
                        profile.getRepresentative().setLastName(null);
                        ((ToggleButton) findViewById(R.id.shield_last)).setChecked(true);
                        profile.setShieldLastRep(true);
                    }
                    if (!TextUtils.isEmpty(relationship)) {
                        profile.getRepresentative().setRelationship(relationship);
                    } else {
                        profile.getRepresentative().setRelationship(null);
                    }
                    if (!TextUtils.isEmpty(phone1)) {
                        profile.getRepresentative().setMobilePhoneNumber(phone1);
                    } else {
                        profile.getRepresentative().setMobilePhoneNumber(null);
                    }
                    if (!TextUtils.isEmpty(phone2)) {
                        profile.getRepresentative().setOtherPhoneNumber(phone2);
                    } else {
                        profile.getRepresentative().setOtherPhoneNumber(null);
                    }
                    if (((ToggleButton) findViewById(R.id.advance)).isChecked()) {
                        profile.getRepresentative().setAdvance(true);
                    } else {
                        profile.getRepresentative().setAdvance(false);
                    }
                    // Save record update date
                    profile.setRecordUpdated(dateFormatter.print(DateTime.now()));
                    // Progress is shown before the save request so the user sees it while the Api
                    // call runs; RepresentativeCallback receives the result.
                    showSavingProgress(R.string.saving_profile);
                    api.saveProfile(profile, new RepresentativeCallback(RepresentativeActivity.this));
                } else {
                    // After the error is shown, clearFields wipes any whitespace that was typed
                    // and resets both toggles.
                    showErrorOnUiThread(getResources().getString(R.string.error),
                            getResources().getString(R.string.nothing_to_save));
                    clearFields();
                }
            }
        });

        setToolbarTitleRes(R.string.rep);
        // The toggle uses this icon font, and the asset must exist in the app's assets folder.
        final Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        ((ToggleButton) findViewById(R.id.shield_last)).setTypeface(font);
        ((ToggleButton) findViewById(R.id.shield_last)).setOnCheckedChangeListener(this);

        // The fields are filled only when a representative with data exists; every other case
        // resets the form to its defaults (shield on, advance off, text empty).
        if (profile != null) {
            if (profile.getRepresentative() != null) {
                if (!isRepresentativeEmpty()) {
                    // Argument order here is first, last, mobile, relationship, other, which
                    // differs from the field order on screen; mobile goes to phone1 and other goes
                    // to phone2.
                    fillFields(profile.getRepresentative().getFirstName(), profile.getRepresentative().getLastName(),
                            profile.getRepresentative().getMobilePhoneNumber(),
                            profile.getRepresentative().getRelationship(),
                            profile.getRepresentative().getOtherPhoneNumber());
                    ((ToggleButton) findViewById(R.id.shield_last)).setChecked(profile.isShieldLastRep());

                    boolean advance = profile.getRepresentative().isAdvance();
                    ToggleButton toggle = (ToggleButton) findViewById(R.id.advance);
                    if (advance) {
                        toggle.setChecked(true);
                    } else {
                        toggle.setChecked(false);
                    }
                } else {
                    clearFields();
                }
            } else {
                clearFields();
            }

        } else {
            clearFields();
        }
    }

    /**
     * This only forwards to the superclass; the menu is inflated in onPrepareOptionsMenu instead.
     */
    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * True when there is no profile, no representative, or all five text fields are blank. The
     * advance and shield flags are ignored, so a representative that has only a relationship set
     * counts as not empty.
     */
    public final boolean isRepresentativeEmpty() {
        return profile == null || profile.getRepresentative() == null || (TextUtils
          .isEmpty(profile.getRepresentative().getFirstName()) &&
          TextUtils.isEmpty(profile.getRepresentative().getLastName()) &&
          TextUtils.isEmpty(profile.getRepresentative().getRelationship()) &&
          TextUtils.isEmpty(profile.getRepresentative().getMobilePhoneNumber()) &&
          TextUtils.isEmpty(profile.getRepresentative().getOtherPhoneNumber()));
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Emptiness is checked again when the item is tapped. An empty representative just
            // hides the icon and opens no dialog. Otherwise a dialog that cannot be cancelled by
            // tapping outside it hands the delete callback to ClearRepresentativeListener.
            case (R.id.delete):
                if (isRepresentativeEmpty()) {
                    deleteMenuItem.setVisible(false);
                } else {
                    deleteMenuItem.setVisible(true);
                    final RepresentativeDeleteCallback repDeleteCallback =
                        new RepresentativeDeleteCallback(RepresentativeActivity.this);
                    AlertDialog.Builder repDeleteDialog = dialogUtil.dialog(RepresentativeActivity.this,
                        getResources().getString(R.string.delete_representative), R.string.delete,
                        R.string.cancel, new ClearRepresentativeListener(RepresentativeActivity.this,
                        repDeleteCallback));
                    repDeleteDialog.setCancelable(false);
                    repDeleteDialog.show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // inflate the menu
        menu.clear();
        // The menu is cleared and rebuilt on every prepare, which keeps it from gaining duplicate
        // items and refreshes deleteMenuItem.
        getMenuInflater().inflate(R.menu.representative, menu);
        deleteMenuItem = menu.findItem(R.id.delete);

        // hide or show the "delete" icon depending on auth data availability
        if (isRepresentativeEmpty()) {
            deleteMenuItem.setVisible(false);
        } else {
            deleteMenuItem.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy. The saved copy is
        // used only when onCreate found no profile.
        if (profile == null && savedInstanceState.containsKey("profile")) {
            profile = savedInstanceState.getParcelable("profile");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy
        if (profile != null) {
            // putParcelable requires Profile to implement Parcelable.
            savedInstanceState.putParcelable("profile", profile);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Resets the form to its defaults. setChecked(true) on shield_last fires onCheckedChanged once
     * the listener is registered, so shieldLastRep returns to true as well.
     */
    public final void clearFields() {
        ((ToggleButton) findViewById(R.id.shield_last)).setChecked(true);
        ((ToggleButton) findViewById(R.id.advance)).setChecked(false);
        ((EditText) findViewById(R.id.first)).setText("");
        ((EditText) findViewById(R.id.last)).setText("");
        ((EditText) findViewById(R.id.relationship)).setText("");
        ((EditText) findViewById(R.id.phone2)).setText("");
        ((EditText) findViewById(R.id.phone1)).setText("");
    }

    /**
     * Only non-empty values are written; a null or empty argument leaves that field's existing
     * text in place rather than clearing it.
     */
    public final void fillFields(final String firstName, final String lastName, final String mobilePhoneNumber,
      final String relationship, final String otherPhoneNumber) {
        if (!TextUtils.isEmpty(firstName)) {
            ((EditText) findViewById(R.id.first)).setText(firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            ((EditText) findViewById(R.id.last)).setText(lastName);
        }
        if (!TextUtils.isEmpty(relationship)) {
            ((EditText) findViewById(R.id.relationship)).setText(relationship);
        }
        if (!TextUtils.isEmpty(mobilePhoneNumber)) {
            ((EditText) findViewById(R.id.phone1)).setText(mobilePhoneNumber);
        }
        if (!TextUtils.isEmpty(otherPhoneNumber)) {
            ((EditText) findViewById(R.id.phone2)).setText(otherPhoneNumber);
        }
    }
}
