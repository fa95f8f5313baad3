/*
 * Wraps a single guideline code for Gson and compares it case-insensitively in the default locale.
 * Parcelling carries only an int marker, so a guideline read back from a Parcel has a null code.
 */
package com.valdanix.sosqr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.EqualsBuilder
import java.util.Locale

class Guideline : Parcelable {

    @Expose
    var code: String? = null

    constructor()

    constructor(code: String?) {
        this.code = code
    }

    /**
     * Lowercases both codes before comparing, so "ABC" equals "abc"; hashCode lowercases the same
     * way, which keeps the hashes of equal objects equal.
     */
    override fun equals(o: Any?): Boolean {
        if (o !is Guideline) {
            return false
        }
        val rhs: Guideline = o
        val builder = EqualsBuilder()
        builder.append(code!!.lowercase(Locale.getDefault()), rhs.code!!.lowercase(Locale.getDefault()))
        return builder.isEquals
    }

    override fun hashCode(): Int {
        val builder = HashCodeBuilder()
        builder.append(code?.lowercase(Locale.getDefault()))
        return builder.toHashCode()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only a marker is written; the fields are not parcelled.
        out.writeInt(1)
    }


    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Guideline> {
        /**
         * Reads the int marker so the parcel stays aligned for the next value, then returns a
         * guideline with no code.
         */
        override fun createFromParcel(parcel: Parcel): Guideline {
            parcel.readInt()
            return Guideline()
        }

        override fun newArray(size: Int): Array<Guideline?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Guideline> = Creator()
    }
}
