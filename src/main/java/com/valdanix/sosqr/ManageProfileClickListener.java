/*
 * Routes clicks on the manage profile screen by kind. Some kinds open another screen directly,
 * while others first check the current profile or show a two-button dialog. Each branch reads the
 * profile through manageProfile.api and checks for a missing api or profile before using it.
 */
package com.valdanix.sosqr;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.DetailsModel;
import com.valdanix.sosqr.model.Profile;

public final class ManageProfileClickListener implements View.OnClickListener {
    // Selects which button of the manage screen was clicked
    public final int kind;
    public final ManageProfile manageProfile;

    public ManageProfileClickListener(ManageProfile manageProfile, int kind) {
        this.kind = kind;
        this.manageProfile = manageProfile;
    }

    @Override
    public final void onClick(View view) {
        String profileKey;
        String walletKey;
        String str = null;
        // Kinds 0 to 5 are handled below; any other value opens the QR image screen.
        switch (this.kind) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(manageProfile, ProfileMenu.class);
                manageProfile.startActivity(intent);
                return;
            case 1:
                Api api = manageProfile.api;
                Profile currentProfile;
                DetailsModel details;
                // Publishing needs a first name. If details are present, an empty or null first
                // name shows an error instead of opening Confirmation. With no api, profile or
                // details, the click does nothing.
                if (api != null && (currentProfile = api.getCurrentProfile()) != null) {
                    details = currentProfile.getDetails();
                } else {
                    details = null;
                }
                if (details != null) {
                    str = details.getFirstName();
                    if (TextUtils.isEmpty(str)) {
                        manageProfile.showErrorOnUiThread(manageProfile.getResources().getString(R.string.error), manageProfile.getResources().getString(R.string.required_first_name_to_publish));
                        return;
                    } else {
                        manageProfile.startActivity(new Intent(manageProfile, Confirmation.class));
                        return;
                    }
                }
                return;
            case 2:
                Intent intent2 = new Intent();
                intent2.setClass(manageProfile, WebActivity.class);
                intent2.putExtra("target", R.id.from_manage);
                String pin = null;
                if (manageProfile.api == null || manageProfile.api.getCurrentProfile() == null) {
                    profileKey = null;
                } else {
                    profileKey = manageProfile.api.getCurrentProfile().getServerGeneratedProfileId();
                }
                if (!(manageProfile.api == null || manageProfile.api.getCurrentProfile() == null)) {
                    pin = manageProfile.api.getCurrentProfile().getProfilePIN();
                }
                // The web screen's URL carries the server-generated profile id, the profile PIN
                // and the language of the current resource locale, plus the from_manage id as its
                // target extra.
                intent2.putExtra("url", "https://mobile.emergency-card.example/v_ice.php?p=1&q=" + profileKey + "&code=" + pin + "&l=" + manageProfile.getResources().getConfiguration().locale.getLanguage());
                manageProfile.startActivity(intent2);
                return;
            case 3:
                // The print-cards URL, built from the profile key and profile number, is chosen
                // only when a profile exists and premiumExists is true; otherwise the
                // profile-entry URL is used. Either one goes to ManageProfileDialogListener
                // through a phone-or-PC dialog.
                if (((manageProfile.api == null ? null : manageProfile.api.getCurrentProfile()) == null || !manageProfile.premiumExists) ? false : true) {
                    if (manageProfile.api == null || manageProfile.api.getCurrentProfile() == null) {
                        walletKey = null;
                    } else {
                        walletKey = manageProfile.api.getCurrentProfile().getProfileKey();
                    }
                    if (!(manageProfile.api == null || manageProfile.api.getCurrentProfile() == null)) {
                        // str is reused: it first holds the profile number and then the whole URL
                        // built from it.
                        str = manageProfile.api.getCurrentProfile().getProfileNumber();
                    }
                    str = "https://mobile.emergency-card.example/wallet/print_cards.php?key_id=" + walletKey + "&profile_id=" + str;
                } else {
                    str = "https://mobile.emergency-card.example/wallet/enter_profile.php";
                }
                manageProfile.dialogUtil.dialog(manageProfile, R.string.print_wallet_card, R.string.print_phone, R.string.print_pc, new ManageProfileDialogListener(manageProfile, str)).show();
                return;
            case 4:
                // Kinds 4 and 5 only open a yes/no dialog; the lock screen work is left to
                // SetLockScreenListener or LockScreenDialogListener.
                manageProfile.dialogUtil.dialog(manageProfile, R.string.lockscreen_title, R.string.yes, R.string.no, new SetLockScreenListener(manageProfile)).show();
                return;
            case 5:
                manageProfile.dialogUtil.dialog(manageProfile, R.string.default_lockscreen_title, R.string.yes, R.string.no, new LockScreenDialogListener(manageProfile)).show();
                return;
            default:
                Intent intent3 = new Intent();
                intent3.setClass(manageProfile, ViewQrImage.class);
                manageProfile.startActivity(intent3);
                return;
        }
    }
}
