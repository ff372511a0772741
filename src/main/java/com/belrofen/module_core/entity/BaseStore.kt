/*
 * Holds one store's address, codes, dates, coordinates, name, status and type as mutable fields,
 * and lets Android's Parcel write it out and rebuild it. writeToParcel and the CREATOR walk the
 * fields in the same fixed order, so adding or moving a field means changing both together. Store
 * extends this class and appends its own fields after these in the parcel.
 */
package com.belrofen.module_core.entity

import android.os.Parcel
import android.os.Parcelable

open class BaseStore(
    var address: String = "",
    var areaCode: String = "",
    var businessType: String = "",
    var cityCode: String = "",
    var closeDate: String = "",
    var id: Long = 0L,
    var latitude: String = "",
    var longitude: String = "",
    var openDate: String = "",
    var provinceCode: String = "",
    var storeCode: String = "",
    var storeName: String = "",
    var storePosPaymentAccount: String = "",
    var storeStatus: String = "",
    var storeType: Int = -1
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(areaCode)
        parcel.writeString(businessType)
        parcel.writeString(cityCode)
        parcel.writeString(closeDate)
        parcel.writeLong(id)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(openDate)
        parcel.writeString(provinceCode)
        parcel.writeString(storeCode)
        parcel.writeString(storeName)
        parcel.writeString(storePosPaymentAccount)
        parcel.writeString(storeStatus)
        parcel.writeInt(storeType)
    }

    companion object CREATOR : Parcelable.Creator<BaseStore> {
        override fun createFromParcel(parcel: Parcel): BaseStore {
            // Every string is read with !!, which holds because writeToParcel only writes non-null
            // String fields; a parcel holding a null in any of these positions would throw here.
            return BaseStore(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        /**
         * Gives the framework a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<BaseStore?> {
            return arrayOfNulls(size)
        }
    }

}
