package com.valdanix.sosqr;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.DetailsModel;
import com.valdanix.sosqr.model.Profile;
import com.valdanix.sosqr.util.DialogUtil;

/**
 * kind picks the action: 0 profile menu, 1 confirmation, 2 web view, 3 wallet card dialog, 4 lock
 * screen, 5 default lock screen, and any other value the QR image.
 */
public final class ManageProfileClickListener implements View.OnClickListener {
    // Selects which button of the manage screen was clicked
    public final int kind;
    public final ManageProfile manageProfile;

    public ManageProfileClickListener(ManageProfile manageProfile, int i) {
        this.kind = i;
        this.manageProfile = manageProfile;
    }

    @Override
    public final void onClick(View view) {
        String profileKey;
        String profileKey2;
        // str is reused: it holds the first name in case 1, then the profile number and the URL in
        // case 3.
        String str = null;
        switch (this.kind) {
            case 0:
                ManageProfile manageProfile = this.manageProfile;
                int i = ManageProfile.DEFAULT_FLAG;
                Intent intent = new Intent();
                intent.setClass(manageProfile, ProfileMenu.class);
                manageProfile.startActivity(intent);
                return;
            case 1:
                ManageProfile manageProfile2 = this.manageProfile;
                int i2 = ManageProfile.DEFAULT_FLAG;
                Api api = manageProfile2.api;
                Profile currentProfile;
                DetailsModel details;
                if (api != null && (currentProfile = api.getCurrentProfile()) != null) {
                    details = currentProfile.getDetails();
                } else {
                    details = null;
                }
                // With no current profile or no details the click does nothing. A profile whose
                // first name is empty gets an error dialog instead of Confirmation.
                if (details != null) {
                    Api api2 = manageProfile2.api;
                    if (api2 != null) {
                        Profile currentProfile2 = api2.getCurrentProfile();
                        if (currentProfile2 != null) {
                            DetailsModel details2 = currentProfile2.getDetails();
                            if (details2 != null) {
                                str = details2.getFirstName();
                            }
                        }
                    }
                    if (TextUtils.isEmpty(str)) {
                        manageProfile2.showErrorOnUiThread(manageProfile2.getResources().getString(R.string.error), manageProfile2.getResources().getString(R.string.required_first_name_to_publish));
                        return;
                    } else {
                        manageProfile2.startActivity(new Intent(manageProfile2, Confirmation.class));
                        return;
                    }
                }
                return;
            case 2:
                ManageProfile manageProfile3 = this.manageProfile;
                int i3 = ManageProfile.DEFAULT_FLAG;
                Intent intent2 = new Intent();
                intent2.setClass(manageProfile3, WebActivity.class);
                intent2.putExtra("target", R.id.from_manage);
                Api api3 = manageProfile3.api;
                String str2 = null;
                if (api3 == null || api3.getCurrentProfile() == null) {
                    profileKey = null;
                } else {
                    profileKey = api3.getCurrentProfile().getServerGeneratedProfileId();
                }
                Api api4 = manageProfile3.api;
                if (!(api4 == null || api4.getCurrentProfile() == null)) {
                    str2 = api4.getCurrentProfile().getProfilePIN();
                }
                // The query carries the server profile id, the profile PIN and the UI language
                // code, e.g. "en".
                intent2.putExtra("url", "https://mobile.emergency-card.example/v_ice.php?p=1&q=" + profileKey + "&code=" + str2 + "&l=" + manageProfile3.getResources().getConfiguration().locale.getLanguage());
                manageProfile3.startActivity(intent2);
                return;
            case 3:
                ManageProfile manageProfile4 = this.manageProfile;
                int i4 = ManageProfile.DEFAULT_FLAG;
                Api api5 = manageProfile4.api;
                // The print link is personalised only when a current profile exists and
                // premiumExists is set. Otherwise the generic profile-entry page is used.
                if (((api5 == null ? null : api5.getCurrentProfile()) == null || !manageProfile4.premiumExists) ? false : true) {
                    Api api6 = manageProfile4.api;
                    if (api6 == null || api6.getCurrentProfile() == null) {
                        profileKey2 = null;
                    } else {
                        profileKey2 = api6.getCurrentProfile().getProfileKey();
                    }
                    Api api7 = manageProfile4.api;
                    if (!(api7 == null || api7.getCurrentProfile() == null)) {
                        str = api7.getCurrentProfile().getProfileNumber();
                    }
                    str = "https://mobile.emergency-card.example/wallet/print_cards.php?key_id=" + profileKey2 + "&profile_id=" + str;
                } else {
                    str = "https://mobile.emergency-card.example/wallet/enter_profile.php";
                }
                DialogUtil dialogUtil = manageProfile4.dialogUtil;
                // The dialog's two buttons are labelled for phone and PC. The chosen URL goes to
                // ManageProfileDialogListener.
                dialogUtil.dialog(manageProfile4, R.string.print_wallet_card, R.string.print_phone, R.string.print_pc, new ManageProfileDialogListener(manageProfile4, str)).show();
                return;
            case 4:
                ManageProfile manageProfile5 = this.manageProfile;
                int i5 = ManageProfile.DEFAULT_FLAG;
                DialogUtil dialogUtil2 = manageProfile5.dialogUtil;
                // Cases 4 and 5 share the yes/no dialog and differ only in title and listener.
                dialogUtil2.dialog(manageProfile5, R.string.lockscreen_title, R.string.yes, R.string.no, new SetLockScreenListener(manageProfile5)).show();
                return;
            case 5:
                ManageProfile manageProfile6 = this.manageProfile;
                int i6 = ManageProfile.DEFAULT_FLAG;
                DialogUtil dialogUtil3 = manageProfile6.dialogUtil;
                dialogUtil3.dialog(manageProfile6, R.string.default_lockscreen_title, R.string.yes, R.string.no, new LockScreenDialogListener(manageProfile6)).show();
                return;
            default:
                ManageProfile manageProfile7 = this.manageProfile;
                int i7 = ManageProfile.DEFAULT_FLAG;
                Intent intent3 = new Intent();
                intent3.setClass(manageProfile7, ViewQrImage.class);
                manageProfile7.startActivity(intent3);
                return;
        }
    }
}
