/*
 * Lists the immunizations defined by three parallel string-array resources and lets the user pick
 * a date for one. Each row shows the first name, plus the second name when present. Its text view
 * is tagged with the row's index, and the row is tagged with that text view. Tapping a row records
 * that text view in selectedView and opens a date picker capped at now. The picker is titled with
 * the entry's name and reports to ImmunizationDateSetListener.
 */
package com.valdanix.sosqr;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.TheApplication;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.Profile;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ImmunizationActivity extends BaseActivity
{

  public Api api;
  public Profile profile;
  public LinearLayout listPanel;

  /**
   * Each element is a String[3] of first name, second name and code, in resource order.
   */
  public ArrayList items;

  public View selectedView;

  public DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("M/d/yyyy");

  /**
   * Positions within each entry array; position 0 holds the display name.
   */
  public int subtitleIndex = 1, codeIndex = 2;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.immunizations_list);

    api = ((TheApplication) getApplication()).getApi();

    profile = api.getCurrentProfile();

    listPanel = (LinearLayout) findViewById(R.id.list_panel);

    listPanel.removeAllViews();

    items = new ArrayList<>();

    String[] names1 = getResources().getStringArray(R.array.imm_name_1);
    String[] names2 = getResources().getStringArray(R.array.imm_name_2);
    String[] codes = getResources().getStringArray(R.array.imm_codes);

    // Assumes the second-name and code arrays are at least as long as the first-name array; a
    // shorter one throws ArrayIndexOutOfBoundsException here.
    for (int i = 0; i < names1.length; i++)
    {
      items.add(new String[]{names1[i], names2[i], codes[i]});
    }

    // A profile without a list gets an empty one, so the date listener can add to it.
    if (profile != null && profile.getImmunizations() == null)
    {
      profile.setImmunizations(new ArrayList<>());
    }

    int ix = 0;

    for (Object aoi : items)
    {
      final String[] curEntry = (String[]) aoi;

      View blv = LayoutInflater.from(this).inflate(R.layout.list_item, listPanel, false);

      String newText;

      if (!TextUtils.isEmpty(curEntry[subtitleIndex]))
      {
        newText = curEntry[0] + " " + curEntry[subtitleIndex];
      }
      else
      {
        newText = curEntry[0];
      }

      View deleteContainer = blv.findViewById(R.id.delete_container);

      deleteContainer.setVisibility(View.GONE);

      TextView textView = (TextView) blv.findViewById(R.id.name_tv);

      textView.setText(newText);

      // The index tag lets the click handler find this row's entry in items.
      textView.setTag(ix);

      // Tagging the row with its text view lets one handler go from the clicked row to the text
      // view, then to the index.
      blv.setTag(textView);

      blv.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          selectedView = (View) v.getTag();

          int index = (int) selectedView.getTag();

          final Calendar c = Calendar.getInstance();
          int year = c.get(Calendar.YEAR);
          int month = c.get(Calendar.MONTH);
          int day = c.get(Calendar.DAY_OF_MONTH);

          DatePickerDialog tpd = new DatePickerDialog(ImmunizationActivity.this, new ImmunizationDateSetListener(ImmunizationActivity.this), year, month, day);

          String pickerTitle = new StringBuilder("<font color='#FF7F27'>").append(((String[]) items.get((int) selectedView.getTag()))[0]).append("</font>").toString();
          tpd.setTitle(Html.fromHtml(pickerTitle));
          // Back press or an outside touch will not dismiss the picker.
          tpd.setCancelable(false);
          // Dates after the current moment cannot be chosen.
          tpd.getDatePicker().setMaxDate(DateTime.now().getMillis());
          tpd.show();
        }
      });

      setToolbarTitleRes(R.string.add_immunization);

      listPanel.addView(blv);

      ix++;
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

}
