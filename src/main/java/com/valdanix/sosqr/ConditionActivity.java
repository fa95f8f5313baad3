/*
 * Screen where the user types a condition name to add to the current profile. onCreate attaches
 * NameTextWatcher to the name field. It sets up a RecyclerView with separators and a
 * ConditionAdapter that starts with an empty list, and it shows the instructions.
 * textWatcherAttached is shared with the watcher so the editor action listener is set once.
 * showError shows an alert whose OK button cancels it.
 */
package com.valdanix.sosqr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Condition;
import com.valdanix.sosqr.model.Profile;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ConditionActivity extends BaseActivity {
	public Api api;
	public Profile profile;
	public ProgressDialog searchProgressDialog;
	public ArrayList<Condition> conditions;
	public ConditionAdapter adapter;


	public DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("M/d/yyyy");
	public EditText nameEdit;
	public RecyclerView recyclerView;
	public LinearLayoutManager layoutManager;
	/**
	 * Set by NameTextWatcher on the first edit so the editor action listener is attached only
	 * once.
	 */
	public boolean textWatcherAttached;
	/**
	 * Created when the activity is constructed and holds this activity, so it can reach nameEdit
	 * and the flag.
	 */
	public NameTextWatcher textWatcher = new NameTextWatcher(this);

	/**
	 * One OK button, which cancels the dialog through CancelOnClickListener.
	 */
	public final void showError(String error) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(error)
				.setTitle(R.string.error)
				.setPositiveButton(R.string.ok, new CancelOnClickListener())
				.create();
		dialog.show();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.condition);
		api = ((TheApplication) getApplication()).getApi();
		profile = api.getCurrentProfile();
		// A current profile is required here, because getConditions is called on it without a null
		// check.
		conditions = profile.getConditions();

		nameEdit = (EditText) findViewById(R.id.name);
		nameEdit.addTextChangedListener(textWatcher);

		layoutManager = new LinearLayoutManager(this);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter starts empty rather than with the profile's conditions. Its click listener
		// hands this activity to ConditionAddClickListener.
		adapter = new ConditionAdapter(this, new ConditionClickHandler(this), new ArrayList<Condition>());
		SeparatorItemDecoration itemDecoration = new SeparatorItemDecoration(this);
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setAdapter(adapter);
		// Cancels a search progress dialog only if one exists and is showing.
		if (searchProgressDialog != null && searchProgressDialog.isShowing()) {
			searchProgressDialog.cancel();
		}
		findViewById(R.id.instructions).setVisibility(View.VISIBLE);
		setToolbarTitleRes(R.string.add_cond);

	}

	/**
	 * The adapter's click listener: it gives ConditionAddClickListener the activity to add to.
	 */
	public static final class ConditionClickHandler implements ConditionAdapter.ConditionClickListener {
		public final ConditionActivity activity;

		public ConditionClickHandler(ConditionActivity activity) {
			this.activity = activity;
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
