package migration;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdanix.sosqr.DataStore;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.model.OldProfile;
import com.valdanix.sosqr.model.Profile;

import java.io.File;

/**
 * Takes a legacy profile file into the DataManager, so that it can be saved encrypted and the file
 * deleted.
 */
public final class ProfileFileMigrator {
    public final Api api;

    public ProfileFileMigrator(Api api) {
        this.api = api;
    }

    /**
     * The legacy JSON uses the same keys as Profile, so the profile is read back from it; its old
     * medication and condition entries go through ModelJsonAdapter. The local id is the file name,
     * and a profile that has a server id was published. An unreadable file is skipped.
     */
    public void migrate(File file) {
        OldProfile oldProfile = DataStore.loadLegacyProfile(file);
        if (oldProfile == null) {
            return;
        }
        Profile profile = DataStore.profileReader().fromJson(new Gson().toJson(oldProfile), Profile.class);
        String name = file.getName();
        profile.setProfileId(name.substring(0, name.length() - ".prof".length()));
        if (!TextUtils.isEmpty(profile.getServerGeneratedProfileId())) {
            profile.setPublished();
        }
        api.dataManager.addProfile(profile);
    }
}
