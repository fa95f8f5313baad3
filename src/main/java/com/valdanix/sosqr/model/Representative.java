/*
 * Holds one representative's name, relationship, two phone numbers and an Advance flag. Gson maps
 * these to the keys FirstName, LastName, Relationship, Phone1, Phone2 and Advance, and Android
 * passes the object between components as a Parcel. The Java names differ from the JSON keys:
 * Phone1 fills mobilePhoneNumber and Phone2 fills otherPhoneNumber. No equals is defined, so
 * instances compare by identity.
 */
package com.valdanix.sosqr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Representative implements Parcelable {

    @Expose @SerializedName("FirstName")
    private String firstName;
    @Expose @SerializedName("LastName")
    private String lastName;
    @Expose @SerializedName("Relationship")
    private String relationship;
    @Expose  @SerializedName("Phone1")
    private String mobilePhoneNumber;
    @Expose  @SerializedName("Phone2")
    private String otherPhoneNumber;
    /**
     * A primitive boolean, so JSON without an Advance key leaves it false, not null.
     */
    @Expose  @SerializedName("Advance")
    private boolean advance;

    public Representative() {

    }

    public static final Parcelable.Creator<Representative> CREATOR = new Creator<Representative>() {
        @Override
        public Representative createFromParcel(Parcel parcel) {
            return new Representative(parcel);
        }

        @Override
        public Representative[] newArray(int size) {
            return new Representative[size];
        }
    };

    /**
     * Reads five strings and then one byte, in the same order writeToParcel writes them. A
     * mismatch between the two would shift every later field.
     */
    private Representative(Parcel parcel) {
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.relationship = parcel.readString();
        this.mobilePhoneNumber = parcel.readString();
        this.otherPhoneNumber = parcel.readString();
        // Any non-zero byte counts as true, which matches the 1 written for true.
        this.advance = parcel.readByte() != 0;
    }

    /**
     * The flags are ignored; this only delegates to the private reader.
     */
    public Representative(Parcel parcel, int flags) {
        this(parcel);
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getMobilePhoneNumber() {
        return this.mobilePhoneNumber;
    }

    public String getOtherPhoneNumber() {
        return otherPhoneNumber;
    }

    public String getRelationship() {
        return this.relationship;
    }

    public boolean isAdvance() {
        return this.advance;
    }

    public void setAdvance(boolean advance) {
        this.advance = advance;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setOtherPhoneNumber(String otherPhoneNumber) {
        this.otherPhoneNumber = otherPhoneNumber;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.relationship);
        parcel.writeString(this.mobilePhoneNumber);
        parcel.writeString(this.otherPhoneNumber);
        parcel.writeByte(advance ? (byte)1 : (byte)0);
    }
}
