/*
 * Holds one warning attached to a medication, with a type, a code and display text, filled by Gson
 * from JSON. As a Parcelable it round-trips only a single int marker, so a warning read back from
 * a Parcel has all three fields null.
 */
package com.valdanix.sosqr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

class DrugWarning : Parcelable {

    @Expose
    var type: String? = null

    @Expose
    var code: String? = null

    @Expose
    var display: String? = null

    constructor() {
    }

    constructor(`in`: Parcel) {
        code = `in`.readString()
        display = `in`.readString()
        type = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
      // Only a marker is written; the fields are not parcelled.
      out.writeInt(1)
    }


    class Creator : Parcelable.Creator<DrugWarning> {
        /**
         * Consumes the marker that writeToParcel wrote, so the parcel position stays aligned, then
         * returns an empty warning.
         */
        override fun createFromParcel(parcel: Parcel): DrugWarning {
            parcel.readInt()
            return DrugWarning()
        }

        override fun newArray(size: Int): Array<DrugWarning?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrugWarning> = Creator()
    }


}
