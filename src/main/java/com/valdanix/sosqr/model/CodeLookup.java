/*
 * Holds a code string paired with an Api.Standard so the pair can be serialized by Gson and passed
 * between Android components as a Parcel. The Parcel constructor reads the fields in the same
 * order writeToParcel writes them: code first, then standard.
 */
package com.valdanix.sosqr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.valdanix.sosqr.api.Api;

public class CodeLookup implements Parcelable {

    @Expose
    private String code;
    @Expose
    private Api.Standard standard;

    /**
     * This Creator is raw, not generic. Android calls createFromParcel on the receiving side, and
     * it delegates to the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public CodeLookup createFromParcel(Parcel source) {
            return new CodeLookup(source);
        }

        @Override
        public CodeLookup[] newArray(int size) {
            return new CodeLookup[size];
        }
    };

    public CodeLookup() {

    }

    public CodeLookup(String code, String system, Api.Standard standard) {
        this.code = code;
        this.standard = standard;
    }

    public CodeLookup(Parcel in) {
        code = in.readString();
        // Passes Api.Standard's class loader so the nested Parcelable can be rebuilt. A null
        // standard written by writeParcelable reads back as null.
        standard = in.readParcelable(Api.Standard.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return code;
    }

    public Api.Standard getStandard() {
        return standard;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStandard(Api.Standard standard) {
        this.standard = standard;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeParcelable(standard, flags);
    }
}
