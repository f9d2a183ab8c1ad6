/*
 * Carries a language's name, tag and optional url through a Parcel, written and read back in the
 * same order as the constructor parameters.
 */
package com.ixbetix.trailer.player.models

import android.os.Parcel
import android.os.Parcelable

data class Language(
        val name: String,
        val tag: String,
        val url: String? = null
): Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(tag)
        // url may be null here, since writeString accepts a null string.
        dest.writeString(url)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Language> {

            override fun createFromParcel(source: Parcel) =
                    Language(source.readString(), source.readString(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<Language>(size)
        }
    }
}
