// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress: the address of a place of the
// stand-in place list (all fields null when no place was near enough).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Places;

public class RegeocodeAddress {
    private final String formatAddress, towncode, adCode;

    RegeocodeAddress(Places.Place p) {
        formatAddress = p == null ? null : p.formatAddress();
        towncode = p == null ? null : p.towncode;
        adCode = p == null ? null : p.adCode;
    }

    public String getFormatAddress() { return formatAddress; }

    public String getTowncode() { return towncode; }

    public String getAdCode() { return adCode; }
}
