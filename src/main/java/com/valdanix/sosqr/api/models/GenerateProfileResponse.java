/*
 * Receives the profile_id, profile_pin and profile_secret members of a JSON response through Gson
 * as three strings. The getters and setters do no checks, and a member missing from the JSON stays
 * null.
 */
package com.valdanix.sosqr.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenerateProfileResponse {

	@Expose
	@SerializedName("profile_id")
	private String profileId;

	@Expose
	@SerializedName("profile_pin")
	private String profilePin;

	@Expose
	@SerializedName("profile_secret")
	private String profileSecret;

	public String getProfileId() {
		return profileId;
	}

	public String getProfilePin() {
		return profilePin;
	}

	public String getProfileSecret() {
		return profileSecret;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public void setProfilePin(String profilePin) {
		this.profilePin = profilePin;
	}

	public void setProfileSecret(String profileSecret) {
		this.profileSecret = profileSecret;
	}

}
