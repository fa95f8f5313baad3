/*
 * Stores a medication's HxCode and display name, mapped by Gson from HxCode and
 * DrugNameAppDisplay, and it can be passed between Android components as a Parcelable. Two
 * medications are equal when their names match without regard to case, so hxCode plays no part in
 * equality.
 */
package com.valdanix.sosqr.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class OldMedication implements Parcelable {

	@Expose
	@SerializedName("HxCode")
	private String hxCode;

	@Expose
	@SerializedName("DrugNameAppDisplay")
	private String name;

	public OldMedication() {
	}

	/**
	 * Reads hxCode and then name, the same order writeToParcel writes them.
	 */
	private OldMedication(Parcel in) {
		this.hxCode = in.readString();
		this.name = in.readString();
	}

	/**
	 * Only the name is set here, and hxCode stays null.
	 */
	public OldMedication(String med) {
		this.name = med;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The comparison lowercases both names, so a null name on either side throws a
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object arg0) {
		if (!(arg0 instanceof OldMedication)) {
			return false;
		}
		OldMedication obtainedMedication = (OldMedication) arg0;
		EqualsBuilder equals = new EqualsBuilder();
		equals.append(this.name.toLowerCase(),
				obtainedMedication.name.toLowerCase());
		return equals.isEquals();
	}

	public String getHxCode() {
		return hxCode;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * The hash comes from the name alone, so changing hxCode does not change it.
	 */
	@Override
	public int hashCode() {
		HashCodeBuilder hashCode = new HashCodeBuilder();
		hashCode.append(this.name);
		return hashCode.toHashCode();
	}

	public void setHxCode(String hxCode) {
		this.hxCode = hxCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void writeToParcel(Parcel outParcel, int flags) {
		outParcel.writeString(this.hxCode);
		outParcel.writeString(this.name);
	}

	/**
	 * Android uses CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<OldMedication> CREATOR = new Creator<OldMedication>() {
		@Override
		public OldMedication createFromParcel(Parcel in) {
			return new OldMedication(in);
		}

		@Override
		public OldMedication[] newArray(int size) {
			return new OldMedication[size];
		}
	};
}
