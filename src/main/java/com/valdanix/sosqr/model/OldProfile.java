/*
 * Models a whole profile as loosely typed data: flags, identifiers, and many sections held as a
 * HashMap or a list of HashMaps (contacts, insurance, medications and so on) whose keys are filled
 * elsewhere. Besides this plain data for Gson it has one helper, deleteFiles, which removes the
 * profile's stored image, QR and profile files from internal storage. Each constructor sets
 * ProfileName. The no-arg constructor uses the current epoch time in milliseconds as a decimal
 * string, so two profiles built in the same millisecond get the same name.
 */
package com.valdanix.sosqr.model;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OldProfile {

    @Expose
    private static final String TAG = "Profile";
    @Expose
    public Date AlertExpiration;
    @Expose
    public boolean DeviceOwner;
    @Expose
    public String RecordUpdated;
    @Expose
    private String ProfileID;
    @Expose
    private String ProfilePIN;
    @Expose
    public String ProfileImage;
    @Expose
    public String ProfileQR;
    /**
     * Each Shield flag starts true and stays so until something sets it false.
     */
    @Expose
    public boolean ShieldLast = true;
    @Expose
    public boolean ShieldAddress = true;
    @Expose
    public boolean ShieldPhone = true;
    @Expose
    public boolean ShieldDob = true;
    @Expose
    public boolean ShieldEmail = true;
    @Expose
    public boolean ShieldLastContact = true;
    @Expose
    public boolean ShieldLastRep = true;
    @Expose
    public boolean ShieldInsured1 = true;
    @Expose
    public boolean ShieldInsured2 = true;
    @Expose
    public boolean ShieldInsuranceID = true;
    @Expose
    public boolean ShieldInsuranceGroup = true;
    /**
     * The map sections start empty, so callers can put entries into them at once. The list
     * sections start null until they are assigned.
     */
    @Expose
    public HashMap<String, String> Representative = new HashMap<>();
    @Expose
    public List<HashMap<String, String>> Contacts;
    @Expose
    public HashMap<String, String> Insurance = new HashMap<>();
    @Expose
    public HashMap<String, String> Insurance2 = new HashMap<>();
    @Expose
    public HashMap<String, String> Physician = new HashMap<>();
    @Expose
    public HashMap<String, String> Details = new HashMap<>();
    @Expose
    public List<HashMap<String, String>> Devices;
    public List<HashMap<String, String>> Allergies;
    @Expose
    public List<HashMap<String, String>> Medications;
    @Expose
    public List<HashMap<String, String>> Immunizations;
    @Expose
    public List<HashMap<String, String>> Conditions;
    @Expose
    public List<HashMap<String, String>> SpecialNeeds;
    @Expose
    public List<HashMap<String, String>> OtherHealthInfo;
    @Expose
    public String BloodType;
    @Expose
    public String ProfileName;

    public OldProfile() {
        ProfileName = String.valueOf(System.currentTimeMillis());
    }

    public OldProfile(String profileName) {
        this.ProfileName = profileName;
    }

    // Deletes the profile's .jpg, .qr and .prof files from the app's files directory
    public void deleteFiles(Context context, String profileId) {
        // Each deletion sits in its own try, so a failure on one file still lets the next be
        // tried. Nothing is reported back to the caller.
        try {
            // Uses the profileId argument, not the ProfileID field. For example, "abc" targets
            // abc.jpg, abc.qr and abc.prof under getFilesDir().
            File image = new File(context.getFilesDir(), profileId + ".jpg");
            if (image.exists()) {
                image.delete();
            }
        } catch (Exception e) {
            // ignored
        }

        try {
            String qrId = profileId + ".qr";
            File qrFile = new File(context.getFilesDir(), qrId);
            if (qrFile.exists()) {
                qrFile.delete();
            }
        } catch (Exception e) {
            // ignored
        }

        try {
            String profId = profileId + ".prof";
            File profFile = new File(context.getFilesDir(), profId);
            if (profFile.exists()) {
                profFile.delete();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    public String getProfileID() {
        return ProfileID;
    }

    public String getProfilePIN() {
        return ProfilePIN;
    }

    public void setProfileID(String id) {
        this.ProfileID = id;
    }

    public void setProfilePIN(String pin) {
        this.ProfilePIN = pin;
    }
}
