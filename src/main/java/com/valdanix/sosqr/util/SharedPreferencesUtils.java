/*
 * Reads and writes the app's flags, strings and counters in one SharedPreferences instance, with
 * one fixed key per setting, plus a per-profile JSON record of virus alerts. Plain getters return
 * a fixed default when a key was never written, and every writer opens an editor, changes one key
 * and commits synchronously, ignoring commit's result. The alert methods share one round trip:
 * read the string at the profile's "_key_virus_pref" key, parse it with Gson into VirusAlertPrefs,
 * find or change an AlertState by alert key, and, for the writers, serialize the whole record back
 * under the same key.
 */
package com.valdanix.sosqr.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valdanix.sosqr.model.Profile;

import java.util.ArrayList;

import virusalert.AlertState;
import virusalert.VirusAlertPrefs;

import org.joda.time.DateTime;

public class SharedPreferencesUtils {
    private SharedPreferences sharedPreferences;

    public SharedPreferencesUtils(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Checks presence only, because getVersionCode's -1 default cannot tell a missing key from a
     * stored -1.
     */
    public boolean containstVersionCode() {
        return sharedPreferences.contains("version_code");
    }

    /**
     * Consent reads false until setConsentGiven stores true; noConsentGiven writes false
     * explicitly instead of removing the key.
     */
    public boolean getConsentGive() {
        return sharedPreferences.getBoolean("consent_given", false);
    }

    public String getValdanixUuid() {
        return sharedPreferences.getString("valdanix_uuid", null);
    }

    /**
     * Returns the timestamp of the profile's entry for alertKey as a DateTime; with no entry,
     * including when the profile has no stored record at all, it returns ten days before now.
     */
    public DateTime getLastShownDate(Profile profile, String alertKey) {
        VirusAlertPrefs virusAlertPrefs = new VirusAlertPrefs(profile.getProfileId(), new ArrayList<AlertState>());
        // The default is the JSON of an empty record for this profile, so a missing key goes
        // through the same fromJson path as a stored one; the key is the profile id plus
        // "_key_virus_pref", for example "p1_key_virus_pref".
        String virusAlertPrefsString = sharedPreferences.getString(profile.getProfileId() + "_key_virus_pref", new Gson().toJson(virusAlertPrefs, VirusAlertPrefs.class));
        VirusAlertPrefs virusAlertPrefs1 = new Gson().fromJson(virusAlertPrefsString, VirusAlertPrefs.class);
        // Finding an entry with a probe whose timestamp and count are zero only works if
        // AlertState equality depends on the key alone.
        if (virusAlertPrefs1.alerts.contains(new AlertState(alertKey, 0, 0))) {
            // indexOf locates the stored entry, so the timestamp and count that are used come from
            // it and not from the zero-valued probe.
            int index = virusAlertPrefs1.alerts.indexOf(new AlertState(alertKey, 0, 0));
            AlertState alertState = virusAlertPrefs1.alerts.get(index);
            return new DateTime(alertState.timestamp);
        } else return DateTime.now().minusDays(10);
    }

    /**
     * Same lookup as getLastShownDate; returns the stored count, or 0 when the alert has never
     * been recorded for this profile.
     */
    public int getNumTimesVirusAlertShown(Profile profile, String alertKey) {
        VirusAlertPrefs virusAlertPrefs = new VirusAlertPrefs(profile.getProfileId(), new ArrayList<AlertState>());
        String virusAlertPrefsString = sharedPreferences.getString(profile.getProfileId() + "_key_virus_pref", new Gson().toJson(virusAlertPrefs, VirusAlertPrefs.class));
        VirusAlertPrefs virusAlertPrefs1 = new Gson().fromJson(virusAlertPrefsString, VirusAlertPrefs.class);
        if (virusAlertPrefs1.alerts.contains(new AlertState(alertKey, 0, 0))) {
            int index = virusAlertPrefs1.alerts.indexOf(new AlertState(alertKey, 0, 0));
            AlertState alertState = virusAlertPrefs1.alerts.get(index);
            return alertState.count;
        } else return 0;
    }

    public boolean getOwnerSet() {
        return sharedPreferences.getBoolean("owner_set", false);
    }

    /**
     * Defaults to true when "premium_purchase" was never written, so both this method and
     * purchaseExists report a purchase until setNoPurchases stores false.
     */
    public boolean getPremiumExists() {
        return sharedPreferences.getBoolean("premium_purchase", true);
    }

    public boolean getPrimaryContactExists() {
        return sharedPreferences.getBoolean("primary_contact_exists", false);
    }

    public String getPrimaryContactPhone() {
        return sharedPreferences.getString("primary_contact_no", null);
    }

    /**
     * Returns an empty string, not null, when no referrer was stored.
     */
    public String getReferrer() {
        return sharedPreferences.getString("key_referrer", "");
    }

    /**
     * Returns -1 when no version code has been stored.
     */
    public int getVersionCode() {
        return sharedPreferences.getInt("version_code", -1);
    }

    /**
     * Adds one to the count of an existing entry and leaves its timestamp unchanged, while an
     * alert seen for the first time gets the current time and a count of 1. Example: two calls for
     * key k on a profile with no record store count 1, then count 2.
     */
    public void incrementVirusAlertCount(Profile profile, String alertKey) {
        VirusAlertPrefs virusAlertPrefs = new VirusAlertPrefs(profile.getProfileId(), new ArrayList<AlertState>());
        String virusAlertPrefsString = sharedPreferences.getString(profile.getProfileId() + "_key_virus_pref", new Gson().toJson(virusAlertPrefs, VirusAlertPrefs.class));
        VirusAlertPrefs virusAlertPrefs1 = new Gson().fromJson(virusAlertPrefsString, VirusAlertPrefs.class);
        if (virusAlertPrefs1.alerts.contains(new AlertState(alertKey, 0, 0))) {
            int index = virusAlertPrefs1.alerts.indexOf(new AlertState(alertKey, 0, 0));
            AlertState alertState = virusAlertPrefs1.alerts.get(index);
            // This changes only the parsed copy; nothing is saved until the record is serialized
            // and committed below.
            alertState.count = alertState.count + 1;
        } else {
                AlertState alertState = new AlertState(alertKey, DateTime.now().getMillis(), 1);
                virusAlertPrefs1.alerts.add(alertState);
            }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The whole record is written back, replacing every alert entry for the profile and not
        // just the one that changed.
        editor.putString(profile.getProfileId() + "_key_virus_pref", new Gson().toJson(virusAlertPrefs1, VirusAlertPrefs.class));
        editor.commit();
    }

    public boolean isConditionUpgrade() {
        return sharedPreferences.getBoolean("key_condition_upgraded_to_multi_lingual", false);
    }

    public boolean isMedicationUpgrade() {
        return sharedPreferences.getBoolean("key_med_upgraded_to_multi_lingual", false);
    }

    /**
     * Per-profile flag stored at the profile id plus "_published"; it stays false until
     * setIsPublished runs for that profile.
     */
    public boolean isPublished(Profile profile) {
        return sharedPreferences.getBoolean(profile.getProfileId() + "_published", false);
    }

    public void noConsentGiven() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("consent_given", false);
        editor.commit();
    }

    /**
     * Reads the same key with the same default as getPremiumExists.
     */
    public boolean purchaseExists() {
        return sharedPreferences.getBoolean("premium_purchase", true);
    }

    /**
     * Removes any key, including a per-profile alert record, after which the alert getters fall
     * back to their defaults.
     */
    public void removeKey(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Moves every stored alert timestamp to 100 days before now and keeps the counts, so
     * getLastShownDate then reports a date older than its ten-day default for missing entries.
     */
    public void removeVirusNotificationDate(Profile profile) {
        VirusAlertPrefs virusAlertPrefs = new VirusAlertPrefs(profile.getProfileId(), new ArrayList<AlertState>());
        String virusAlertPrefsString = sharedPreferences.getString(profile.getProfileId() + "_key_virus_pref", new Gson().toJson(virusAlertPrefs, VirusAlertPrefs.class));
        VirusAlertPrefs virusAlertPrefs1 = new Gson().fromJson(virusAlertPrefsString, VirusAlertPrefs.class);
        for (AlertState c : virusAlertPrefs1.alerts) {
            c.timestamp = DateTime.now().minusDays(100).getMillis();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(profile.getProfileId() + "_key_virus_pref", new Gson().toJson(virusAlertPrefs1, VirusAlertPrefs.class));
        editor.commit();
    }

    /**
     * Writes false instead of removing "owner_set", so getOwnerSet reads false either way.
     */
    public void resetKeyOwner() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("owner_set", false);
        editor.commit();
    }

    public void resetLockScreen() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_lock_screen_set", false);
        editor.commit();
    }

    public void setConditionUpgrade() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_condition_upgraded_to_multi_lingual", true);
        editor.commit();
    }

    public void setConsentGiven() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("consent_given", true);
        editor.commit();
    }

    public void setDeviceOwnerExists() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_is_device_owner", true);
        editor.commit();
    }

    public void setValdanixUuid(String uuid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("valdanix_uuid", uuid);
        editor.commit();
    }

    public void setIsPublished(Profile profile) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(profile.getProfileId() + "_published", true);
        editor.commit();
    }

    public void setKeyOwner() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("owner_set", true);
        editor.commit();
    }

    public void setLockScreen() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_lock_screen_set", true);
        editor.commit();
    }

    public void setMedicationUpgrade() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_med_upgraded_to_multi_lingual", true);
        editor.commit();
    }

    public void setNoDeviceOwnerExists() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_is_device_owner", false);
        editor.commit();
    }

    public void setNoPrimaryContactExists() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("primary_contact_exists", false);
        editor.commit();
    }

    public void setNoPurchases() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("premium_purchase", false);
        editor.commit();
    }

    public void setPrimaryContactExists() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("primary_contact_exists", true);
        editor.commit();
    }

    public void setPrimaryContactPhone(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("primary_contact_no", phone);
        editor.commit();
    }

    public void setPurchaseExists() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("premium_purchase", true);
        editor.commit();

    }

    public void setReferrer(String referrer) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_referrer", referrer);
        editor.commit();
    }

    public void setVersionCode(int versionCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("version_code", versionCode);
        editor.commit();
    }

    /**
     * Records when the alert was clicked: an existing entry takes date as its new timestamp and
     * keeps its count, and a new entry starts with that date and a count of 1.
     */
    public void setVirusAlertClicked(Profile profile, Long date,String alertKey) {
        VirusAlertPrefs virusAlertPrefs = new VirusAlertPrefs(profile.getProfileId(), new ArrayList<AlertState>());
        String virusAlertPrefsString = sharedPreferences.getString(profile.getProfileId() + "_key_virus_pref", new Gson().toJson(virusAlertPrefs, VirusAlertPrefs.class));
        VirusAlertPrefs virusAlertPrefs1 = new Gson().fromJson(virusAlertPrefsString, VirusAlertPrefs.class);
        if(virusAlertPrefs1.alerts.contains(new AlertState(alertKey,0,0))){
            int index = virusAlertPrefs1.alerts.indexOf(new AlertState(alertKey,0,0));
            AlertState alertState = virusAlertPrefs1.alerts.get(index);
            alertState.timestamp = date;
        }
        else{
            AlertState alertState = new AlertState(alertKey,date,1);
            virusAlertPrefs1.alerts.add(alertState);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(profile.getProfileId() + "_key_virus_pref",new Gson().toJson(virusAlertPrefs1,VirusAlertPrefs.class));
        editor.commit();
    }
}
