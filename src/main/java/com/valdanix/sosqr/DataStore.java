/*
 * Reads the profile list from an encrypted profiles.enc file under the app's files directory and
 * writes it back through the cipher and context held by the Api. loadProfiles decrypts and parses
 * the file, then runs two upgrades, each until its preference flag is set. These upgrades replace
 * each profile's medications and conditions with Api lookup results and rewrite the file. Loaded
 * profiles are also indexed by id in a static map. loadLegacyProfile parses older length-prefixed
 * profile files without needing an instance.
 */
package com.valdanix.sosqr;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.ApiException;
import com.valdanix.sosqr.api.ModelJsonAdapter;
import com.valdanix.sosqr.model.Condition;
import com.valdanix.sosqr.model.Medication;
import com.valdanix.sosqr.model.OldProfile;
import com.valdanix.sosqr.model.Profile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DataStore
{
  public Api api;

  /**
   * Static and shared: each successful load adds or replaces entries by profile id, and nothing
   * here removes them.
   */
  public static HashMap<String, Profile> legacyProfiles = new HashMap<>();

  public DataStore(Api api)
  {
    this.api = api;
  }

  public final List<Profile> loadProfiles() throws ApiException
  {
    try
    {
      File profiles = new File(api.context.getFilesDir(), "profiles.enc");

      // No file yet means no profiles: an empty list is returned and the upgrade flags stay unset.
      if (!profiles.exists())
      {
        return new ArrayList<>();
      }
      else
      {
        String profilesStr = api.cipher.decryptFile(profiles);

        Type profilesType = new TypeToken<List<Profile>>()
        {
        }.getType();

        Gson reader = profileReader();

        List<Profile> loadedProfiles = reader.fromJson(profilesStr, profilesType);

        boolean isMedicationUpgrade = api.preferencesUtils.isMedicationUpgrade();
        boolean isConditionUpgrade = api.preferencesUtils.isConditionUpgrade();

        // A failed lookup leaves that profile's medications as read, and the flag is still set
        // afterwards, so that profile is not retried.
        if (!isMedicationUpgrade)
        {
          for (Profile loadedProfile : loadedProfiles)
          {
            if (loadedProfile.getMedications().size() > 0)
            {
              try
              {
                ArrayList<Medication> medications = api.lookupMedications(loadedProfile.getMedications());
                loadedProfile.setMedications(medications);
              }
              catch (ApiException ignored)
              {
              }
            }
          }

          // If this save fails the method throws before the flag is set, so the upgrade runs again
          // on the next load.
          saveProfiles(loadedProfiles);

          api.preferencesUtils.setMedicationUpgrade();
        }

        // Independent of the medication step; with both pending, the file is written twice.
        if (!isConditionUpgrade)
        {
          for (Profile loadedProfile : loadedProfiles)
          {
            if (loadedProfile.getConditions().size() > 0)
            {
              try
              {
                ArrayList<Condition> conditions = api.lookupConditions(loadedProfile.getConditions());
                loadedProfile.setConditions(conditions);
              }
              catch (ApiException ignored)
              {
              }
            }
          }

          saveProfiles(loadedProfiles);
          api.preferencesUtils.setConditionUpgrade();
        }

        for (Profile loadedProfile : loadedProfiles)
        {
          legacyProfiles.put(loadedProfile.getProfileId(), loadedProfile);
        }

        return loadedProfiles;
      }
    }
    catch (Exception ex)
    {
      // Decryption, parsing and upgrade-save failures all become an ApiException carrying the
      // original message.
      throw new ApiException(-2, ex.getMessage());
    }
  }

  /**
   * Reads profiles in the current and in the older medication and condition layouts; the legacy
   * migration reads with it too.
   */
  public static Gson profileReader()
  {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(Medication.class, new ModelJsonAdapter(new Gson(), new JsonParser(), 1));
    gsonBuilder.registerTypeAdapter(Condition.class, new ModelJsonAdapter(new Gson(), new JsonParser(), 0));
    return gsonBuilder.create();
  }

  /**
   * Writes the whole list as plain Gson JSON through the cipher; encryption or write failures
   * become ApiException.
   */
  public final void saveProfiles(List<Profile> profiles) throws ApiException
  {
    Gson gson = new Gson();

    Type profilesType = new TypeToken<List<Profile>>()
    {
    }.getType();

    String profilesStr = gson.toJson(profiles, profilesType);

    try
    {
      api.cipher.encryptToFile(api.context, profilesStr);
    }
    catch (Exception ex)
    {
      throw new ApiException(-2, ex.getMessage());
    }
  }

  /**
   * Reads the older format: readInt takes a big-endian length, and the bytes are decoded with the
   * platform charset. Missing, truncated or unparsable files give null.
   */
  public static OldProfile loadLegacyProfile(File profileFile)
  {
    if (profileFile.exists())
    {
      try (DataInputStream dis = new DataInputStream(new FileInputStream(profileFile)))
      {

        // the file holds a length prefix followed by the JSON bytes
        int size = dis.readInt();
        byte[] buffer = new byte[size];

        dis.readFully(buffer);
        String profileStr = new String(buffer);

        Gson gson = new Gson();

        return gson.fromJson(profileStr, new TypeToken<OldProfile>()
        {
        }.getType());
      }
      catch (Exception ex)
      {
      }
    }

    return null;
  }
}
