// Stand-in for AMap search SDK's com.amap.api.services.core.PoiItem: one place of the stand-in's place list (Places).
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    private String poiId, title, snippet, provinceCode, cityCode, cityName, adName, adCode;
    private LatLonPoint latLonPoint;
    private int distance = -1;

    PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public LatLonPoint getLatLonPoint() { return latLonPoint; }

    public String getProvinceCode() { return provinceCode; }

    public String getCityCode() { return cityCode; }

    public void setCityCode(String cityCode) { this.cityCode = cityCode; }

    public String getCityName() { return cityName; }

    public String getAdName() { return adName; }

    public String getAdCode() { return adCode; }

    /** Metres from the search centre; -1 when the search had no centre. */
    public int getDistance() { return distance; }

    @Override
    public String toString() { return title; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(adName);
        dest.writeString(adCode);
        dest.writeInt(distance);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            PoiItem p = new PoiItem(in.readString(), in.readParcelable(LatLonPoint.class.getClassLoader()),
                    in.readString(), in.readString());
            p.provinceCode = in.readString();
            p.cityCode = in.readString();
            p.cityName = in.readString();
            p.adName = in.readString();
            p.adCode = in.readString();
            p.distance = in.readInt();
            return p;
        }

        @Override
        public PoiItem[] newArray(int size) { return new PoiItem[size]; }
    };

    /**
     * Only the codes, city name, district (as adName) and adCode are copied; the real item also
     * carries names such as the province's, which this stub has no field for.
     */
    static PoiItem of(Places.Place p, int distance) {
        PoiItem item = new PoiItem(p.id, new LatLonPoint(p.lat, p.lon), p.title, p.snippet);
        item.provinceCode = p.provinceCode;
        item.cityCode = p.cityCode;
        item.cityName = p.city;
        item.adName = p.district;
        item.adCode = p.adCode;
        item.distance = distance;
        return item;
    }
}
