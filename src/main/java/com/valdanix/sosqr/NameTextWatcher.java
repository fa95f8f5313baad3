/*
 * Watches the condition name field. On the first text change it sets the activity's
 * textWatcherAttached flag and gives the field a ConditionEditorActionListener, so later edits
 * don't attach another one. The before and after hooks do nothing.
 */
package com.valdanix.sosqr;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class NameTextWatcher implements TextWatcher {
	public final ConditionActivity activity;

	public NameTextWatcher(ConditionActivity activity) {
		this.activity = activity;
	}

	@Override // android.text.TextWatcher
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override // android.text.TextWatcher
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		EditText editText = this.activity.nameEdit;
		// The editor action listener is attached only once, on the first edit.
		if (!this.activity.textWatcherAttached) {
			// The flag is set before the listener is attached, and it lives on the activity, which
			// owns the state.
			this.activity.textWatcherAttached = true;
			editText.setOnEditorActionListener(new ConditionEditorActionListener(this.activity, editText));
		}
	}

	@Override // android.text.TextWatcher
	public final void afterTextChanged(Editable s) {
	}
}
