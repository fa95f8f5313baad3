/*
 * A named medical device that Gson maps to the key DeviceName and Android passes between screens
 * as a Parcelable. Equality and hashing both work on the lower-cased name, so list lookups treat
 * names that differ only in case as one device.
 */
package com.valdanix.sosqr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Medical device or implant, stored under the JSON key DeviceName.
 */
public class Device implements Parcelable {

    @Expose @SerializedName("DeviceName")
    private String name;

    /**
     * The parcel holds the single name string that writeToParcel writes. Reading anything more or
     * anything else here would misalign the parcel.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel parcel) {
            return new Device(parcel.readString());
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * Gson fills in the name after it calls this empty constructor.
     */
    public Device() {

    }

    public Device(String name) {
        this.name = name;
    }

    /**
     * Names are compared after lower-casing, like the other named list entries, so the duplicate
     * check in DeviceActivity finds "Pacemaker" when "pacemaker" is listed.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Device)) {
            return false;
        }
        Device rhs = (Device) other;
        return new EqualsBuilder().append(this.name.toLowerCase(), rhs.name.toLowerCase()).isEquals();
    }

    @Override
    public int hashCode() {
        // The name is lower-cased here as it is in equals, so "Pacemaker" and "pacemaker" share a
        // hash bucket. A null name hashes as null.
        return new HashCodeBuilder()
                .append(this.name == null ? null : this.name.toLowerCase())
                .toHashCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
    }
}
