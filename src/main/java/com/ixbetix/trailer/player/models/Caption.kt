/*
 * Holds one caption track's url, name and language and carries it through a Parcel, writing and
 * reading the three strings in one fixed order.
 */
package com.ixbetix.trailer.player.models

import android.os.Parcel
import android.os.Parcelable

data class Caption(
        val url: String,
        val name: String,
        val language: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(name)
        parcel.writeString(language)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Caption> {

            // Reads the strings back in the order writeToParcel wrote them, so swapping either
            // side would shift the fields.
            override fun createFromParcel(parcel: Parcel): Caption {
                return Caption(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Caption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
