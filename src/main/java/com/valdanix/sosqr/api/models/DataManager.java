/*
 * Keeps the list of profiles and the one chosen as current, and it can replace or store that list
 * through a DataStore. Callers call decryptProfiles to load the list, change it with addProfile,
 * removeProfile and the device-owner methods, and then call saveProfiles to persist it. setProfile
 * picks the current profile from this same list, so it only finds profiles that were loaded or
 * added first.
 */
package com.valdanix.sosqr.api.models;

import com.google.gson.annotations.Expose;
import com.valdanix.sosqr.DataStore;
import com.valdanix.sosqr.api.ApiException;
import com.valdanix.sosqr.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class DataManager {

	@Expose
	private Profile currentProfile;
	@Expose
	private List<Profile> profiles;

	private DataStore dataStore;

	public DataManager(DataStore store) {
		this.dataStore = store;
		this.profiles = new ArrayList<Profile>();
	}

	/**
	 * contains uses Profile.equals, so a profile equal to one already held is not added again.
	 */
	public void addProfile(Profile profileToAdd) {
		if (!this.profiles.contains(profileToAdd)) {
			this.profiles.add(profileToAdd);
		}
	}

	/**
	 * The whole list is replaced by what the store returns, and currentProfile is not reset.
	 */
	public void decryptProfiles() throws ApiException {
		this.profiles = dataStore.loadProfiles();
	}

	public Profile getCurrentProfile() {
		return this.currentProfile;
	}

	public List<Profile> getProfiles() {
		return this.profiles;
	}

	public boolean isThereDeviceOwner() {
		boolean hasDeviceOwner = false;
		for (Profile profile : this.profiles) {
			if (profile.isDeviceOwner()) {
				hasDeviceOwner = true;
				break;
			}
		}
		return hasDeviceOwner;
	}

	public void removeProfile(Profile profileToRemove) {
		this.profiles.remove(profileToRemove);
	}

	/**
	 * Checks to make sure we only have one device owner.
	 */
	public void resetDeviceOwnerTo(String profileId) {
		// A profileId that matches no profile leaves every profile with the flag false.
		for (Profile currProfile : this.profiles) {
			if (currProfile.getProfileId().equals(profileId)) {
				currProfile.setDeviceOwner(true);
			} else {
				currProfile.setDeviceOwner(false);
			}
		}
	}

	public void saveProfiles() throws ApiException {
		this.dataStore.saveProfiles(this.profiles);
	}

	public void setNoDeviceOwner() {
		for (Profile currProfile : this.profiles) {
			currProfile.setDeviceOwner(false);
		}
	}

	/**
	 * indexOf compares with Profile.equals, so whether this matches depends on how Profile.equals
	 * treats a probe that carries only this id.
	 */
	public void setProfile(String profileId) {

		Profile findProfile = new Profile(profileId);
		int indexFound = this.profiles.indexOf(findProfile);
		if (indexFound == -1) {
			// An unknown id throws and leaves currentProfile as it was.
			throw new RuntimeException("Profile ID not found " + profileId);
		}

		this.currentProfile = this.profiles.get(indexFound);
	}
}
