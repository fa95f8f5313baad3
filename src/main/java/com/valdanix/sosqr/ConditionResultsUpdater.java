/*
 * Applies one finished condition search to the condition screen. It closes the progress dialog if
 * it is showing, then puts the results list into the adapter and refreshes it. A non-empty list
 * hides the instructions view and copies the search field text back into nameEdit. An empty list
 * shows the instructions view with a nothing-found message instead.
 */
package com.valdanix.sosqr;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public final class ConditionResultsUpdater implements Runnable {
    public final ConditionEditorActionListener.ConditionResultsHolder holder;
    public final List results;

    public ConditionResultsUpdater(ConditionEditorActionListener.ConditionResultsHolder conditionResultsHolder, List list) {
        this.holder = conditionResultsHolder;
        this.results = list;
    }

    @Override
    public final void run() {
        ConditionActivity conditionActivity = this.holder.listener.activity;
        Dialog dialog = conditionActivity.searchProgressDialog;
        if (dialog != null && dialog.isShowing()) {
            conditionActivity.searchProgressDialog.cancel();
        }
        ConditionAdapter conditionAdapter = conditionActivity.adapter;
        conditionAdapter.conditions = this.results;
        conditionAdapter.notifyDataSetChanged();
        if (this.results.size() > 0) {
            conditionActivity.findViewById(R.id.instructions).setVisibility(View.GONE);
            String term = this.holder.listener.searchField.getText().toString();
            // The watcher is detached during setText so that restoring the term does not trigger
            // it.
            conditionActivity.nameEdit.removeTextChangedListener(conditionActivity.textWatcher);
            conditionActivity.nameEdit.setText(term);
            conditionActivity.nameEdit.addTextChangedListener(conditionActivity.textWatcher);
            return;
        }
        conditionActivity.findViewById(R.id.instructions).setVisibility(View.VISIBLE);
        TextView textView = (TextView) conditionActivity.findViewById(R.id.instructions);
        String string = conditionActivity.getString(R.string.nothing_found);
        textView.setText(string);
    }
}
