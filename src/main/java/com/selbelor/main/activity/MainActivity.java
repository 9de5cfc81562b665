/*
 * Builds a tabbed home screen. Each child of the tabs view gets one empty FrameLayout page in the
 * ViewPager, and a page is filled only when its tab is first selected. Home, news and help pages
 * are AbsMainViewHolder subclasses, kept in mViewHolders so onDestroy can notify them. The "me"
 * page is an inflated layout whose rows open screens through onClick. At start the first page is
 * loaded; with coarse location granted, the last known fix is reverse-geocoded with AMap and
 * stored in CommonAppConfig.
 */
package com.selbelor.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.adapter.ViewPagerAdapter;
import com.selbelor.common.bean.UserBean;
import com.selbelor.main.R;
import com.selbelor.main.views.AbsMainViewHolder;
import com.selbelor.main.views.HelpCenterViewHolder;
import com.selbelor.main.views.MainFinanceNewsViewHolder;
import com.selbelor.main.views.MainHomeLearnViewHolder;
import com.selbelor.video.aliyun.VideoRecorderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: one page per tab of the layout's tab bar, each built when first shown (loadPage). At start
 * the device's last known location is stored with its address.
 */
public class MainActivity extends AbsActivity implements View.OnClickListener {

    private ViewGroup mTabs;
    private ViewPager mViewPager;
    /**
     * One page per tab in the same order, so a tab's index is also its page index.
     */
    private final List<FrameLayout> mPages = new ArrayList<>();
    /**
     * The holders built so far, in the order their pages were first shown.
     */
    private final List<AbsMainViewHolder> mViewHolders = new ArrayList<>();

    public static void forward(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void main() {
        mTabs = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewPager);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            final int position = i;
            // Tapping a tab moves the pager to the page at the same index, which fires
            // onPageSelected and loads it.
            mTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            FrameLayout page = new FrameLayout(mContext);
            mPages.add(page);
            views.add(page);
        }
        // An offscreen limit equal to the page count keeps the pager holding every page instead of
        // dropping ones far from the current tab.
        mViewPager.setOffscreenPageLimit(views.size());
        mViewPager.setAdapter(new ViewPagerAdapter(views));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadPage(position);
            }
        });
        // onPageSelected does not fire for the page shown at start, so page 0 is loaded directly.
        loadPage(0);
        saveLocation();
    }

    /**
     * The last known location, with the province, city, district and city code found for it.
     */
    private void saveLocation() {
        // Without coarse location permission nothing is stored; no permission is requested here.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The network fix is tried first, then GPS; if neither has a last known location, nothing
        // is stored.
        Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            return;
        }
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();
        GeocodeSearch search = new GeocodeSearch(mContext);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // The answer comes later through this listener; the stored coordinates are the
                // device's, and the city code, province, city and district come from the result.
                RegeocodeAddress address = result.getRegeocodeAddress();
                CommonAppConfig.getInstance().setLocationInfo(lng, lat, address.getCityCode(), address.getProvince(), address.getCity(), address.getDistrict());
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        // Searches within 200 metres of the point, with the coordinates given in the AMap system.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP));
    }

    /**
     * Fills the page of the tab at the position, once.
     */
    private void loadPage(int position) {
        FrameLayout page = mPages.get(position);
        // A page with children has already been built: holders add their view through addToParent
        // and the "me" layout is inflated straight in, so each page is built once.
        if (page.getChildCount() > 0) {
            return;
        }
        // The page type is chosen by the tab view's id, not its position, so reordering tabs in
        // the layout moves their pages with them.
        int tab = mTabs.getChildAt(position).getId();
        AbsMainViewHolder vh = null;
        if (tab == R.id.tab_home) {
            vh = new MainHomeLearnViewHolder(mContext, page);
        } else if (tab == R.id.tab_news) {
            vh = new MainFinanceNewsViewHolder(mContext, page);
        } else if (tab == R.id.tab_help) {
            vh = new HelpCenterViewHolder(mContext, page, "4");
        } else if (tab == R.id.tab_me) {
            // attachToRoot true puts the layout into the page at once, which also marks the page
            // as built for later calls.
            View me = LayoutInflater.from(mContext).inflate(R.layout.view_main_me, page, true);
            // Each id here has to exist in view_main_me and have a branch in onClick.
            int[] rows = {R.id.btn_auth, R.id.btn_my_class, R.id.btn_vip, R.id.btn_coin, R.id.btn_withdraw_history,
                    R.id.btn_add_cash, R.id.btn_user_home, R.id.btn_video_record, R.id.btn_setting};
            for (int row : rows) {
                me.findViewById(row).setOnClickListener(this);
            }
        }
        if (vh != null) {
            mViewHolders.add(vh);
            vh.addToParent();
            // The holder's view is attached before loadData runs.
            vh.loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Only holders actually built are told to clean up; the "me" page has none.
        for (AbsMainViewHolder vh : mViewHolders) {
            vh.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * A row of the "me" page opens its screen.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        Intent intent = new Intent();
        if (i == R.id.btn_auth) {
            intent.setClass(mContext, AuthActivity.class);
        } else if (i == R.id.btn_my_class) {
            intent.setClass(mContext, MyClassActivity.class);
        } else if (i == R.id.btn_vip) {
            intent.setClass(mContext, VipCenterActivity.class);
        } else if (i == R.id.btn_coin) {
            intent.setClass(mContext, MyCoinActivity.class);
        } else if (i == R.id.btn_withdraw_history) {
            intent.setClass(mContext, WithdrawHistoryActivity.class);
        } else if (i == R.id.btn_add_cash) {
            intent.setClass(mContext, AddCashActivity.class);
        } else if (i == R.id.btn_user_home) {
            intent.setClass(mContext, UserHomeActivity.class);
            // The current user's own profile is opened with their uid, plus avatar and nickname
            // when a user bean is loaded.
            intent.putExtra("toUid", CommonAppConfig.getInstance().getUid());
            UserBean u = CommonAppConfig.getInstance().getUserBean();
            if (u != null) {
                intent.putExtra("avatar", u.getAvatar());
                intent.putExtra("nicename", u.getUserNiceName());
            }
        } else if (i == R.id.btn_video_record) {
            intent.setClass(mContext, VideoRecorderActivity.class);
        } else if (i == R.id.btn_setting) {
            intent.setClass(mContext, SettingActivity.class);
        }
        startActivity(intent);
    }
}
