/*
 * Screen for setting the current profile's blood type. onCreate checks the radio button that
 * matches the stored value. A tap on save writes the checked button's label as the blood type,
 * stamps the record-updated date and saves the profile through the Api with BloodTypeCallback.
 */
package com.valdanix.sosqr;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Profile;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BloodType extends BaseActivity {
	public Api api;
	public Profile profile;
	public DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("M/d/yyyy");

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_type);
		api = ((TheApplication) getApplication()).getApi();
		profile = api.getCurrentProfile();
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a profile no button is checked and there is nothing to save.
				if (profile == null) {
					return;
				}
				int id = ((RadioGroup) findViewById(R.id.type)).getCheckedRadioButtonId();
				// The label text itself is stored, so labels must match the strings compared below
				// for a saved value to be checked again next time.
				profile.setBloodType(((RadioButton) findViewById(id)).getText().toString());
				profile.setRecordUpdated(dateFormatter.print(DateTime.now()));
				showSavingProgress(R.string.saving_profile);
				api.saveProfile(profile, new BloodTypeCallback(BloodType.this));
			}
		});
		// With no profile, no button is checked beforehand.
		if (profile != null) {
			if (profile.getBloodType() != null) {
				String bloodType = profile.getBloodType();
				// Compared ignoring case. A value that isn't one of the eight types, or a missing
				// value, checks the blank button.
				if (bloodType.equalsIgnoreCase("A+")) {
					((RadioButton) findViewById(R.id.ap)).setChecked(true);
				} else if (bloodType.equalsIgnoreCase("A-")) {
					((RadioButton) findViewById(R.id.an)).setChecked(true);
				} else if (bloodType.equalsIgnoreCase("B+")) {
					((RadioButton) findViewById(R.id.bp)).setChecked(true);
				} else if (bloodType.equalsIgnoreCase("B-")) {
					((RadioButton) findViewById(R.id.bn)).setChecked(true);
				} else if (bloodType.equalsIgnoreCase("AB+")) {
					((RadioButton) findViewById(R.id.abp)).setChecked(true);
				} else if (bloodType.equalsIgnoreCase("AB-")) {
					((RadioButton) findViewById(R.id.abn)).setChecked(true);
				} else if (bloodType.equalsIgnoreCase("O+")) {
					((RadioButton) findViewById(R.id.op)).setChecked(true);
				} else if (bloodType.equalsIgnoreCase("O-")) {
					((RadioButton) findViewById(R.id.on)).setChecked(true);
				} else {
					((RadioButton) findViewById(R.id.blank)).setChecked(true);
				}
			} else {
				((RadioButton) findViewById(R.id.blank)).setChecked(true);
			}
		}
		// The title is set after the form is filled.
		setToolbarTitleRes(R.string.blood_type);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
