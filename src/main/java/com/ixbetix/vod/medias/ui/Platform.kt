package com.ixbetix.vod.medias.ui

import android.os.Parcel
import android.os.Parcelable
import com.ixbetix.api.models.vod.VodPlatform

data class Platform(
    var selected: Boolean = true
) : VodPlatform() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (selected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Platform> {
        /**
         * Only the selected flag is parceled, so this single readInt must mirror the single
         * writeInt.
         */
        override fun createFromParcel(parcel: Parcel): Platform {
            return Platform(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Platform?> {
            return arrayOfNulls(size)
        }
    }
}
