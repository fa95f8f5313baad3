/*
 * Starts a drug search when the search field's keyboard action is Search or Enter is pressed. It
 * detaches itself from the field, shows a progress dialog kept on the activity, and sends a GET
 * request with the trimmed name and the device locale through OkHttp. DrugSearchCallback parses
 * the reply and hands it to a SearchEditorOwner, which moves both outcomes onto the UI thread:
 * results go to MedicationListUpdater, and errors clear the name field and show a message. Because
 * it detaches itself, a further search needs it set on the field again.
 */
package com.valdanix.sosqr;

import android.app.ProgressDialog;
import android.net.Uri;
import android.text.Html;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.DrugSearchCallback;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.model.Medication;

import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class MedicationSearchListener implements TextView.OnEditorActionListener {

    public final MedicationActivity activity;
    /**
     * The field this listener is set on and removed from on each search; MedicationListUpdater
     * also reads its text.
     */
    public final EditText searchField;

    public MedicationSearchListener(MedicationActivity activity, EditText searchField) {
        this.activity = activity;
        this.searchField = searchField;
    }

    // handles the drug search's reply; results are shown by MedicationListUpdater
    public final class SearchEditorOwner implements Api.KeysListener {

        /**
         * Exposes the enclosing listener so MedicationListUpdater can reach the activity and the
         * search field from this object.
         */
        public final MedicationSearchListener listener = MedicationSearchListener.this;

        @Override
        public void onKeysReceived(List<Medication> keys) {
            // Posting to the UI thread keeps the view changes on the main thread, whatever thread
            // the search callback calls from.
            activity.runOnUiThread(new MedicationListUpdater(this, keys));
        }

        @Override
        public void onError(final ApiError error) {

            activity.runOnUiThread(new Runnable() {

                public void run() {

                    activity.dismissSearchProgress();

                    // The text watcher is detached around clearing the field so the clear does not
                    // trigger it.
                    activity.nameField.removeTextChangedListener(activity.textWatcher);
                    activity.nameField.setText(null);
                    activity.nameField.addTextChangedListener(activity.textWatcher);

                    String msg;
                    // Offline gets its own message; otherwise the error dialog shows the error's
                    // English text.
                    if (!activity.api.networkChecker.isOnline()) {
                        msg = activity.getResources().getString(R.string.offline);
                        activity.showError(msg);
                    } else {
                        msg = error.getErrorTextEn();
                        activity.showError(msg);
                    }
                }
            });
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Returning false for any other action leaves the field's default handling in place.
        boolean handled = false;
        // The Search key gives IME_ACTION_SEARCH; a hardware Enter is taken only on ACTION_DOWN,
        // so its matching key-up does not start a second search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (keyEvent != null &&
                        keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {

            // Detaching before the request stops further Search or Enter presses from starting
            // overlapping searches while this one runs; the flag records that it is off.
            activity.editorListenerAttached = false;
            searchField.setOnEditorActionListener(null);

            // The dialog is built once and kept on the activity, so later searches reuse it; the
            // user can cancel it.
            if (activity.progressDialog == null) {
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setTitle(Html.fromHtml("<font color='#FF7F27'>"
                        + activity.getResources().getString(R.string.please_wait) + "...</font>"));
                activity.progressDialog.setMessage(Html.fromHtml("<font color='#FF7F27'>"
                        + activity.getResources().getString(R.string.searching) + "...</font>"));
                activity.progressDialog.setCancelable(true);
                activity.progressDialog.setIndeterminate(true);
            }
            activity.progressDialog.show();

            final Api api = activity.api;
            // The term comes from the activity's name field, trimmed and URL-encoded below, e.g.
            // "aspirin 100" becomes "aspirin%20100".
            final String name = activity.nameField.getText().toString().trim();
            final SearchEditorOwner listener = new SearchEditorOwner();

            Locale locale = Locale.getDefault();
            // The locale part is the full form, e.g. "en_US".
            String url = "https://api.medical-id.example/services/v2/drugs?app=YOUR_APP_ID&term="
                    + Uri.encode(name) + "&locale=" + locale.toString();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // The api key travels in a header instead of the query string.
            requestBuilder.addHeader("x-api-key", api.apiKey);
            requestBuilder.method("GET", null);
            Request request = requestBuilder.build();
            // A client is built from the api's builder for each search.
            OkHttpClient client = api.clientBuilder.build();
            // enqueue runs the call asynchronously, so this method returns at once and the outcome
            // arrives through the SearchEditorOwner.
            client.newCall(request).enqueue(new DrugSearchCallback(api, listener));
            handled = true;
        }

        return handled;
    }
}
