/*
 * Stand-in for the AMap search SDK, which no registry serves: what a point is, and the places
 * around it.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final String province;
    private final String city;
    private final String district;
    private final String cityCode;
    private final List<PoiItem> pois;

    RegeocodeAddress(String province, String city, String district, String cityCode, List<PoiItem> pois) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
        this.pois = pois;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
