/*
 * Holds one emergency profile as a Gson-mapped model: identity ids, a PIN, personal details,
 * per-field shield flags, and lists of allergies, conditions, medications, contacts and other
 * health records. Gson reads and writes the annotated fields using the serialized names as JSON
 * keys, and clone runs the same Gson instance both ways to copy a profile. Equality and hashing
 * rest on the local profileId alone, while the server id and PIN feed the derived key and number.
 * Photo and QR files kept in the app's files directory are removed by id.
 */
package com.valdanix.sosqr.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

import java.io.File
import java.util.Date

class Profile() : Parcelable {
    /**
     * Server-assigned id; getProfileKey and getProfileNumber index into it and throw if it is
     * null.
     */
    @SerializedName("ProfileID")
    @Expose
    var serverGeneratedProfileId: String? = null
    @SerializedName("ProfileName")
    @Expose
    var profileName: String? = null
    @SerializedName("ProfilePIN")
    @Expose
    var profilePIN: String? = null
    @SerializedName("ProfileImage")
    @Expose
    var profileImage: String? = null
    @SerializedName("Details")
    @Expose
    var details: DetailsModel? = DetailsModel()
    /**
     * Every shield flag starts true, so a profile built by the no-arg constructor, or parsed by
     * Gson from JSON lacking these keys, begins with all of these fields shielded.
     */
    @SerializedName("ShieldLast")
    @Expose
    var isShieldLast: Boolean = true
    @SerializedName("ShieldAddress")
    @Expose
    var isShieldAddress: Boolean = true
    @SerializedName("ShieldPhone")
    @Expose
    var isShieldPhone: Boolean = true
    @SerializedName("ShieldDob")
    @Expose
    var isShieldDob: Boolean = true
    @SerializedName("ShieldEmail")
    @Expose
    var isShieldEmail: Boolean = true
    @SerializedName("ShieldLastContact")
    @Expose
    var isShieldLastContact: Boolean = true
    @SerializedName("ShieldLastRep")
    @Expose
    var isShieldLastRep: Boolean = true
    @SerializedName("ShieldInsured1")
    @Expose
    var isShieldInsured: Boolean = true
    /**
     * Private with no accessor, so only code in this class can reach it; Gson still reads and
     * writes it by reflection.
     */
    @SerializedName("ShieldInsured2")
    @Expose
    private var shieldInsured2: Boolean = true
    @SerializedName("ShieldInsuranceID")
    @Expose
    var isShieldInsuranceID: Boolean = true
    @SerializedName("ShieldInsuranceGroup")
    @Expose
    var isShieldInsuranceGroup: Boolean = true
    @SerializedName("ProfileQR")
    @Expose
    var profileQr: String? = null
    /**
     * With no serialized name, Gson uses the field name as its JSON key; this local id is the sole
     * input to equals and hashCode.
     */
    @Expose
    var profileId: String? = null
    @SerializedName("Allergies")
    @Expose
    var allergies: ArrayList<Allergy>? = ArrayList()
    @SerializedName("Conditions")
    @Expose
    var conditions: ArrayList<Condition>? = ArrayList()
    @SerializedName("Medications")
    @Expose
    var medications: ArrayList<Medication>? = ArrayList()
    @SerializedName("RecordUpdated")
    @Expose
    var recordUpdated: String? = null
    @SerializedName("AlertExpiration")
    @Expose
    var alertExpiration: Date? = null

    // The list getters below replace a null list (e.g. left by Gson) with an empty one and keep it.
    @SerializedName("OtherHealthInfo")
    @Expose
    var otherHealthInfos: ArrayList<OtherHealthInfo>? = ArrayList()
        get() {
            if (field == null) field = ArrayList()
            return field!!
        }

    @SerializedName("Devices")
    @Expose
    var devices: ArrayList<Device>? = ArrayList()
        get() {
            if (field == null) field = ArrayList()
            return field!!
        }

    @SerializedName("SpecialNeeds")
    @Expose
    var specialNeeds: ArrayList<SpecialNeed>? = ArrayList()
        get() {
            if (field == null) field = ArrayList()
            return field!!
        }

    @SerializedName("Contacts")
    @Expose
    var contacts: ArrayList<EmergencyContact>? = ArrayList()
        get() {
            if (field == null) field = ArrayList()
            return field!!
        }

    @SerializedName("Representative")
    @Expose
    var representative: Representative? = Representative()

    @SerializedName("Physician")
    @Expose
    var physician: Physician? = Physician()

    @SerializedName("Insurance")
    @Expose
    var insurance: Insurance? = Insurance()

    @SerializedName("Immunizations")
    @Expose
    var immunizations: ArrayList<Immunization>? = ArrayList()

    /**
     * Like profileId, this has no serialized name, so its JSON key is the field name itself.
     */
    @Expose
    var guidelines: ArrayList<Guideline>? = ArrayList()
        get() {
            if (field == null) field = ArrayList()
            return field!!
        }

    @SerializedName("BloodType")
    @Expose
    var bloodType: String? = null

    @SerializedName("DeviceOwner")
    @Expose
    var isDeviceOwner: Boolean = false

    /**
     * Nullable because Gson may write null here; outside this class the value can only be set, to
     * true, through setPublished.
     */
    @Expose
    var isPublished: Boolean? = false
        private set

    /**
     * Sets only profileId; every other field keeps its declared default.
     */
    constructor(profileId: String?) : this() {
        this.profileId = profileId
    }

    // Deep copy via a JSON round trip.
    fun clone(gson: Gson): Profile {
        // The copy shares no list or nested object with this profile, so changes to it leave the
        // original as it was, and it equals the original when profileId survives the round trip.
        return gson.fromJson(gson.toJson(this), Profile::class.java)
    }

    /**
     * Each deletion has its own try, so a failure on the photo still lets the QR file be removed;
     * exceptions and the delete result are dropped. File names come from the argument, not from
     * the profileId field.
     */
    fun deletePhotoFiles(context: Context, profileId: String) {
        try {
            val file = File(context.filesDir, "$profileId.jpg")
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
        }

        try {
            val file = File(context.filesDir, "$profileId.qr")
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Two profiles match when their profileId values match, including when both are null; every
     * other field is ignored.
     */
    override fun equals(`object`: Any?): Boolean {
        if ((`object` !is Profile)) {
            return false
        }
        val rhs = `object`
        val equalsHelper = EqualsBuilder()
        equalsHelper.append(this.profileId, rhs.profileId)
        return equalsHelper.isEquals
    }

    /**
     * Hashes the same single field that equals compares, so equal profiles always give equal hash
     * codes.
     */
    override fun hashCode(): Int {
        val hashCodeHelper = HashCodeBuilder()
        hashCodeHelper.append(profileId)
        return hashCodeHelper.toHashCode()
    }

    // Key made of fixed character positions of the server id and the PIN.
    fun getProfileKey(): String? {
        // Throws if the server id is null or shorter than 54 characters, or if the PIN is null or
        // shorter than 3; otherwise the result is always five characters in this order.
        return serverGeneratedProfileId!![41].toString() + profilePIN!![2].toString()+ serverGeneratedProfileId!![13].toString()+ serverGeneratedProfileId!![53].toString()+ profilePIN!![0].toString()
    }

    // Last five characters of the server id.
    fun getProfileNumber(): String? {
        // For an id "ABCDEFGH" of length 8, startIndex is 3 and the result is "DEFGH"; ids shorter
        // than five characters give a negative index and throw.
        val startIndex = serverGeneratedProfileId!!.length - 5
        return serverGeneratedProfileId!!.substring(startIndex)
    }

    fun setPublished() {
        isPublished = true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Profile> = object : Parcelable.Creator<Profile> {
            override fun createFromParcel(parcel: Parcel): Profile {
                parcel.readInt()
                return Profile()
            }

            override fun newArray(size: Int): Array<Profile?> {
                return Array(size) { null }
            }
        }
    }
}
