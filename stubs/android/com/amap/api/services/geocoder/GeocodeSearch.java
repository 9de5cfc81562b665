/*
 * Stand-in for the AMap search SDK, which no registry serves: reverse geocode from its small
 * catalog (PoiCatalog). The nearest place gives province, city, district and city code (empty when
 * none is within 50 km); the places within the query's radius come nearest first. The answer
 * (code 1000) arrives on the main looper.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiCatalog;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int SUCCESS = 1000;
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PoiItem nearest = PoiCatalog.nearest(query.getPoint());
                List<PoiItem> pois = PoiCatalog.around(query.getPoint(), query.getRadius());
                RegeocodeAddress address = nearest == null ? new RegeocodeAddress("", "", "", "", pois)
                        : new RegeocodeAddress(nearest.getProvinceName(), nearest.getCityName(),
                        PoiCatalog.district(nearest), PoiCatalog.cityCode(nearest), pois);
                if (l != null) {
                    l.onRegeocodeSearched(new RegeocodeResult(address), SUCCESS);
                }
            }
        });
    }
}
