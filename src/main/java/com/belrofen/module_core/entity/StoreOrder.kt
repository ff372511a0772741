/*
 * Holds a store order's code, id, purchase status and store code and lets Android pass it between
 * components as a Parcel. The write and read sides must list the fields in the same sequence.
 */
package com.belrofen.module_core.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 店铺订单对象
 * */
class StoreOrder(
        var code: String = "",
        var id: Long = 0,
        var purchaseStatus: String = "",
        var storeCode: String = ""
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(code)
            writeLong(id)
            writeString(purchaseStatus)
            writeString(storeCode)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreOrder> {
            // Mirrors the writeToParcel order: string, long, string, string. Any reordering would
            // shift values into the wrong fields.
            override fun createFromParcel(parcel: Parcel) = StoreOrder(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!)

            override fun newArray(size: Int): Array<StoreOrder?> = arrayOfNulls(size)
        }
    }

}
