/*
 * Screen for adding a medication to the current profile by searching by name. Typing in the name
 * field makes EditTextWatcher attach a MedicationSearchListener once, reading nameField and
 * editorListenerAttached directly. Below the field a RecyclerView uses a MedicationAdapter that
 * starts with an empty list and a SeparatorItemDecoration between rows. The activity also offers
 * dismissSearchProgress and showError for reporting progress and failures.
 */
package com.valdanix.sosqr;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Medication;
import com.valdanix.sosqr.model.Profile;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MedicationActivity extends BaseActivity
{

  public static final int NONE = 0x00;

  public EditText nameField;

  public RecyclerView recyclerView;

  public Profile profile;

  public Api api;

  public DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("M/d/yyyy");

  /**
   * Created along with the activity, before onCreate, while nameField is still null; the watcher
   * reads the field only when text changes.
   */
  public EditTextWatcher textWatcher = new EditTextWatcher(this);

  public LinearLayoutManager layoutManager;

  public MedicationAdapter adapter;

  /**
   * Holds the profile's medication list, read in onCreate.
   */
  public ArrayList<Medication> medications;

  /**
   * False until the first text change; EditTextWatcher sets it so the search listener is attached
   * only once.
   */
  public boolean editorListenerAttached;

  /**
   * Closes the search progress; does nothing when the dialog is null or not showing.
   */
  public final void dismissSearchProgress()
  {
    if (progressDialog != null && progressDialog.isShowing())
    {
      progressDialog.cancel();
    }
  }

  /**
   * The adapter's click listener: it gives MedicationAddClickListener the activity to add to.
   */
  public static final class MedicationClickHandler implements MedicationAdapter.MedicationClickListener
  {
    public final MedicationActivity activity;

    public MedicationClickHandler(MedicationActivity activity)
    {
      this.activity = activity;
    }
  }

  /**
   * Shows a simple error dialog whose OK button cancels it through CancelClickListener.
   */
  public final void showError(String message)
  {
    new AlertDialog.Builder(this).setMessage(message).setTitle(R.string.error).setPositiveButton(R.string.ok, new CancelClickListener()).create().show();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.medication);

    api = ((TheApplication) getApplication()).getApi();

    profile = api.getCurrentProfile();

    medications = profile.getMedications();

    nameField = (EditText) findViewById(R.id.name);

    nameField.addTextChangedListener(textWatcher);

    layoutManager = new LinearLayoutManager(this);

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

    recyclerView.setLayoutManager(layoutManager);

    // The adapter starts with an empty list. Its click listener hands this activity to
    // MedicationAddClickListener.
    adapter = new MedicationAdapter(this, new MedicationClickHandler(this), new ArrayList<Medication>());

    SeparatorItemDecoration decoration = new SeparatorItemDecoration(this);

    recyclerView.addItemDecoration(decoration);

    recyclerView.setAdapter(adapter);

    // Closes any search progress still showing as the screen opens.
    dismissSearchProgress();

    findViewById(R.id.instructions).setVisibility(View.VISIBLE);

    setToolbarTitleRes(R.string.add_med);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    int i = item.getItemId();
    // The up arrow closes the screen; the superclass still sees every item.
    if (i == android.R.id.home)
    {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

}
