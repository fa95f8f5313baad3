/*
 * Routes activity results back to the screen that launched the child activity, with one class
 * shared by every screen. The kind and target pair is fixed at construction, and each call casts
 * target to the screen type that kind selects. For kind 10, on success it reads the picked
 * contact's name, phone, postal address and email from the contacts provider and passes them to
 * the picker's form. For the other kinds it reloads that screen's data, or in one case moves on to
 * the profiles screen.
 */
package com.valdanix.sosqr;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlin.text.Regex;


/**
 * Shared callback implementation; {@code kind} selects which target and action a call dispatches to.
 */
public final class ActivityResultDispatcher implements ActivityResultCallback<ActivityResult> {
    /**
     * Must match the runtime type of target. A mismatched pair throws ClassCastException on every
     * result, cancelled ones included, because the cast runs before the result code is checked.
     */
    public final int kind;
    public final Object target;

    /**
     * Neither argument is checked here, so a wrong kind or target only fails once a result
     * arrives.
     */
    public ActivityResultDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult result) {
        // Kinds 10 to 19 each belong to one screen, and any other kind is the special needs
        // screen. Each one acts only on Activity.RESULT_OK. A cancelled or failed
        // result leaves the screen unchanged.
        switch (this.kind) {
            case 10:
                ContactPickerActivity picker = (ContactPickerActivity) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri contactUri = data.getData();
                        if (contactUri != null) {
                            // A null projection returns every column. Only the first row is read,
                            // for the contact's id, display name and phone flag.
                            Cursor cursor = picker.getContentResolver().query(contactUri, null, null, null, null);
                            cursor.moveToFirst();
                            int idIndex = cursor.getColumnIndex("_id");
                            String contactId = cursor.getString(idIndex);
                            int nameIndex = cursor.getColumnIndex("display_name");
                            String name = cursor.getString(nameIndex);
                            int hasPhoneIndex = cursor.getColumnIndex("has_phone_number");
                            String hasPhone = cursor.getString(hasPhoneIndex);
                            String phone = null;
                            // has_phone_number is a count stored as text, so "0" skips the phone
                            // query and phone stays null.
                            if (Integer.parseInt(hasPhone) > 0) {
                                // The loop keeps overwriting phone, so a contact with several
                                // numbers yields the last row returned. For example, with rows
                                // "111" and "222", phone is "222".
                                Cursor phoneCursor = picker.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                                while (true) {
                                    if (!phoneCursor.moveToNext()) {
                                        break;
                                    }
                                    phone = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                                }
                                phoneCursor.close();
                            }
                            // The address fields start as null, so a contact with no postal rows
                            // passes nulls for all four to the form.
                            Cursor addressCursor = picker.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                            String state = null;
                            String zip = null;
                            String street = null;
                            String city = null;
                            while (true) {
                                if (!addressCursor.moveToNext()) {
                                    break;
                                }
                                // data4, data7, data8, data9 and data10 are the street, city,
                                // region, postcode and country columns. Each address row
                                // overwrites them all.
                                street = addressCursor.getString(addressCursor.getColumnIndex("data4"));
                                city = addressCursor.getString(addressCursor.getColumnIndex("data7"));
                                state = addressCursor.getString(addressCursor.getColumnIndex("data8"));
                                zip = addressCursor.getString(addressCursor.getColumnIndex("data9"));
                                // Country is read only to decide whether to split the street, and
                                // it is not passed on.
                                String country = addressCursor.getString(addressCursor.getColumnIndex("data10"));
                                // An address with neither city nor country may hold all its parts
                                // comma-separated in the street field
                                if (street != null && city == null && country == null) {
                                    // Parts fill street, city, state and zip in order. For
                                    // example, four parts "A,B,C,D" give street A, city B, state C
                                    // and zip D, and a fifth part is not used. With only
                                    // two parts, state and zip keep the values of their columns.
                                    String[] addressParts = new Regex(",").split(street, 0).toArray(new String[0]);
                                    if (addressParts != null) {
                                        if (addressParts.length > 0) {
                                            street = addressParts[0];
                                        }
                                        if (addressParts.length > 1) {
                                            city = addressParts[1];
                                        }
                                        if (addressParts.length > 2) {
                                            state = addressParts[2];
                                        }
                                        if (addressParts.length > 3) {
                                            zip = addressParts[3];
                                        }
                                    }
                                }
                            }
                            // As with phones, the last email row wins. In email rows, data1 holds
                            // the address itself.
                            Cursor emailCursor = picker.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                            String email = null;
                            while (true) {
                                if (!emailCursor.moveToNext()) {
                                    break;
                                }
                                email = emailCursor.getString(emailCursor.getColumnIndex("data1"));
                            }
                            // All three open cursors are closed here, after every value has been
                            // copied out. The phone cursor was already closed inside its branch.
                            emailCursor.close();
                            addressCursor.close();
                            cursor.close();
                            String[] nameParts;
                            String lastName;
                            // The display name is split on single spaces. "Ada Lovelace King"
                            // gives first name "Ada" and last name "Lovelace", and "King" is
                            // dropped. A one-word name keeps the whole name as first name, with a
                            // null last name. A double space, as in "Ada  King", gives an empty
                            // last name.
                            if (name != null
                                    && (nameParts = new Regex(" ").split(name, 0).toArray(new String[0])) != null
                                    && nameParts.length > 1) {
                                name = nameParts[0];
                                lastName = nameParts[1];
                            } else {
                                lastName = null;
                            }
                            // Any of these eight values may be null, so fillContactFields has to
                            // accept nulls.
                            picker.fillContactFields(name, lastName, phone, email, street, city, state, zip);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 11:
                AllergiesActivity allergiesActivity = (AllergiesActivity) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Reloads the allergy list only when the child screen reports success,
                    // presumably after an edit was saved.
                    allergiesActivity.refreshAllergies();
                    return;
                }
                return;
            case 12:
                ConditionsActivity conditionsActivity = (ConditionsActivity) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    conditionsActivity.refreshConditions();
                    return;
                }
                return;
            case 13:
                Congrats congrats = (Congrats) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Opens the profiles screen, then sets this screen's own result to RESULT_OK
                    // before finishing. That order lets whoever launched Congrats also receive a
                    // success result.
                    congrats.startActivity(new Intent(congrats, Profiles.class));
                    congrats.setResult(Activity.RESULT_OK);
                    congrats.finish();
                    return;
                }
                return;
            case 14:
                DevicesActivity devicesActivity = (DevicesActivity) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Refreshes the device list only after a successful child result.
                    devicesActivity.refreshDeviceList();
                    return;
                }
                return;
            case 15:
                EmergencyContactsActivity contactsActivity = (EmergencyContactsActivity) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The emergency contacts list is reloaded only on RESULT_OK.
                    contactsActivity.refreshList();
                    return;
                }
                return;
            case 16:
                ImmunizationsActivity immunizationsActivity = (ImmunizationsActivity) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Same pattern as the other list screens: reload on success, otherwise do
                    // nothing.
                    immunizationsActivity.refreshList();
                    return;
                }
                return;
            case 17:
                MedicationsActivity medicationsActivity = (MedicationsActivity) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Reloads medications on RESULT_OK.
                    medicationsActivity.refreshMedications();
                    return;
                }
                return;
            case 18:
                OtherInfosActivity otherInfosActivity = (OtherInfosActivity) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Reloads the health info entries on RESULT_OK.
                    otherInfosActivity.refreshHealthInfos();
                    return;
                }
                return;
            case 19:
                Profiles profiles = (Profiles) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Reloads the profile list when the child activity returns RESULT_OK.
                    profiles.loadProfiles();
                    return;
                }
                return;
            default:
                // Every kind outside 10 to 19 lands here, unknown values included. The target must
                // therefore be a SpecialNeedsActivity, or the cast throws.
                SpecialNeedsActivity specialNeedsActivity = (SpecialNeedsActivity) this.target;
                // This branch accepts a null result and simply returns. The other branches throw
                // NullPointerException on it.
                if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                    specialNeedsActivity.refreshList();
                    return;
                }
                return;
        }
    }
}
