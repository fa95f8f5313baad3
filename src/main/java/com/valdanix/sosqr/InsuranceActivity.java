/*
 * Edits the current profile's primary insurance: carrier, member id, insured name and group id,
 * with shield toggles for the last three. The toggles feed the three *Shielded fields through
 * onCheckedChanged. Saving copies those flags into the profile only for fields that have text;
 * emptied fields are set to null and forced back to shielded. The options menu shows delete only
 * while isInsuranceEmpty is false, and delete asks for confirmation first. Saves show a progress
 * indicator, then go through Api.saveProfile with InsuranceFinishCallback.
 */
package com.valdanix.sosqr;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Insurance;
import com.valdanix.sosqr.model.Profile;
import com.valdanix.sosqr.util.DialogUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class InsuranceActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{

  public Api api;

  public Profile profile;

  /**
   * Bit mask with no field filled; save ORs in 0x01 for carrier, 0x02 for id, 0x04 for group and
   * 0x08 for insured.
   */
  public static final int NONE = 0x00;

  public boolean modified = false;

  public DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("M/d/yyyy");

  /**
   * Start shielded; onCheckedChanged keeps each one in step with its toggle.
   */
  public boolean insIdShielded = true;

  public boolean insuredShielded = true;

  public boolean groupShielded = true;

  public DialogUtil dialogUtil;

  public MenuItem deleteItem;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.insurance);

    api = ((TheApplication) getApplication()).getApi();

    profile = api.getCurrentProfile();

    dialogUtil = new DialogUtil();

    findViewById(R.id.save).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Without a profile there is nothing to save into.
        if (profile == null)
        {
          return;
        }

        // Example: only the group field filled gives 0x04, which is valid. All four blank leaves
        // NONE, shows the nothing-to-save error and resets the form.
        int fields = NONE;

        // Blank means empty after trimming, so whitespace alone does not count.
        if (!TextUtils.isEmpty(((EditText) findViewById(R.id.carrier)).getText().toString().trim()))
        {
          fields = fields | 0x01;
        }

        if (!TextUtils.isEmpty(((EditText) findViewById(R.id.ins_id)).getText().toString().trim()))
        {
          fields = fields | 0x02;
        }

        if (!TextUtils.isEmpty(((EditText) findViewById(R.id.ins_group)).getText().toString().trim()))
        {
          fields = fields | 0x04;
        }

        if (!TextUtils.isEmpty(((EditText) findViewById(R.id.insured)).getText().toString().trim()))
        {
          fields = fields | 0x08;
        }

        boolean valid = fields != NONE;

        if (valid)
        {
          modified = false;

          String carrier = ((EditText) findViewById(R.id.carrier)).getText().toString().trim();
          String insId = ((EditText) findViewById(R.id.ins_id)).getText().toString().trim();
          String insured = ((EditText) findViewById(R.id.insured)).getText().toString().trim();
          String insuredGroup = ((EditText) findViewById(R.id.ins_group)).getText().toString().trim();

          profile.setRecordUpdated(dateFormatter.print(DateTime.now()));

          // A profile without insurance gets a new one to hold the entered values.
          if (profile.getInsurance() == null)
          {
            profile.setInsurance(new Insurance());
          }

          // Each field is stored trimmed, or as null when blank, so clearing a field on screen
          // erases it from the profile.
          if (!TextUtils.isEmpty(carrier))
          {
            profile.getInsurance().setCarrier(carrier);
          }
          else
          {
            profile.getInsurance().setCarrier(null);
          }

          // A filled id takes the toggle's current shield state; a blank id forces shielding back
          // on, both in the profile and on the toggle.
          if (!TextUtils.isEmpty(insId))
          {
            profile.getInsurance().setInsId(insId);
            profile.setShieldInsuranceID(insIdShielded);
          }
          else
          {
            profile.getInsurance().setInsId(null);
            profile.setShieldInsuranceID(true);
            ((ToggleButton) findViewById(R.id.shield_ins_id)).setChecked(true);
          }

          if (!TextUtils.isEmpty(insured))
          {
            profile.getInsurance().setInsured(insured);
            profile.setShieldInsured(insuredShielded);
          }
          else
          {
            profile.getInsurance().setInsured(null);
            profile.setShieldInsured(true);
            ((ToggleButton) findViewById(R.id.shield_insured)).setChecked(true);
          }

          if (!TextUtils.isEmpty(insuredGroup))
          {
            profile.getInsurance().setGroupID(insuredGroup);
            profile.setShieldInsuranceGroup(groupShielded);
          }
          else
          {
            profile.getInsurance().setGroupID(null);
            profile.setShieldInsuranceGroup(true);
            ((ToggleButton) findViewById(R.id.shield_ins_group)).setChecked(true);
          }

          profile.setRecordUpdated(dateFormatter.print(DateTime.now()));

          showSavingProgress(R.string.saving_profile);

          api.saveProfile(profile, new InsuranceFinishCallback(InsuranceActivity.this));
        }
        else
        {
          showErrorOnUiThread(getResources().getString(R.string.error), getResources().getString(R.string.nothing_to_save));

          clearInsuranceFields();
        }
      }
    });

    // The shield toggles draw their labels with the bundled icon font loaded from assets.
    Typeface iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

    ((ToggleButton) findViewById(R.id.shield_insured)).setTypeface(iconFont);

    ((ToggleButton) findViewById(R.id.shield_ins_id)).setTypeface(iconFont);

    ((ToggleButton) findViewById(R.id.shield_ins_group)).setTypeface(iconFont);

    ((ToggleButton) findViewById(R.id.shield_ins_group)).setOnCheckedChangeListener(this);

    ((ToggleButton) findViewById(R.id.shield_insured)).setOnCheckedChangeListener(this);

    ((ToggleButton) findViewById(R.id.shield_ins_id)).setOnCheckedChangeListener(this);

    if (profile != null)
    {
      // Fields are filled only from non-empty values; the toggles are restored from the profile's
      // three shield flags.
      if (profile.getInsurance() != null && !isInsuranceEmpty())
      {
        if (!TextUtils.isEmpty(profile.getInsurance().getCarrier()))
        {
          ((EditText) findViewById(R.id.carrier)).setText(profile.getInsurance().getCarrier());
        }

        if (!TextUtils.isEmpty(profile.getInsurance().getInsId()))
        {
          ((EditText) findViewById(R.id.ins_id)).setText(profile.getInsurance().getInsId());
        }

        if (!TextUtils.isEmpty(profile.getInsurance().getInsured()))
        {
          ((EditText) findViewById(R.id.insured)).setText(profile.getInsurance().getInsured());
        }

        if (!TextUtils.isEmpty(profile.getInsurance().getGroupID()))
        {
          ((EditText) findViewById(R.id.ins_group)).setText(profile.getInsurance().getGroupID());
        }

        ((ToggleButton) findViewById(R.id.shield_insured)).setChecked(profile.isShieldInsured());

        ((ToggleButton) findViewById(R.id.shield_ins_id)).setChecked(profile.isShieldInsuranceID());

        ((ToggleButton) findViewById(R.id.shield_ins_group)).setChecked(profile.isShieldInsuranceGroup());
      }
      else
      {
        // No insurance data, or no profile as below, shows a blank form with all toggles shielded.
        clearInsuranceFields();
      }
    }
    else
    {
      clearInsuranceFields();
    }

    setToolbarTitleRes(R.string.prim_ins);
  }

  /**
   * Resets the form to blank fields with every toggle checked; it does not touch the profile, so
   * nothing is removed until a save.
   */
  public final void clearInsuranceFields()
  {
    ((ToggleButton) findViewById(R.id.shield_insured)).setChecked(true);

    ((ToggleButton) findViewById(R.id.shield_ins_id)).setChecked(true);

    ((ToggleButton) findViewById(R.id.shield_ins_group)).setChecked(true);

    ((EditText) findViewById(R.id.carrier)).setText("");
    ((EditText) findViewById(R.id.ins_id)).setText("");
    ((EditText) findViewById(R.id.insured)).setText("");
    ((EditText) findViewById(R.id.ins_group)).setText("");
  }

  @Override
  public final boolean onPrepareOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();

    // The menu is rebuilt on every prepare, so delete visibility follows the insurance state at
    // this call.
    menu.clear();

    inflater.inflate(R.menu.insurance, menu);

    // deleteItem is kept for onOptionsItemSelected, which hides it again if the insurance turns
    // out empty.
    deleteItem = menu.findItem(R.id.delete);

    if (isInsuranceEmpty())
    {
      deleteItem.setVisible(false);
    }
    else
    {
      deleteItem.setVisible(true);
    }

    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Defers to the superclass; the menu itself is built in onPrepareOptionsMenu.
   */
  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.delete:
        // Emptiness is checked again at click time; with nothing to delete, the item is just
        // hidden.
        if (isInsuranceEmpty())
        {
          deleteItem.setVisible(false);
        }
        else
        {
          deleteItem.setVisible(true);
          InsuranceSaveCallback inner = new InsuranceSaveCallback(InsuranceActivity.this);
          String message = getResources().getString(R.string.delete_insurance);
          // The dialog's delete button goes to InsuranceClearDialogListener, which receives the
          // InsuranceSaveCallback.
          AlertDialog.Builder alertDialog = dialogUtil.dialog(InsuranceActivity.this, message, R.string.delete, R.string.cancel, new InsuranceClearDialogListener(InsuranceActivity.this, inner));

          // Only the dialog's buttons can close it.
          alertDialog.setCancelable(false);
          alertDialog.show();
        }
        return true;
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * True when there is no profile, no insurance object, or all four of insured, id, group and
   * carrier are null or empty; && binds tighter than ||, so the four checks are combined first.
   */
  public final boolean isInsuranceEmpty()
  {
    return profile == null ||
      profile.getInsurance() == null ||
      TextUtils.isEmpty(profile.getInsurance().getInsured()) &&
        TextUtils.isEmpty(profile.getInsurance().getInsId()) &&
        TextUtils.isEmpty(profile.getInsurance().getGroupID()) &&
        TextUtils.isEmpty(profile.getInsurance().getCarrier()) ;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Maps each toggle to its shield field; other button ids are ignored.
    switch (buttonView.getId())
    {
      case R.id.shield_insured:
        insuredShielded = isChecked;
        break;
      case R.id.shield_ins_id:
        insIdShielded = isChecked;
        break;
      case R.id.shield_ins_group:
        groupShielded = isChecked;
        break;
    }
  }

}
