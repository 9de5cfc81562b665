/*
 * Stand-in for the AMap search SDK, which no registry serves: a place of the stand-in's catalog.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final String provinceName;
    private final String cityName;
    final String cityCode;
    final String district;

    /**
     * Package-private in this stub, unlike the AMap SDK's public constructor taking an id, point,
     * title and snippet.
     */
    PoiItem(String title, String snippet, double lat, double lng, String provinceName, String cityName,
            String cityCode, String district) {
        this.title = title;
        this.snippet = snippet;
        this.point = new LatLonPoint(lat, lng);
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.district = district;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }
}
