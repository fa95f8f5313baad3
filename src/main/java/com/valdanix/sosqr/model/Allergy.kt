package com.valdanix.sosqr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.EqualsBuilder
import java.util.Locale

/**
 * Instances that are equal by value (see equals) also hash alike, so they can serve as set members
 * or map keys.
 */
class Allergy : Parcelable {

    @SerializedName("AllergyName")
    @Expose
    var name: String? = null
    @SerializedName("AllergyType")
    @Expose
    var type: String? = null

    constructor() {}

    constructor(name: String?) {
        this.name = name
    }

    constructor(name: String?, type: String?) {
        this.name = name
        this.type = type
    }

    /**
     * Case-insensitive match on both name and type in the default locale, so "Peanut" equals
     * "peanut". Both fields must be non-null on each side, or this throws NullPointerException.
     */
    override fun equals(o: Any?): Boolean {
        if (o !is Allergy) {
            return false
        }
        val rhs = o as Allergy?
        val builder = EqualsBuilder()
        builder.append(name!!.lowercase(Locale.getDefault()), rhs!!.name!!.lowercase(Locale.getDefault()))
        builder.append(type!!.lowercase(Locale.getDefault()), rhs.type!!.lowercase(Locale.getDefault()))
        return builder.isEquals
    }

    /**
     * Lowercases the same fields as equals, so equal objects get equal hashes. Null fields are
     * tolerated here.
     */
    override fun hashCode(): Int {
        val builder = HashCodeBuilder()
        builder.append(name?.lowercase(Locale.getDefault()))
        builder.append(type?.lowercase(Locale.getDefault()))
        return builder.toHashCode()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only a marker is written; the fields are not parcelled.
        out.writeInt(1)
    }


    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Allergy> {
        /**
         * Consumes the marker; the result has null name and type.
         */
        override fun createFromParcel(parcel: Parcel): Allergy {
            parcel.readInt()
            return Allergy()
        }

        override fun newArray(size: Int): Array<Allergy?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Allergy> = Creator()
    }
}
