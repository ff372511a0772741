/*
 * A Parcelable pair of an apply status and an optional join store id. Parcel has no nullable long,
 * so the id is written as an int presence flag, 1 or 0, followed by the long only when it is
 * present. createFromParcel reads the flag first to decide whether a long follows.
 */
package com.belrofen.module_core.entity

import android.os.Parcel
import android.os.Parcelable

class JoinStoreItem (
    // 审核状态
    var applyStatus: String? = null,
    // 加盟门店id
    var joinStoreId: Long? = null
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applyStatus)
        joinStoreId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JoinStoreItem> {
        override fun createFromParcel(parcel: Parcel): JoinStoreItem {
            return JoinStoreItem(
                applyStatus = parcel.readString(),
                joinStoreId = parcel.readInt().let {
                    if (it != 0) {
                        parcel.readLong()
                    } else {
                        null
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<JoinStoreItem?> {
            return arrayOfNulls(size)
        }
    }

}
