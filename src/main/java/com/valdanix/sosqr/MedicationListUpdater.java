/*
 * Applies a finished drug search to MedicationActivity on the UI thread, reaching it through the
 * SearchEditorOwner's enclosing MedicationSearchListener. It dismisses the search progress, swaps
 * the adapter's list for the results and refreshes it. With results it hides the instructions view
 * and copies the search field's text into the name field. With none it shows the instructions view
 * with a nothing-found message.
 */
package com.valdanix.sosqr;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public final class MedicationListUpdater implements Runnable {
    public final MedicationSearchListener.SearchEditorOwner editorOwner;
    /**
     * Raw list of search results; the adapter casts each item to Medication when binding.
     */
    public final List results;

    public MedicationListUpdater(MedicationSearchListener.SearchEditorOwner editorOwner, List results) {
        this.editorOwner = editorOwner;
        this.results = results;
    }

    @Override
    public void run() {
        editorOwner.listener.activity.dismissSearchProgress();
        editorOwner.listener.activity.adapter.medications = results;
        editorOwner.listener.activity.adapter.notifyDataSetChanged();
        if (results.size() > 0) {
            editorOwner.listener.activity.findViewById(R.id.instructions).setVisibility(View.GONE);
            String val = editorOwner.listener.searchField.getText().toString();
            // The text watcher is detached around setText so copying the text does not trigger it,
            // then reattached.
            editorOwner.listener.activity.nameField.removeTextChangedListener(editorOwner.listener.activity.textWatcher);
            editorOwner.listener.activity.nameField.setText(val);
            editorOwner.listener.activity.nameField.addTextChangedListener(editorOwner.listener.activity.textWatcher);
        } else {
            editorOwner.listener.activity.findViewById(R.id.instructions).setVisibility(View.VISIBLE);
            ((TextView) editorOwner.listener.activity.findViewById(R.id.instructions)).setText(editorOwner.listener.activity.getString(R.string.nothing_found));
        }
    }
}
