/*
 * Starts a condition search from the search field's editor action. It detaches itself from the
 * field, shows a progress dialog kept on the activity, then sends a GET request through OkHttp.
 * The request carries the trimmed name text, the default locale and an API key header. The
 * response goes to ConditionsResponseHandler, which reports to the nested ConditionResultsHolder.
 * The holder's onError, on the UI thread, closes the dialog, clears the name field and shows an
 * offline or server error. ConditionResultsUpdater, built around a holder, applies a results list
 * to the same screen.
 */
package com.valdanix.sosqr;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.text.Html;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.ConditionsResponseHandler;
import com.valdanix.sosqr.api.models.ApiError;

import java.util.Locale;

import okhttp3.Request;

public final class ConditionEditorActionListener implements TextView.OnEditorActionListener {
    public final ConditionActivity activity;
    public final EditText searchField;

    public ConditionEditorActionListener(ConditionActivity conditionActivity, EditText editText) {
        this.activity = conditionActivity;
        this.searchField = editText;
    }

    /**
     * Only the Enter key-down searches, so the matching key-up does not search again. Returning
     * true consumes the event.
     */
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Search on the IME search action or an Enter key press
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            ConditionActivity conditionActivity = this.activity;
            conditionActivity.textWatcherAttached = false;
            // After this, editor actions on the field no longer reach this listener, and nothing
            // in this class attaches it again.
            this.searchField.setOnEditorActionListener(null);
            // The dialog is built once and kept on the activity, so later searches reuse it and
            // only call show.
            if (conditionActivity.searchProgressDialog == null) {
                conditionActivity.searchProgressDialog = new ProgressDialog(conditionActivity);
                // Html.fromHtml turns the font tag into styled text, so the title and message are
                // shown coloured rather than as raw markup.
                conditionActivity.searchProgressDialog.setTitle(Html.fromHtml("<font color='#FF7F27'>" + conditionActivity.getResources().getString(R.string.please_wait) + "...</font>"));
                conditionActivity.searchProgressDialog.setMessage(Html.fromHtml("<font color='#FF7F27'>" + conditionActivity.getResources().getString(R.string.searching) + "...</font>"));
                conditionActivity.searchProgressDialog.setCancelable(true);
                conditionActivity.searchProgressDialog.setIndeterminate(true);
            }
            conditionActivity.searchProgressDialog.show();
            Api api = conditionActivity.api;
            // The term comes from the activity's nameEdit, not from searchField, and is trimmed
            // before Uri.encode escapes it for the query. For example, " heart " is sent as heart.
            String term = conditionActivity.nameEdit.getText().toString().trim();
            ConditionResultsHolder callback = new ConditionResultsHolder(this);
            Locale locale = Locale.getDefault();
            // Locale.toString gives the language and country joined by an underscore, such as
            // en_US.
            String url = "https://api.emergency-card.example/services/v2/conditions/app?term=" + Uri.encode(term) + "&locale=" + locale.toString();
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("x-api-key", api.apiKey)
                    .method("GET", null)
                    .build();
            // enqueue returns before any response arrives, so this method returns true at once and
            // results are delivered later through the handler.
            api.clientBuilder.build().newCall(request).enqueue(new ConditionsResponseHandler(api, callback));
            return true;
        }
        return false;
    }

    public static final class ConditionResultsHolder implements Api.ConditionsCallback {
        public final ConditionEditorActionListener listener;

        public ConditionResultsHolder(ConditionEditorActionListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onError(ApiError error) {
            // Views may only be touched on the UI thread, so all the work is posted there.
            listener.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ConditionActivity conditionActivity = listener.activity;
                    Dialog dialog = conditionActivity.searchProgressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        conditionActivity.searchProgressDialog.cancel();
                    }
                    // The watcher is removed around setText(null) so that clearing the field does
                    // not fire it; it is then added back.
                    conditionActivity.nameEdit.removeTextChangedListener(conditionActivity.textWatcher);
                    conditionActivity.nameEdit.setText(null);
                    conditionActivity.nameEdit.addTextChangedListener(conditionActivity.textWatcher);
                    // When the network checker reports offline, the offline string is shown in
                    // place of the API error text.
                    if (!conditionActivity.api.networkChecker.isOnline()) {
                        String string = conditionActivity.getResources().getString(R.string.offline);
                        conditionActivity.showError(string);
                    } else {
                        conditionActivity.showError(error.getErrorTextEn());
                    }
                }
            });
        }
    }
}
