/*
 * Carries the text, two links, titles, dismiss label and id of an alert as an immutable value that
 * Android components can pass to one another in a Parcel.
 */
package com.valdanix.sosqr.model

import android.os.Parcel
import android.os.Parcelable

data class VirusAlertData(
    val text: String,
    val url: String,
    val title: String,
    val subTitle: String,
    val linkText: String,
    val dismissButtonText: String,
    val id: String,
    val linkText2: String = "",
    val url2: String = ""
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes all nine strings in constructor order; createFromParcel reads them back in that exact
     * order, so a change to one side must be made on the other too.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(url)
        out.writeString(title)
        out.writeString(subTitle)
        out.writeString(linkText)
        out.writeString(dismissButtonText)
        out.writeString(id)
        out.writeString(linkText2)
        out.writeString(url2)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VirusAlertData> = object : Parcelable.Creator<VirusAlertData> {
            // Each read is asserted non-null, so a Parcel holding null at any of these positions
            // throws; values written by writeToParcel are never null, because every property is a
            // non-null String.
            override fun createFromParcel(parcel: Parcel) = VirusAlertData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<VirusAlertData?> = arrayOfNulls(size)
        }
    }
}
