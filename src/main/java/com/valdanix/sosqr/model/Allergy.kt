/*
 * Holds one allergy as a name and a type. Gson reads and writes it as JSON under the AllergyName
 * and AllergyType keys, and Android components pass it around as a Parcelable. Equality and
 * hashing both lowercase the two fields first, so the two stay consistent in hash-based
 * collections. Parcelling writes name then type, and the Creator reads them back in that same
 * order through the two-argument constructor.
 */
package com.valdanix.sosqr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.EqualsBuilder
import java.util.Locale

class Allergy : Parcelable {

    /**
     * Null until a constructor or a Gson parse sets it; the no-argument constructor leaves both
     * fields null.
     */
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
     * "peanut". A null field matches only a null field.
     */
    override fun equals(o: Any?): Boolean {
        if (o !is Allergy) {
            return false
        }
        val rhs: Allergy = o
        val builder = EqualsBuilder()
        builder.append(name?.lowercase(Locale.getDefault()), rhs.name?.lowercase(Locale.getDefault()))
        builder.append(type?.lowercase(Locale.getDefault()), rhs.type?.lowercase(Locale.getDefault()))
        return builder.isEquals
    }

    /**
     * Hashes the same lowercased values that equals compares, so "Peanut"/"Food" and
     * "peanut"/"food" give the same hash, as equal objects must.
     */
    override fun hashCode(): Int {
        val builder = HashCodeBuilder()
        builder.append(name?.lowercase(Locale.getDefault()))
        builder.append(type?.lowercase(Locale.getDefault()))
        return builder.toHashCode()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(type)
    }


    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Allergy> {
        /**
         * Reads name and type in the order writeToParcel writes them.
         */
        override fun createFromParcel(parcel: Parcel): Allergy {
            return Allergy(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Allergy?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Allergy> = Creator()
    }
}
