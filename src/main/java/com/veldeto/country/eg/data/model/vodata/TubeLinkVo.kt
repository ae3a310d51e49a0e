package com.veldeto.country.eg.data.model.vodata

import android.os.Parcel
import android.os.Parcelable

/**
 * A link and whether it is now a favourite, carried as a Parcelable extra by LikeReceiver.
 */
class TubeLinkVo(var strUrl: String, var bFavorite: Boolean) : Parcelable {

    /**
     * Write order must match createFromParcel: the URL string first, then the flag as an int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(strUrl)
        dest.writeInt(if (bFavorite) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TubeLinkVo> {
            // A null URL reads back as "", and any nonzero int reads back as favourite.
            override fun createFromParcel(source: Parcel): TubeLinkVo =
                TubeLinkVo(source.readString() ?: "", source.readInt() != 0)

            override fun newArray(size: Int): Array<TubeLinkVo?> = arrayOfNulls(size)
        }
    }
}
