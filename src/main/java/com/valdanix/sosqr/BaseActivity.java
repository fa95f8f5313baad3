/*
 * Shared base activity that holds one progress dialog in progressDialog and offers helpers for the
 * toolbar and for themed alert, confirm and error dialogs. Both progress helpers build the dialog
 * only when the field is null. They then set a colored title and message and show it, so repeated
 * calls reuse one instance until dismissProgress clears the field. Screens and listeners call
 * showSavingProgress before a profile save and dismissProgress when the save callback returns.
 */
package com.valdanix.sosqr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class BaseActivity extends AppCompatActivity {
    public AlertDialog alertDialog;
    public ProgressDialog progressDialog;

    /**
     * Receives both button outcomes of a dialog; DialogNegativeListener and DialogPositiveListener
     * adapt it to separate button listeners.
     */
    public interface DialogCallback {
        void onNegative(DialogInterface dialogInterface);

        void onPositive(DialogInterface dialogInterface);
    }

    /**
     * Dismissing is skipped when there is no dialog or it is already hidden, and any exception
     * from dismiss is swallowed.
     */
    public final void dismissProgress() {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
        // Clearing the field in every case makes the next showProgressCancellable or
        // showSavingProgress build a new dialog instead of reusing a dismissed one.
        this.progressDialog = null;
    }

    /**
     * Needs a Toolbar with id toolbar in the current layout; it becomes the support action bar
     * with an up button. Same steps as setToolbarTitle, but the title is a string resource.
     */
    public void setToolbarTitleRes(int titleRes) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleRes);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    public final void setToolbarTitle(String title) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    public final void showAlert(final String message, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder error = new AlertDialog.Builder(this, R.style.SosQrAlert_DialogStyle);
        error.setMessage(message).setPositiveButton(getString(R.string.ok), listener);
        AlertDialog alert = error.create();
        alert.show();
    }

    /**
     * OK goes to dialogListener, while Cancel gets a new CancelDialogListener.
     */
    public final void showConfirm(final String message, final ConsentDialogListener dialogListener) {
        new AlertDialog.Builder(this, R.style.SosQrAlert_DialogStyle).setMessage(message).setPositiveButton(getString(R.string.ok), dialogListener).setNegativeButton(getString(R.string.cancel), new CancelDialogListener()).create().show();
    }

    /**
     * Posts an ErrorDialogRunnable to the UI thread, so callbacks on background threads can call
     * this; the dialog appears later, after this returns.
     */
    public final void showErrorOnUiThread(final String title, final String message) {
        synchronized (this) {
            synchronized (this) {
                runOnUiThread(new ErrorDialogRunnable(this, title, message));
            }
        }
    }

    /**
     * The dialog can be cancelled with back but not by touching outside it; these settings are
     * applied only when the dialog is first created.
     */
    public final void showProgressCancellable(int resId) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMax(100);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setIndeterminate(false);
        }
        // Title is please_wait followed by "...", wrapped in a font tag colored with dialog_title
        // and parsed by Html.fromHtml.
        this.progressDialog.setTitle(Html.fromHtml(new StringBuilder("<font color='").append(getResources().getColor(R.color.dialog_title)).append("'>").append(getResources().getString(R.string.please_wait)).append("...</font>").toString()));
        this.progressDialog.setMessage(Html.fromHtml(new StringBuilder("<font color='").append(getResources().getColor(R.color.dialog_title)).append("'>").append(getResources().getString(resId)).toString()));
        this.progressDialog.show();
    }

    /**
     * Same as showProgressCancellable, except that a newly built dialog does not get
     * setCanceledOnTouchOutside(false) and keeps the platform default for outside touches.
     */
    public final void showSavingProgress(int resId) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMax(100);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setIndeterminate(false);
        }
        this.progressDialog.setTitle(Html.fromHtml(new StringBuilder("<font color='").append(getResources().getColor(R.color.dialog_title)).append("'>").append(getResources().getString(R.string.please_wait)).append("...</font>").toString()));
        this.progressDialog.setMessage(Html.fromHtml(new StringBuilder("<font color='").append(getResources().getColor(R.color.dialog_title)).append("'>").append(getResources().getString(resId)).toString()));
        this.progressDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }
}
