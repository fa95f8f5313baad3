/*
 * Represents a medical condition keyed by an hx_code, with further codes, translation and source
 * maps, and a list of warnings, all mapped to JSON by Gson. Identity rests on hxCode alone, so two
 * conditions with the same code but different warnings compare equal and hash alike. A Condition
 * goes through a Parcel as one JSON string. writeToParcel serialises the whole object with Gson
 * and the Creator parses it back, so the parcelled form carries whatever Gson serialises.
 */
package com.valdanix.sosqr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.EqualsBuilder
import java.util.Locale

class Condition : Parcelable {

    /**
     * Defaults to the string "true" when the object is built through one of its constructors.
     */
    @SerializedName("found")
    @Expose
    var found: String = "true"

    @SerializedName("hx_code")
    @Expose
    var hxCode: String? = null

    @SerializedName("meddra_code")
    @Expose
    var meddraCode: String? = null

    @SerializedName("snomed_code")
    @Expose
    var snomedCode: String? = null

    @Expose
    var translations: HashMap<String, String>? = null

    @Expose
    var sources: HashMap<String, String>? = null

    @SerializedName("warnings")
    @Expose
    private var conditionWarningsValue: List<ConditionWarning>? = null

    constructor() {}

    constructor(hxCode: String?) {
        this.hxCode = hxCode
    }

    /**
     * Callers never get null: when no warnings were set or parsed, the getter returns a new empty
     * list each time, and that list is not stored.
     */
    val conditionWarnings: List<ConditionWarning>
        get() {
            return conditionWarningsValue ?: ArrayList<ConditionWarning>()
        }

    /**
     * Null is accepted here, and the getter then reports it as an empty list.
     */
    fun setConditionWarnings(conditionWarnings: List<ConditionWarning>?) {
        this.conditionWarningsValue = conditionWarnings
    }

    /**
     * Identity is hxCode alone, compared case-insensitively in the default locale; translations,
     * sources and warnings are ignored. A null hxCode matches only a null hxCode.
     */
    override fun equals(o: Any?): Boolean {
        if (o !is Condition) {
            return false
        }
        val rhs: Condition = o
        val builder = EqualsBuilder()
        builder.append(hxCode?.lowercase(Locale.getDefault()), rhs.hxCode?.lowercase(Locale.getDefault()))
        return builder.isEquals
    }

    /**
     * Matches equals: only the lowercased hxCode feeds the hash, so "ABC1" and "abc1" hash alike.
     */
    override fun hashCode(): Int {
        val builder = HashCodeBuilder()
        builder.append(hxCode?.lowercase(Locale.getDefault()))
        return builder.toHashCode()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // All fields, warnings included, go in as the JSON text Gson makes of them.
        out.writeString(Gson().toJson(this))
    }


    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Condition> {
        /**
         * Rebuilds the condition from the single JSON string that writeToParcel wrote; no other
         * value is read.
         */
        override fun createFromParcel(parcel: Parcel): Condition {
            return Gson().fromJson(parcel.readString(), Condition::class.java)
        }

        override fun newArray(size: Int): Array<Condition?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Condition> = Creator()
    }
}
