/*
 * Holds one insurance record: member id, group id, carrier and insured party. Gson maps these to
 * the JSON keys InsID, InsGroupID, Carrier and Insured, and Android copies the record between
 * components as a Parcel. The four strings travel in one fixed order in both directions. No equals
 * is defined, so instances compare by identity.
 */
package com.valdanix.sosqr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Insurance implements Parcelable {

    @Expose @SerializedName("InsID")
    private String insId;
    @Expose @SerializedName("InsGroupID")
    private String groupID;
    @Expose @SerializedName("Carrier")
    private String carrier;
    @Expose @SerializedName("Insured")
    private String insured;

    public static final Creator<Insurance> CREATOR = new Creator<Insurance>() {
        @Override
        public Insurance createFromParcel(Parcel parcel) {
            return new Insurance(parcel);
        }

        @Override
        public Insurance[] newArray(int size) {
            return new Insurance[size];
        }
    };

    public Insurance(){

    }

    /**
     * Reads insId, groupID, carrier and insured in that order. Parcel fields are positional, so
     * this must stay in step with writeToParcel or each value lands in the wrong field.
     */
    private Insurance(Parcel parcel) {
        this.insId = parcel.readString();
        this.groupID = parcel.readString();
        this.carrier = parcel.readString();
        this.insured = parcel.readString();
    }

    /**
     * The flags value is not used; this only calls the private reader.
     */
    public Insurance(Parcel parcel, int flags) {
        this(parcel);
    }

    public String getCarrier() {
        return this.carrier;
    }

    public String getGroupID() {
        return this.groupID;
    }

    public String getInsId() {
        return this.insId;
    }

    public String getInsured() {
        return this.insured;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public void setInsured(String insured) {
        this.insured = insured;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.insId);
        parcel.writeString(this.groupID);
        parcel.writeString(this.carrier);
        parcel.writeString(this.insured);
    }
}
