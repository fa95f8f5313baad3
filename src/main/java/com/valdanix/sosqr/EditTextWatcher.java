/*
 * Text watcher for the medication name field. On the first text change it attaches a
 * MedicationSearchListener as the field's editor action listener. The activity's
 * editorListenerAttached flag stops later changes from attaching another.
 */
package com.valdanix.sosqr;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EditTextWatcher implements TextWatcher
{
  private final MedicationActivity activity;

  public EditTextWatcher(MedicationActivity medicationActivity)
  {
    activity = medicationActivity;
  }

  public void afterTextChanged(Editable s) {}

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    MedicationActivity act = activity;
    EditText w = act.nameField;
    // attach the editor action listener only once
    if (!act.editorListenerAttached)
    {
      act.editorListenerAttached = true;
      w.setOnEditorActionListener(new MedicationSearchListener(act, w));
    }
  }
}
