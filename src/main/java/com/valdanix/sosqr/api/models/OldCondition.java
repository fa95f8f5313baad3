/*
 * Stores a condition's name and index, mapped by Gson from ConditionName and ConditionIndex, and
 * it can be passed between Android components as a Parcelable. Two conditions are equal when their
 * names match without regard to case, so the index plays no part in equality.
 */
package com.valdanix.sosqr.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class OldCondition implements Parcelable {

	@Expose
	@SerializedName("ConditionName")
	private String name;

	@Expose
	@SerializedName("ConditionIndex")
	private String index;

	public OldCondition() {
	}

	/**
	 * Reads name and then index, the same order writeToParcel writes them.
	 */
	private OldCondition(Parcel in) {
		this.name = in.readString();
		this.index = in.readString();
	}

	/**
	 * Only the name is set here, and index stays null.
	 */
	public OldCondition(String condition) {
		this.name = condition;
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
		if (!(arg0 instanceof OldCondition)) {
			return false;
		}
		OldCondition obtainedCondition = (OldCondition) arg0;
		EqualsBuilder equals = new EqualsBuilder();
		equals.append(this.name.toLowerCase(),
				obtainedCondition.name.toLowerCase());
		return equals.isEquals();
	}

	public String getIndex() {
		return this.index;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * The hash comes from the name alone, so changing the index does not change it.
	 */
	@Override
	public int hashCode() {
		HashCodeBuilder hashCode = new HashCodeBuilder();
		hashCode.append(this.name);
		return hashCode.toHashCode();
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void writeToParcel(Parcel outParcel, int flags) {
		outParcel.writeString(this.name);
		outParcel.writeString(this.index);
	}

	/**
	 * Android uses CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<OldCondition> CREATOR = new Creator<OldCondition>() {
		@Override
		public OldCondition createFromParcel(Parcel in) {
			return new OldCondition(in);
		}

		@Override
		public OldCondition[] newArray(int size) {
			return new OldCondition[size];
		}
	};
}
