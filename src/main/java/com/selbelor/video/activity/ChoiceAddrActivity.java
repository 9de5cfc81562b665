/*
 * Lets the user pick a place near the stored location and returns it to the caller as an activity
 * result. On start it reverse-geocodes the coordinates held in CommonAppConfig to list nearby
 * points of interest. The search button instead runs a keyword search in the stored city code, or
 * repeats the nearby lookup when the box is blank. Both asynchronous searches refill the same
 * adapter, and the confirm button packs that adapter's checked item into the result with code 100.
 * An optional empty-address entry returns code 200 with no extras.
 */
package com.selbelor.video.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.adapter.MapChoiceRecyclerAdapter;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.video.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAddrActivity extends AbsActivity {

    private RecyclerView recyclerView;
    private List<PoiItem> data = new ArrayList<>();
    private MapChoiceRecyclerAdapter adapter;
    private EditText editText;
    private TextView emptyAddr;
    /**
     * Read from the launching intent's "canChooseEmpty" extra, default false; the empty-address
     * entry is made visible and given a click handler only when this is true.
     */
    private boolean canChooseEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_addr;
    }

    @Override
    protected void main() {
        // Must be read before initView, which decides the empty-address entry from it.
        canChooseEmpty = getIntent().getBooleanExtra("canChooseEmpty", false);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        emptyAddr = findViewById(R.id.emptyAddr);
        if (canChooseEmpty) {
            emptyAddr.setVisibility(View.VISIBLE);
            emptyAddr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();//创建Intent对象
                    // Code 200 with an empty intent tells the caller no address was chosen, as
                    // distinct from 100 with the address extras.
                    setResult(200, intent);//将处理结果存入Intent对象中
                    finish();
                }
            });
        }
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        // Both search callbacks pass their results to this adapter's refresh, and confirm reads
        // its checked item back.
        adapter = new MapChoiceRecyclerAdapter(mContext, data);
        recyclerView.setAdapter(adapter);
        editText = findViewById(R.id.editText);
    }

    private void initEvent() {
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero latitude or longitude is taken as no known location, so the click does
                // nothing at all, neither a nearby nor a keyword search.
                if (CommonAppConfig.getInstance().getLat() == 0 || CommonAppConfig.getInstance().getLng() == 0) {
                    return;
                }
                Log.e("aMapLocation", CommonAppConfig.getInstance().getLat() + "  " + CommonAppConfig.getInstance().getLng());
                String keyWord = editText.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    // Blank or whitespace-only input falls back to the nearby list around the
                    // stored location.
                    initData();
                } else
                    search(keyWord, CommonAppConfig.getInstance().getCityCode(), new LatLonPoint(CommonAppConfig.getInstance().getLat(), CommonAppConfig.getInstance().getLng()));
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PoiItem poiItem = adapter.getCheck();
                if (poiItem == null) {
                    ToastUtil.show("请选择位置");
                } else {
                    Intent intent = new Intent();//创建Intent对象
                    intent.putExtra("detailAddr", poiItem.getTitle());
                    intent.putExtra("city", poiItem.getCityName());
                    intent.putExtra("province", poiItem.getProvinceName());
                    // Coordinates go out as strings built by concatenation, so a latitude of 31.2
                    // arrives as "31.2" and the caller must read it with getStringExtra.
                    intent.putExtra("lat", poiItem.getLatLonPoint().getLatitude()+"");
                    intent.putExtra("lng", poiItem.getLatLonPoint().getLongitude()+"");
                    setResult(100, intent);
                    finish();
                }
            }
        });
    }

    private void initData() {
        if (CommonAppConfig.getInstance().getLat() == 0 || CommonAppConfig.getInstance().getLng() == 0) {
            return;
        }
        // Called at start and again from a blank search; the zero check above keeps it from
        // querying with no location.
        searchAddress(new LatLonPoint(CommonAppConfig.getInstance().getLat(), CommonAppConfig.getInstance().getLng()));
    }

    private void searchAddress(LatLonPoint latLonPoint) {
        //逆地址查询
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个 GeocodeSearch.AMAP表示是国测局坐标系还是GPS原生坐标系
        // A new searcher and listener are made for each lookup, so each answer goes only to its
        // own callback.
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // 1000 is the map service's success code; a failed lookup has no result and leaves
                // the list as it was.
                if (i == 1000) {
                    adapter.refresh(regeocodeResult.getRegeocodeAddress().getPois());
                }
            }

        });
        // The answer arrives later in onRegeocodeSearched, holding points of interest within the
        // 200 metres set on the query.
        geocoderSearch.getFromLocationAsyn(query);

    }

    private void search(String keyWord, String city, LatLonPoint latLonPoint) {
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", city);
        //keyWord表示搜索字符串，
        //第二个参数表示POI搜索类型，
        //cityCode表示POI搜索区域
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Replaces the list with the first page only, at most 30 items, when the search
                // succeeded.
                if (i == 1000) {
                    adapter.refresh(poiResult.getPois());
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // Only the first page is requested, so a keyword search never lists more than the 30 set
        // above.
        poiSearch.searchPOIAsyn();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
