/*
 * Adds a selected flag to the API platform model and carries it through parcelling: writeToParcel
 * writes the flag after the parent's fields, and createFromParcel reads the parent back through
 * VodPlatform.CREATOR, then reads the flag and copies id, name, logo, vodTypes and userSubscribed
 * onto a new instance.
 */
package com.ixbetix.vod.medias.ui

import android.os.Parcel
import android.os.Parcelable
import com.ixbetix.api.models.vod.VodPlatform

data class Platform(
    var selected: Boolean = true
) : VodPlatform() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Stored as 1 or 0; any non-zero value reads back as selected.
        parcel.writeInt(if (selected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Platform> {
        /**
         * The platform's own fields come first, as VodPlatform writes them, then the selected flag.
         */
        override fun createFromParcel(parcel: Parcel): Platform {
            val platform = VodPlatform.CREATOR.createFromParcel(parcel)
            return Platform(parcel.readInt() != 0).apply {
                id = platform.id
                name = platform.name
                logo = platform.logo
                vodTypes = platform.vodTypes
                userSubscribed = platform.userSubscribed
            }
        }

        override fun newArray(size: Int): Array<Platform?> {
            return arrayOfNulls(size)
        }
    }
}
