/*
 * Represents a medication keyed by an hx_code, with a proprietary name, source locale details, a
 * translation map and a list of drug warnings, all mapped to JSON by Gson. Equality compares
 * hxCode case-insensitively in the default locale, and hashing lowercases the same way, so equal
 * medications hash alike. Parcelling carries only an int marker, so a medication read back from a
 * Parcel has every field unset.
 */
package com.valdanix.sosqr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.EqualsBuilder
import java.util.Locale

class Medication : Parcelable {

    @SerializedName("hx_code")
    @Expose
    var hxCode: String? = null

    @SerializedName("proprietary_name")
    @Expose
    var proprietaryName: String? = null

    @SerializedName("source_locale")
    @Expose
    var sourceLocale: String? = null

    @SerializedName("source_locale_display")
    @Expose
    var sourceLocaleDisplay: String? = null

    @Expose
    var translations: HashMap<String, String>? = null

    @SerializedName("drug_warnings")
    @Expose
    private var drugWarningsValue: List<DrugWarning>? = null

    constructor() {}

    constructor(hxCode: String?) {
        this.hxCode = hxCode
    }

    /**
     * Callers never get null: when no list was set or parsed, the getter returns a new empty list,
     * which is not stored, so each read gives a fresh one.
     */
    val drugWarnings: List<DrugWarning>
        get() {
            return drugWarningsValue ?: ArrayList()
        }

    /**
     * Null is accepted here and reads back through drugWarnings as an empty list.
     */
    fun setDrugWarnings(drugWarnings: List<DrugWarning>?) {
        drugWarningsValue = drugWarnings
    }

    override fun equals(o: Any?): Boolean {
        if (o !is Medication) {
            return false
        }
        val rhs: Medication = o
        val builder = EqualsBuilder()
        builder.append(hxCode!!.lowercase(Locale.getDefault()), rhs.hxCode!!.lowercase(Locale.getDefault()))
        return builder.isEquals
    }

    override fun hashCode(): Int {
        val builder = HashCodeBuilder()
        builder.append(hxCode?.lowercase(Locale.getDefault()))
        return builder.toHashCode()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only a marker is written; the fields are not parcelled.
        out.writeInt(1)
    }


    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Medication> {
        /**
         * Consumes the marker so the parcel stays aligned, then returns a medication with no
         * fields set.
         */
        override fun createFromParcel(parcel: Parcel): Medication {
            parcel.readInt()
            return Medication()
        }

        override fun newArray(size: Int): Array<Medication?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Medication> = Creator()
    }
}
