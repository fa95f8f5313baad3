/*
 * Wraps one key string that Gson fills from the exposed key member and that moves between Android
 * components as a Parcelable. The parcel holds only that string, which writeToParcel writes and
 * the Parcel constructor reads back through CREATOR.
 */
package com.valdanix.sosqr.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ValdanixKey implements Parcelable {

	@Expose
	private String key;

	/**
	 * Leaves key null until Gson or setKey fills it.
	 */
	public ValdanixKey() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String keyValue) {
		this.key = keyValue;
	}

	/**
	 * Writes one string only. ValdanixKey(Parcel) must read it back in the same way.
	 */
	@Override
	public void writeToParcel(Parcel outParcel, int flags) {
		outParcel.writeString(this.key);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ValdanixKey createFromParcel(Parcel in) {
			return new ValdanixKey(in);
		}

		public ValdanixKey[] newArray(int size) {
			return new ValdanixKey[size];
		}
	};

	public ValdanixKey(Parcel in) {
		this.key = in.readString();
	}
}
