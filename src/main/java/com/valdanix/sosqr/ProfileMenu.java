/*
 * Full-screen menu for editing a profile that links each profile section to its own editor through
 * click listeners. onCreate fetches the current profile from the application's Api once, and each
 * onResume reads that same object to set fourteen marker icons. A marker is visible when its
 * section holds data: a list that is not empty, a group of text fields with any one filled in, or
 * a real blood type. When there is no profile or no details object, every per-section marker and
 * the continue row are hidden.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Profile;

public class ProfileMenu extends BaseActivity {
    /**
     * Set once in onCreate and not fetched again in onResume, so the markers reflect whatever
     * state this object holds when the screen resumes.
     */
    public Profile profile;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup fullscreen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.profile_menu);

        // Retrieve profile
        Api api = ((TheApplication) getApplication()).getApi();
        // This may be null; onResume handles that case by hiding the markers and the continue row.
        profile = api.getCurrentProfile();

        // alert1 is made visible unconditionally here, and onResume never hides it.
        findViewById(R.id.alert1_iv).setVisibility(View.VISIBLE);

        // Every listener receives this activity so it can start its editor from here.
        findViewById(R.id.continue_container).setOnClickListener(new ConfirmationMenuListener(this));
        findViewById(R.id.profile_details).setOnClickListener(new UpdateProfileMenuListener(this));
        findViewById(R.id.personal_details).setOnClickListener(new PersonalDetailsClickListener(this));
        findViewById(R.id.emergency_contacts).setOnClickListener(new EmergencyContactsClickListener(this));
        findViewById(R.id.representative).setOnClickListener(new RepresentativeClickListener(this));
        findViewById(R.id.primary).setOnClickListener(new PhysicianClickListener(this));
        findViewById(R.id.insurance).setOnClickListener(new InsuranceClickListener(this));
        findViewById(R.id.allergies).setOnClickListener(new AllergiesMenuListener(this));
        findViewById(R.id.immunizations).setOnClickListener(new ImmunizationsClickListener(this));
        findViewById(R.id.medical_conditions).setOnClickListener(new ConditionsMenuListener(this));
        findViewById(R.id.medications).setOnClickListener(new MedicationsMenuListener(this));
        findViewById(R.id.blood_type).setOnClickListener(new BloodTypeMenuListener(this));
        findViewById(R.id.implants).setOnClickListener(new DevicesMenuListener(this));
        findViewById(R.id.special_needs).setOnClickListener(new SpecialNeedsMenuListener(this));
        findViewById(R.id.other_health_info).setOnClickListener(new OtherInfosMenuListener(this));

        setToolbarTitleRes(R.string.edit_profile);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both the profile and its details must exist before any section is inspected; the
        // sections below are then read without their own null checks, so they must be non-null
        // here.
        if (profile != null && profile.getDetails() != null) {
            findViewById(R.id.continue_container).setVisibility(View.VISIBLE);

            // TextUtils.isEmpty is true for both null and "", so the marker hides only when all
            // ten detail fields are blank. For example, a profile with just a zip code filled in
            // shows alert2.
            if (TextUtils.isEmpty(profile.getDetails().getFirstName()) &&
                    TextUtils.isEmpty(profile.getDetails().getLastName()) &&
                    TextUtils.isEmpty(profile.getDetails().getStreetAddress()) &&
                    TextUtils.isEmpty(profile.getDetails().getState()) &&
                    TextUtils.isEmpty(profile.getDetails().getCity()) &&
                    TextUtils.isEmpty(profile.getDetails().getZip()) &&
                    TextUtils.isEmpty(profile.getDetails().getEmailAddress()) &&
                    TextUtils.isEmpty(profile.getDetails().getPhoneNumber()) &&
                    TextUtils.isEmpty(profile.getDetails().getDateOfBirth()) &&
                    TextUtils.isEmpty(profile.getDetails().getLanguageSpoken())) {
                findViewById(R.id.alert2_iv).setVisibility(View.GONE);
            } else {
                findViewById(R.id.alert2_iv).setVisibility(View.VISIBLE);
            }

            // List sections use size() > 0 as "has data": one contact shows alert3 and an empty
            // list hides it.
            if (profile.getContacts().size() > 0) {
                findViewById(R.id.alert3_iv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.alert3_iv).setVisibility(View.GONE);
            }

            // Representative data counts if any of the five name, relationship or phone fields is
            // set.
            if (TextUtils.isEmpty(profile.getRepresentative().getFirstName()) &&
                    TextUtils.isEmpty(profile.getRepresentative().getLastName()) &&
                    TextUtils.isEmpty(profile.getRepresentative().getRelationship()) &&
                    TextUtils.isEmpty(profile.getRepresentative().getMobilePhoneNumber()) &&
                    TextUtils.isEmpty(profile.getRepresentative().getOtherPhoneNumber())) {
                findViewById(R.id.alert4_iv).setVisibility(View.GONE);
            } else {
                findViewById(R.id.alert4_iv).setVisibility(View.VISIBLE);
            }

            // Physician data counts if any of these eleven fields is set.
            if (TextUtils.isEmpty(profile.getPhysician().getFirstName()) &&
                    TextUtils.isEmpty(profile.getPhysician().getLastName()) &&
                    TextUtils.isEmpty(profile.getPhysician().getSpecialty()) &&
                    TextUtils.isEmpty(profile.getPhysician().getState()) &&
                    TextUtils.isEmpty(profile.getPhysician().getStreet()) &&
                    TextUtils.isEmpty(profile.getPhysician().getCity()) &&
                    TextUtils.isEmpty(profile.getPhysician().getZip()) &&
                    TextUtils.isEmpty(profile.getPhysician().getGroup()) &&
                    TextUtils.isEmpty(profile.getPhysician().getEmail()) &&
                    TextUtils.isEmpty(profile.getPhysician().getPhone()) &&
                    TextUtils.isEmpty(profile.getPhysician().getFax())) {
                findViewById(R.id.alert5_iv).setVisibility(View.GONE);
            } else {
                findViewById(R.id.alert5_iv).setVisibility(View.VISIBLE);
            }

            // Insurance data counts if any of carrier, group ID, ID or insured is set.
            if (TextUtils.isEmpty(profile.getInsurance().getCarrier()) &&
                    TextUtils.isEmpty(profile.getInsurance().getGroupID()) &&
                    TextUtils.isEmpty(profile.getInsurance().getInsId()) &&
                    TextUtils.isEmpty(profile.getInsurance().getInsured())) {
                findViewById(R.id.alert6_iv).setVisibility(View.GONE);
            } else {
                findViewById(R.id.alert6_iv).setVisibility(View.VISIBLE);
            }

            // The list markers map as alert7 allergies, alert8 immunizations, alert9 conditions
            // and alert10 medications.
            if (profile.getAllergies().size() > 0) {
                findViewById(R.id.alert7_iv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.alert7_iv).setVisibility(View.GONE);
            }
            if (profile.getImmunizations().size() > 0) {
                findViewById(R.id.alert8_iv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.alert8_iv).setVisibility(View.GONE);
            }
            if (profile.getConditions().size() > 0) {
                findViewById(R.id.alert9_iv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.alert9_iv).setVisibility(View.GONE);
            }
            if (profile.getMedications().size() > 0) {
                findViewById(R.id.alert10_iv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.alert10_iv).setVisibility(View.GONE);
            }
            // "-" is treated like a missing blood type, so both null and "-" hide alert11, while a
            // value such as "A+" shows it. The comparison is exact and case-sensitive.
            if (profile.getBloodType() != null) {
                if (profile.getBloodType().equals("-")) {
                    findViewById(R.id.alert11_iv).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.alert11_iv).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.alert11_iv).setVisibility(View.GONE);
            }

            // Marker ids do not follow the listener order above: alert12 is other health info,
            // alert13 is devices (the implants row) and alert14 is special needs.
            if (profile.getOtherHealthInfos().size() > 0) {
                findViewById(R.id.alert12_iv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.alert12_iv).setVisibility(View.GONE);
            }

            if (profile.getDevices().size() > 0) {
                findViewById(R.id.alert13_iv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.alert13_iv).setVisibility(View.GONE);
            }

            if (profile.getSpecialNeeds().size() > 0) {
                findViewById(R.id.alert14_iv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.alert14_iv).setVisibility(View.GONE);
            }
        } else {
            // Without profile details, markers 2 to 14 are all hidden; alert1 keeps the visibility
            // set in onCreate.
            findViewById(R.id.alert2_iv).setVisibility(View.GONE);
            findViewById(R.id.alert3_iv).setVisibility(View.GONE);
            findViewById(R.id.alert4_iv).setVisibility(View.GONE);
            findViewById(R.id.alert5_iv).setVisibility(View.GONE);
            findViewById(R.id.alert6_iv).setVisibility(View.GONE);
            findViewById(R.id.alert7_iv).setVisibility(View.GONE);
            findViewById(R.id.alert8_iv).setVisibility(View.GONE);
            findViewById(R.id.alert9_iv).setVisibility(View.GONE);
            findViewById(R.id.alert10_iv).setVisibility(View.GONE);
            findViewById(R.id.alert11_iv).setVisibility(View.GONE);
            findViewById(R.id.alert12_iv).setVisibility(View.GONE);
            findViewById(R.id.alert13_iv).setVisibility(View.GONE);
            findViewById(R.id.alert14_iv).setVisibility(View.GONE);

            // The continue row is shown only when profile details exist.
            findViewById(R.id.continue_container).setVisibility(View.GONE);
        }
    }

    /**
     * This only forwards to the superclass; the profile field and the markers are not refreshed
     * for the new intent.
     */
    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar home button closes this menu; any other item falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
