/*
 * Represents one emergency contact that Gson maps to JSON keys such as EmergFirstName and Primary,
 * and that Android passes between components as a Parcel. Identity rests on contactId alone:
 * equals and hashCode ignore names, phones and flags, so two records with the same id but
 * different details count as the same contact. writeToParcel and the private Parcel constructor
 * must keep the same field order: the id, then six strings, then the two flags as bytes.
 */
package com.valdanix.sosqr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EmergencyContact implements Parcelable {

    /**
     * Has no SerializedName, so Gson uses the field name contactId as its JSON key.
     */
    @Expose
    private long contactId;
    @Expose @SerializedName("EmergFirstName")
    private String firstName;
    @Expose @SerializedName("EmergLastName")
    private String lastName;
    @Expose @SerializedName("EmergEmail")
    private String email;
    @Expose @SerializedName("EmergPhone1")
    private String phone1;
    @Expose @SerializedName("EmergPhone2")
    private String phone2;
    @Expose @SerializedName("EmergRelationship")
    private String relation;
    /**
     * Both flags start true. Gson calls the no-arg constructor, which runs these initializers, so
     * objects built from JSON or from code keep true unless a value is supplied.
     */
    @Expose @SerializedName("ShieldLastContact")
    private boolean shieldLastContact = true;
    @Expose @SerializedName("Primary")
    private boolean primary = true;


    /**
     * Sets only the id; every string stays null and both flags keep their true defaults.
     */
    public EmergencyContact(long contactId) {
        this.contactId = contactId;
    }

    public static final Creator<EmergencyContact> CREATOR = new Creator<EmergencyContact>() {
        @Override
        public EmergencyContact createFromParcel(Parcel parcel) {
            return new EmergencyContact(parcel);
        }

        @Override
        public EmergencyContact[] newArray(int size) {
            return new EmergencyContact[size];
        }
    };

    public EmergencyContact(){

    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side without the other shifts
     * every later field.
     */
    private EmergencyContact(Parcel parcel) {
        this.contactId = parcel.readLong();
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.email = parcel.readString();
        this.phone1 = parcel.readString();
        this.phone2 = parcel.readString();
        this.relation = parcel.readString();
        // Any non-zero byte decodes as true, which matches the 1 written for true.
        this.shieldLastContact = parcel.readByte() != 0;
        this.primary = parcel.readByte() != 0;
    }

    /**
     * The flags argument is not used; this only delegates to the private reader.
     */
    public EmergencyContact(Parcel parcel, int flags) {
        this(parcel);
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof EmergencyContact)) {
            return false;
        }
        EmergencyContact rhs = (EmergencyContact)other;
        // Compares contactId only. For example, two contacts with id 7 but different phone numbers
        // are equal.
        return new EqualsBuilder()
                .append(this.contactId, rhs.contactId)
                .isEquals();
    }

    public long getContactId() {
        return this.contactId;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getPhone1() {
        return this.phone1;
    }

    public String getPhone2() {
        return this.phone2;
    }

    public String getRelation() {
        return this.relation;
    }

    @Override
    public int hashCode() {
        // Built from contactId alone, which keeps it consistent with equals.
        return new HashCodeBuilder()
                .append(this.contactId)
                .append(this.contactId)
                .toHashCode();
    }

    public boolean isPrimary() {
        return this.primary;
    }

    public boolean isShieldLastContact() {
        return this.shieldLastContact;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setShieldLastContact(boolean shieldLastContact) {
        this.shieldLastContact = shieldLastContact;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.contactId);
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.email);
        parcel.writeString(this.phone1);
        parcel.writeString(this.phone2);
        parcel.writeString(this.relation);
        // Each boolean is written as one byte: 1 for true, 0 for false.
        parcel.writeByte(this.shieldLastContact ? (byte)1 : (byte)0);
        parcel.writeByte(this.primary ? (byte)1 : (byte)0);
    }
}
