/*
 * Screen for adding a medical device to the current profile or renaming an existing one. An intent
 * flag and a row index choose edit mode, which prefills the name field from that device; otherwise
 * a new Device is created. Saving trims the name and rejects empty or already-listed names. It
 * then stamps the profile's update date and appends new devices to the profile's list. Finally it
 * passes the whole profile to Api.saveProfile with a DeviceCallback.
 */
package com.valdanix.sosqr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Device;
import com.valdanix.sosqr.model.Profile;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/*
 * Medical Device Component
 */
public class DeviceActivity extends BaseActivity
{

  public Api api;

  public Profile profile;

  public DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("M/d/yyyy");

  public ArrayList<Device> devices;

  public Device device;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.device);

    api = ((TheApplication) getApplication()).getApi();

    profile = api.getCurrentProfile();

    devices = profile.getDevices();

    final boolean editDevice = getIntent().getBooleanExtra("key_edit_device", false);
    final int position = getIntent().getIntExtra("key_row", -1);

    // Edit mode needs both the flag and a row; a flag with no row (-1) falls back to adding a new
    // device.
    if (editDevice && position != -1)
    {
      setToolbarTitleRes(R.string.edit_device);

      device = devices.get(position);

      ((EditText) findViewById(R.id.name)).setText(device.getName());
    }
    else
    {
      device = new Device();

      setToolbarTitleRes(R.string.device);
    }

    findViewById(R.id.save).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        String deviceName = ((EditText) findViewById(R.id.name)).getText().toString().trim();

        if (TextUtils.isEmpty(deviceName))
        {
          showErrorOnUiThread(getResources().getString(R.string.error), getResources().getString(R.string.empty_name));
          return;
        }

        // The duplicate check relies on Device equality against a Device built from the name
        // alone.
        int i = devices.indexOf(new Device(deviceName));

        boolean contains = i >= 0;

        if (contains)
        {
          showErrorOnUiThread(getResources().getString(R.string.error), getResources().getString(R.string.device_already_in_list));
          return;
        }

        String newName = ((EditText) findViewById(R.id.name)).getText().toString().trim();

        device.setName(newName);

        profile.setRecordUpdated(dateFormatter.print(DateTime.now()));

        // In edit mode the device object already sits in the list, so only its name changes.
        if (!editDevice)
        {
          devices.add(device);
        }

        showSavingProgress(R.string.saving_profile);

        api.saveProfile(profile, new DeviceCallback(DeviceActivity.this));
      }
    });
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      // The toolbar's up arrow closes the screen.
      case android.R.id.home:
        finish();
        return true;
      default:
    }
    return super.onOptionsItemSelected(item);
  }
}
