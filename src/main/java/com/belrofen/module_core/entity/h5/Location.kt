/*
 * Holds an address, coordinates and region codes, and can be passed between Android components as
 * a Parcelable. The companion builds an instance from a search result or a reverse-geocode result,
 * taking shorter region codes as prefixes of a longer one. Fields that a builder does not set keep
 * their defaults.
 */
package com.belrofen.module_core.entity.h5

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeAddress

class Location(
    var address: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var provinceCode: String = "42",//省级代码
    var cityCode: String = "4201",
    var areaCode: String = "420104",
    var streetCode: String = "420104008"//采集一级地址是否需要传入省市区到乡镇街道？？？
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in Creator.createFromParcel, so adding or moving a
     * field means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.address)
        dest.writeDouble(this.latitude)
        dest.writeDouble(this.longitude)
        dest.writeString(this.provinceCode)
        dest.writeString(this.cityCode)
        dest.writeString(this.areaCode)
        dest.writeString(this.streetCode)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = Creator()
        /**
         * The address joins city name, area name and snippet. Province and city codes are the
         * first 2 and 4 characters of adCode, so adCode 420104 gives 42 and 4201. streetCode keeps
         * its default, and an adCode shorter than 4 characters makes substring throw.
         */
        fun transform(item: PoiItem): Location {
            val location = Location()
            location.address = item.cityName + item.adName + item.snippet
            location.latitude = item.latLonPoint.latitude
            location.longitude = item.latLonPoint.longitude
            location.provinceCode = item.adCode.substring(0, 2)
            location.cityCode = item.adCode.substring(0, 4)
            location.areaCode = item.adCode
            return location
        }

        /**
         * Province, city and street codes are 2-, 4- and 9-character prefixes of towncode, so
         * 420104008000 gives 42, 4201 and 420104008. areaCode comes from adCode instead, and a
         * towncode shorter than 9 characters makes substring throw.
         */
        fun transform(point: LatLonPoint, item: RegeocodeAddress): Location {
            val location = Location()
            location.address = item.formatAddress
            location.latitude = point.latitude
            location.longitude = point.longitude
            location.provinceCode = item.towncode.substring(0, 2)
            location.cityCode = item.towncode.substring(0, 4)
            location.areaCode = item.adCode
            location.streetCode = item.towncode.substring(0, 9)
            return location
        }
    }

    internal class Creator : Parcelable.Creator<Location> {
        /**
         * Reads fields in the order writeToParcel wrote them.
         */
        override fun createFromParcel(source: Parcel): Location {
            return Location(
                source.readString()!!,
                source.readDouble(),
                source.readDouble(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
