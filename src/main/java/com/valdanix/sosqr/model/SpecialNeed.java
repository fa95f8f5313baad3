/*
 * Wraps one special need as a single name, read from the JSON key SpecialNeed and carried in a
 * Parcel as one string. Equality and hashing both use the lowercased name, so "Wheelchair" and
 * "wheelchair" count as one entry in a set.
 */
package com.valdanix.sosqr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SpecialNeed implements Parcelable {

    @Expose @SerializedName("SpecialNeed")
    private String name;

    public static final Creator<SpecialNeed> CREATOR = new Creator<SpecialNeed>(){
        @Override
        public SpecialNeed createFromParcel(Parcel parcel) {
            return new SpecialNeed(parcel);
        }

        @Override
        public SpecialNeed[] newArray(int size) {
            return new SpecialNeed[size];
        }
    };

    public SpecialNeed(){

    }

    public SpecialNeed(String name) {
        this.name = name;
    }

    private SpecialNeed(Parcel in) {
        this.name = in.readString();
    }

    /**
     * The flags are unused; this only delegates to the private reader.
     */
    public SpecialNeed(Parcel in, int flags) {
        this(in);
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof SpecialNeed)) {
            return false;
        }
        SpecialNeed rhs = (SpecialNeed)other;
        // Lowercases both names, so each must be set before equals runs.
        return new EqualsBuilder().append(this.name.toLowerCase(),rhs.name.toLowerCase()).isEquals();
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // A null name becomes a null hash input instead of throwing, so an entry without a name
        // can still be hashed.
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
