/*
 * Wraps one free-text health note, read from the JSON key OtherInfo, and passes it between Android
 * components as a Parcel holding a single string. Equality ignores case, so "Asthma" and "asthma"
 * are the same entry. hashCode lowercases the name the same way, so equal entries hash alike.
 */
package com.valdanix.sosqr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class OtherHealthInfo implements Parcelable {

    @Expose @SerializedName("OtherInfo")
    private String name;

    public static final Creator<OtherHealthInfo> CREATOR = new Creator<OtherHealthInfo>() {
        @Override
        public  OtherHealthInfo createFromParcel(Parcel parcel) {
            return new OtherHealthInfo(parcel);
        }

        @Override
        public OtherHealthInfo[] newArray(int size) {
            return new OtherHealthInfo[size];
        }
    };

    public OtherHealthInfo() {

    }

    public OtherHealthInfo(String name) {
        this.name = name;
    }

    private OtherHealthInfo(Parcel in) {
        this.name = in.readString();
    }

    /**
     * The flags are not used; this only delegates to the private reader.
     */
    public OtherHealthInfo(Parcel in, int flags) {
        this(in);
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof OtherHealthInfo)) {
            return false;
        }
        OtherHealthInfo rhs = (OtherHealthInfo)other;
        // Both names are lowercased before the comparison, so each must be non-null when equals is
        // called.
        return new EqualsBuilder().append(this.name.toLowerCase(),rhs.name.toLowerCase()).isEquals();
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // A null name is hashed as null instead of being lowercased, so an entry without a name
        // can still go into a hash set.
        return new HashCodeBuilder()
                .append(this.name == null ? null : this.name.toLowerCase())
                .toHashCode();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
    }
}
