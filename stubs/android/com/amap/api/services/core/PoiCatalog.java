/*
 * Part of the stand-in for the AMap search SDK, which no registry serves: the small list of places
 * it searches, by keyword within a city and around a point by distance; the nearest place also
 * gives a point's province, city, district and city code.
 */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiCatalog {
    private static final List<PoiItem> PLACES = new ArrayList<>();

    static {
        add("国贸商城", "建国门外大街1号", 39.90893, 116.46048, "北京市", "北京市", "010", "朝阳区");
        add("中国国际贸易中心", "建国门外大街1号", 39.90920, 116.45980, "北京市", "北京市", "010", "朝阳区");
        add("国贸地铁站", "建国门外大街与东三环交叉口", 39.90870, 116.46130, "北京市", "北京市", "010", "朝阳区");
        add("银泰中心", "建国门外大街2号", 39.90790, 116.45890, "北京市", "北京市", "010", "朝阳区");
        add("建外SOHO", "东三环中路39号", 39.90600, 116.46200, "北京市", "北京市", "010", "朝阳区");
        add("三里屯太古里", "三里屯路19号", 39.93350, 116.45480, "北京市", "北京市", "010", "朝阳区");
        add("故宫博物院", "景山前街4号", 39.91630, 116.39720, "北京市", "北京市", "010", "东城区");
        add("北京大学", "颐和园路5号", 39.99870, 116.31650, "北京市", "北京市", "010", "海淀区");
        add("上海中心大厦", "银城中路501号", 31.23580, 121.50550, "上海市", "上海市", "021", "浦东新区");
        add("东方明珠", "世纪大道1号", 31.23970, 121.49980, "上海市", "上海市", "021", "浦东新区");
        add("陆家嘴地铁站", "陆家嘴环路与世纪大道交叉口", 31.23850, 121.50260, "上海市", "上海市", "021", "浦东新区");
        add("外滩", "中山东一路", 31.24000, 121.49070, "上海市", "上海市", "021", "黄浦区");
        add("西湖", "龙井路1号", 30.25900, 120.13000, "浙江省", "杭州市", "0571", "西湖区");
        add("杭州东站", "天城路1号", 30.29060, 120.21280, "浙江省", "杭州市", "0571", "上城区");
    }

    private static void add(String title, String snippet, double lat, double lng, String province, String city,
                            String cityCode, String district) {
        PLACES.add(new PoiItem(title, snippet, lat, lng, province, city, cityCode, district));
    }

    /** Metres between two points (haversine). */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dLa = la2 - la1, dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<PoiItem> around(final LatLonPoint point, double radius) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : PLACES) {
            if (distance(point, p.getLatLonPoint()) <= radius) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Double.compare(distance(point, a.getLatLonPoint()), distance(point, b.getLatLonPoint()));
            }
        });
        return found;
    }

    /** The nearest place within 50 km, or null. */
    public static PoiItem nearest(LatLonPoint point) {
        List<PoiItem> found = around(point, 50000);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The places whose title or address holds the keyword, in the city given by code or name (any
     * city when empty), at most max.
     */
    public static List<PoiItem> search(String keyword, String city, int max) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : PLACES) {
            boolean inCity = city == null || city.isEmpty() || city.equals(p.cityCode) || city.equals(p.getCityName());
            if (inCity && (p.getTitle().contains(keyword) || p.getSnippet().contains(keyword)) && found.size() < max) {
                found.add(p);
            }
        }
        return found;
    }

    public static String cityCode(PoiItem p) {
        return p.cityCode;
    }

    public static String district(PoiItem p) {
        return p.district;
    }
}
