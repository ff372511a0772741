/*
 * Goods is a Parcelable product record holding prices, barcodes, image URL, name, category, and
 * city and store codes. Constructor arguments are copied into separately declared mutable
 * properties in init, so the no-argument Goods() that CREATOR builds starts from the defaults and
 * is then filled property by property. writeToParcel and createFromParcel must keep the same field
 * order and encodings, so any new property has to be added to both at matching positions.
 */
package com.belrofen.module_goods.repository.entity

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

/**
 * Every parameter has a default, which lets the unmarshalling code call Goods() before it reads
 * any values.
 */
class Goods(buyingPrice: BigDecimal? = null,
            id: Long? = null,
            sellingPrice: BigDecimal? = null,
            skuBarcode: String? = null,
            storeBarcode: String? = null,
            skuImageUrl: String? = null,
            skuName: String = "",
            skuNo: String? = null,
            skuType: String? = null,
            miniCategoryCode: String = "",
            miniCategoryName: String = "",
            cityCode: String? = null,
            storeCode: String = "") : Parcelable {


    var buyingPrice: BigDecimal? = null
    var id: Long? = null
    var sellingPrice: BigDecimal? = null
    var skuBarcode: String? = null
    var storeBarcode: String? = null
    var skuImageUrl: String? = null
    var skuName: String = ""
    var skuNo: String? = null
    var skuType: String? = null
    var miniCategoryCode: String = ""
    var miniCategoryName: String = ""
    var cityCode: String? = null
    var storeCode: String = ""

    /**
     * The properties are declared apart from the parameters, so without these assignments every
     * instance would keep the property defaults.
     */
    init {
        this.buyingPrice = buyingPrice
        this.id = id
        this.sellingPrice = sellingPrice
        this.skuBarcode = skuBarcode
        this.storeBarcode = storeBarcode
        this.skuImageUrl = skuImageUrl
        this.skuName = skuName
        this.skuNo = skuNo
        this.skuType = skuType
        this.miniCategoryCode = miniCategoryCode
        this.miniCategoryName = miniCategoryName
        this.cityCode = cityCode
        this.storeCode = storeCode
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // writeSerializable accepts a null BigDecimal, and readSerializable at the matching
            // position returns it as null.
            writeSerializable(this@Goods.buyingPrice)
            // A Long has no null encoding, so a flag int comes first: id 42 writes 1 and then 42,
            // while a null id writes only 0.
            if (this@Goods.id != null) {
                writeInt(1)
                writeLong(this@Goods.id!!)
            } else {
                writeInt(0)
            }
            writeSerializable(this@Goods.sellingPrice)
            writeString(this@Goods.skuBarcode)
            writeString(this@Goods.storeBarcode)
            writeString(this@Goods.skuImageUrl)
            // skuName, miniCategoryCode, miniCategoryName and storeCode are non-null, and
            // createFromParcel reads them back with !!. A null at these positions would therefore
            // throw.
            writeString(this@Goods.skuName)
            writeString(this@Goods.skuNo)
            writeString(this@Goods.skuType)
            writeString(this@Goods.miniCategoryCode)
            writeString(this@Goods.miniCategoryName)
            writeString(this@Goods.cityCode)
            writeString(this@Goods.storeCode)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Goods> = object : Parcelable.Creator<Goods> {
            // Reads must follow the exact order used by writeToParcel, or every later field is
            // read from the wrong position.
            override fun createFromParcel(source: Parcel): Goods {
                return Goods().apply {
                    buyingPrice = source.readSerializable() as BigDecimal?
                    id = if (source.readInt() != 0) {
                        source.readLong()
                    } else {
                        null
                    }
                    sellingPrice = source.readSerializable() as BigDecimal?
                    skuBarcode = source.readString()
                    storeBarcode = source.readString()
                    skuImageUrl = source.readString()
                    skuName = source.readString()!!
                    skuNo = source.readString()
                    skuType = source.readString()
                    miniCategoryCode = source.readString()!!
                    miniCategoryName = source.readString()!!
                    cityCode = source.readString()
                    storeCode = source.readString()!!
                }
            }

            // Returns an array of nulls of the requested size, which the Parcelable contract uses
            // for typed arrays.
            override fun newArray(size: Int): Array<Goods?> {
                return arrayOfNulls(size)
            }
        }
    }


}
