/*
 * Screen that adds a new allergy to the current profile's allergy list or edits an existing one,
 * then saves the whole profile. The intent extras key_edit_allergy and key_row choose edit mode
 * and the list row; in edit mode the form is filled from that entry. A tap on save checks the name
 * and type and rejects duplicates. It then updates the entry through saveAllergy and starts an
 * api.saveProfile call whose AllergyCallback gets this activity.
 */
package com.valdanix.sosqr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Allergy;
import com.valdanix.sosqr.model.Profile;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AllergyActivity extends BaseActivity {
	public Api api;
	public Profile profile;
	public View rootView;
	public ArrayList<Allergy> allergies;
	public Allergy allergy;
	/**
	 * Prints month/day/year with no leading zeros; used for the profile's record-updated stamp.
	 */
	public DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("M/d/yyyy");

	/**
	 * In edit mode the allergy is already an element of the list, so setting its fields changes
	 * the list in place. Only a new allergy is appended. Either way the profile's updated date is
	 * stamped.
	 */
	public final void saveAllergy(String name, String type, boolean edit) {
		allergy.setName(name);
		allergy.setType(type);
		profile.setRecordUpdated(dateFormatter.print(DateTime.now()));
		if (!edit)
			allergies.add(allergy);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allergy);
		final boolean isEdit = getIntent().getBooleanExtra("key_edit_allergy", false);
		final int row = getIntent().getIntExtra("key_row", -1);
		rootView = findViewById(R.id.root);
		api = ((TheApplication) getApplication()).getApi();
		profile = api.getCurrentProfile();
		allergies = profile.getAllergies();
		// row defaults to -1, so an edit request without a row is treated as adding.
		if (isEdit && row != -1) {
			setToolbarTitleRes(R.string.edit_allergy);
			allergy = allergies.get(row);
			// An entry named like the latex label shows an empty name field. Saving it again with
			// the latex type refills that default name.
			if (allergy.getName().equalsIgnoreCase(getResources().getString(R.string.latex))) {
				((EditText) findViewById(R.id.name)).setText("");
			} else {
				((EditText) findViewById(R.id.name)).setText(allergy.getName());
			}
			// Each type button is matched against its label, ignoring case. In the radio group the
			// last matching button ends up checked.
			if (allergy.getType().equalsIgnoreCase(((RadioButton) findViewById(R.id.food)).getText().toString())) {
				((RadioButton) findViewById(R.id.food)).setChecked(true);
			}
			if (allergy.getType().equalsIgnoreCase(((RadioButton) findViewById(R.id.drug)).getText().toString())) {
				((RadioButton) findViewById(R.id.drug)).setChecked(true);
			}
			if (allergy.getType().equalsIgnoreCase(((RadioButton) findViewById(R.id.insect)).getText().toString())) {
				((RadioButton) findViewById(R.id.insect)).setChecked(true);
			}
			if (allergy.getType().equalsIgnoreCase(((RadioButton) findViewById(R.id.other)).getText().toString())) {
				((RadioButton) findViewById(R.id.other)).setChecked(true);
			}
			if (allergy.getType().equalsIgnoreCase(((RadioButton) findViewById(R.id.drug)).getText().toString())) {
				((RadioButton) findViewById(R.id.drug)).setChecked(true);
			}
			if (allergy.getType().equalsIgnoreCase(((RadioButton) findViewById(R.id.latex)).getText().toString())) {
				((RadioButton) findViewById(R.id.latex)).setChecked(true);
			}
		} else {
			allergy = new Allergy();
			setToolbarTitleRes(R.string.add_allergy);
		}

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = ((EditText) findViewById(R.id.name)).getText().toString().trim();
				// A type button must be checked. The stored type is that button's label text.
				int typeId = ((RadioGroup) rootView.findViewById(R.id.type)).getCheckedRadioButtonId();
				String allergyType = ((RadioButton) rootView.findViewById(typeId)).getText().toString();
				// The latex type is the only type allowed an empty name; it gets the latex label
				// as its name.
				if (allergyType.equalsIgnoreCase(getResources().getString(R.string.latex))) {
					if (TextUtils.isEmpty(name)) {
						name = getResources().getString(R.string.latex);
					}

					Allergy a = new Allergy(name, allergyType);
					// indexOf compares with Allergy's equals, so a new entry with the same name
					// and type counts as a duplicate.
					boolean isContainingAllergy = allergies.indexOf(a) < 0 ? false : true;
					if (isContainingAllergy) {
						showErrorOnUiThread(getResources().getString(R.string.error), getResources().getString(R.string.allergy_already_in_list));
						return;
					} else {
						saveAllergy(name, allergyType, isEdit);
					}

				} else {
					// Every other type needs a name that isn't blank after trimming.
					if (TextUtils.isEmpty(name)) {
						showErrorOnUiThread(getResources().getString(R.string.error), getResources().getString(R.string.empty_name));
						return;
					}

					Allergy a = new Allergy(name, allergyType);
					boolean isContainingAllergy = allergies.indexOf(a) < 0 ? false : true;

					if (isContainingAllergy) {
						showErrorOnUiThread(getResources().getString(R.string.error), getResources().getString(R.string.allergy_already_in_list));
						return;
					} else {
						saveAllergy(name, allergyType, isEdit);
					}

				}

				// The progress indicator is shown before the asynchronous save; AllergyCallback
				// gets this activity to report the result.
				showSavingProgress(R.string.saving_profile);
				api.saveProfile(profile, new AllergyCallback(AllergyActivity.this));
			}
		});

	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up button closes the screen, and the superclass still handles the item.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
