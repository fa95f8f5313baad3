/*
 * Records an immunisation with a name, an item, an administered date string and a numeric id,
 * mapped to JSON by Gson. It fulfils AdministeredDate by exposing the stored date string. Equality
 * and hashing use only id, so two records with different names but the same id are equal.
 * Parcelling carries only an int marker, so a record read back from a Parcel has null strings and
 * id 0.
 */
package com.valdanix.sosqr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.EqualsBuilder

class Immunization : Parcelable, AdministeredDate {

    @SerializedName("ImmunizationName")
    @Expose
    var name: String? = null

    @SerializedName("ImmunizationItem")
    @Expose
    var item: String? = null

    @SerializedName("ImmunizationDate")
    @Expose
    private var administeredDateValue: String? = null

    override val administeredDate: String
        get() = administeredDateValue!!

    fun setAdministeredDate(administeredDate: String?) {
        administeredDateValue = administeredDate
    }

    @Expose
    var id: Long = 0

    constructor() {}

    constructor(item: String?) {
        this.item = item
    }

    /**
     * This is the only constructor that sets id. The others leave it at 0, so all such records
     * compare equal to one another.
     */
    constructor(id: Long) {
        this.id = id
    }

    override fun equals(o: Any?): Boolean {
        if (o !is Immunization) {
            return false
        }
        val rhs: Immunization = o
        val builder = EqualsBuilder()
        builder.append(id, rhs.id)
        return builder.isEquals
    }

    override fun hashCode(): Int {
        val builder = HashCodeBuilder()
        builder.append(id)
        return builder.toHashCode()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only a marker is written; the fields are not parcelled.
        out.writeInt(1)
    }


    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Immunization> {
        override fun createFromParcel(parcel: Parcel): Immunization {
            parcel.readInt()
            return Immunization()
        }

        override fun newArray(size: Int): Array<Immunization?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Immunization> = Creator()
    }
}
