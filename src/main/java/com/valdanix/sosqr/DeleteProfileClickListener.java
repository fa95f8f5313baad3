/*
 * Dialog button handler for ManageProfile, where action chooses the behavior: 0 deletes the
 * current profile, and any other value finishes the activity. An unpublished profile is removed
 * locally (photos, virus date, data manager entry), then the profile list is saved by a
 * SaveProfilesTask. A published one is deleted with an HTTP DELETE whose response goes to a
 * DeleteProfileCallback. Both paths report to a ManageProfileApiCallback, and
 * DeleteProfileResultRunnable builds action 1 so its error dialog's OK closes the screen.
 */
package com.valdanix.sosqr;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Html;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.DeleteProfileCallback;
import com.valdanix.sosqr.api.ForwardingSuccessListener;
import com.valdanix.sosqr.api.ProfileSuccessListener;
import com.valdanix.sosqr.model.Profile;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class DeleteProfileClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ManageProfile profile;

    public DeleteProfileClickListener(ManageProfile manageProfile, int action) {
        this.action = action;
        this.profile = manageProfile;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        switch (this.action) {
            // The dialog is dismissed first. If api or the current profile is null, the method
            // then returns with no progress and no message.
            case 0:
                ManageProfile manageProfile = this.profile;
                dialog.dismiss();
                Api api = manageProfile.api;
                if (api != null) {
                    Profile it = api.getCurrentProfile();
                    if (it != null) {
                        if (it.isPublished().booleanValue()) {
                            // A published profile must also be deleted on the server, which needs a connection
                            if (!api.networkChecker.isOnline()) {
                                manageProfile.dismissProgress();
                                String offlineMessage = manageProfile.getResources().getString(R.string.offline);
                                manageProfile.showErrorOnUiThread(manageProfile.getResources().getString(R.string.error), offlineMessage);
                                return;
                            }
                        }
                        // Built like BaseActivity.showProgressCancellable but not cancellable, so
                        // a delete already under way cannot be backed out of from the dialog.
                        if (manageProfile.progressDialog == null) {
                            ProgressDialog progressDialog = new ProgressDialog(manageProfile);
                            manageProfile.progressDialog = progressDialog;
                            progressDialog.setMax(100);
                            manageProfile.progressDialog.setCanceledOnTouchOutside(false);
                            manageProfile.progressDialog.setCancelable(false);
                            manageProfile.progressDialog.setIndeterminate(false);
                        }
                        manageProfile.progressDialog.setTitle(Html.fromHtml(new StringBuilder("<font color='").append(manageProfile.getResources().getColor(R.color.dialog_title)).append("'>").append(manageProfile.getResources().getString(R.string.please_wait)).append("...</font>").toString()));
                        manageProfile.progressDialog.setMessage(Html.fromHtml(new StringBuilder("<font color='").append(manageProfile.getResources().getColor(R.color.dialog_title)).append("'>").append(manageProfile.getResources().getString(R.string.deleting_profile)).toString()));
                        manageProfile.progressDialog.show();
                        if (api != null) {
                            String profileId = it.getProfileId();
                            ManageProfileApiCallback manageProfileApiCallback = new ManageProfileApiCallback(manageProfile);
                            if (!it.isPublished().booleanValue()) {
                                // Local path: an unpublished profile has nothing on the server, so
                                // only local data is removed, and the remaining profiles are
                                // saved.
                                it.deletePhotoFiles(api.context, profileId);
                                ForwardingSuccessListener forwardingSuccessListener = new ForwardingSuccessListener(manageProfileApiCallback);
                                api.preferencesUtils.removeVirusNotificationDate(it);
                                api.dataManager.removeProfile(it);
                                it.deletePhotoFiles(api.context, it.getProfileId());
                                // The listener chain wraps manageProfileApiCallback, so the result
                                // of saving the profile list reaches ManageProfile.
                                new Api.SaveProfilesTask(api, new ProfileSuccessListener(forwardingSuccessListener)).execute(new Void[0]);
                                return;
                            }
                            // The server path uses the server-generated id rather than the local
                            // profileId, and the request carries the api key in the x-api-key
                            // header.
                            String fullURL = new StringBuilder("https://api.backend.example/prod/profile/").append(it.getServerGeneratedProfileId()).toString();
                            Request.Builder url = new Request.Builder();
                            url.addHeader("x-api-key", api.apiKey);
                            url.url(fullURL);
                            url.delete();
                            Request wrapRequest = url.build();
                            OkHttpClient client = api.clientBuilder.build();
                            // enqueue runs the request on OkHttp's own threads and returns at
                            // once; DeleteProfileCallback receives the api, the callback and the
                            // profile to finish the delete.
                            client.newCall(wrapRequest).enqueue(new DeleteProfileCallback(api, manageProfileApiCallback, it));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Action 1 comes from the delete-error alert built by DeleteProfileResultRunnable; its
            // OK closes ManageProfile.
            default:
                this.profile.finish();
                return;
        }
    }
}
