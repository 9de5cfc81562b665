package com.selbelor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.adapter.ViewPagerAdapter;
import com.selbelor.common.bean.UserBean;
import com.selbelor.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: one page per tab of the layout's tab bar, each built when first shown (loadPage).
 */
public class MainActivity extends AbsActivity implements View.OnClickListener {

    private ViewGroup mTabs;
    private ViewPager mViewPager;
    private final List<FrameLayout> mPages = new ArrayList<>();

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
        mViewPager.setOffscreenPageLimit(views.size());
        mViewPager.setAdapter(new ViewPagerAdapter(views));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadPage(position);
            }
        });
        loadPage(0);
    }

    /**
     * Fills the page of the tab at the position, once.
     */
    private void loadPage(int position) {
        FrameLayout page = mPages.get(position);
        if (page.getChildCount() > 0) {
            return;
        }
        int tab = mTabs.getChildAt(position).getId();
        if (tab == R.id.tab_me) {
            View me = LayoutInflater.from(mContext).inflate(R.layout.view_main_me, page, true);
            int[] rows = {R.id.btn_auth, R.id.btn_my_class, R.id.btn_vip, R.id.btn_coin, R.id.btn_withdraw_history,
                    R.id.btn_add_cash, R.id.btn_user_home, R.id.btn_video_record, R.id.btn_setting};
            for (int row : rows) {
                me.findViewById(row).setOnClickListener(this);
            }
        }
    }

    /**
     * A row of the "me" page opens its screen.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        String main = "com.selbelor.main.activity.";
        Intent intent = new Intent();
        if (i == R.id.btn_auth) {
            intent.setClassName(mContext, main + "AuthActivity");
        } else if (i == R.id.btn_my_class) {
            intent.setClassName(mContext, main + "MyClassActivity");
        } else if (i == R.id.btn_vip) {
            intent.setClassName(mContext, main + "VipCenterActivity");
        } else if (i == R.id.btn_coin) {
            intent.setClassName(mContext, main + "MyCoinActivity");
        } else if (i == R.id.btn_withdraw_history) {
            intent.setClassName(mContext, main + "WithdrawHistoryActivity");
        } else if (i == R.id.btn_add_cash) {
            intent.setClassName(mContext, main + "AddCashActivity");
        } else if (i == R.id.btn_user_home) {
            intent.setClassName(mContext, main + "UserHomeActivity");
            intent.putExtra("toUid", CommonAppConfig.getInstance().getUid());
            UserBean u = CommonAppConfig.getInstance().getUserBean();
            if (u != null) {
                intent.putExtra("avatar", u.getAvatar());
                intent.putExtra("nicename", u.getUserNiceName());
            }
        } else if (i == R.id.btn_video_record) {
            intent.setClassName(mContext, "com.selbelor.video.aliyun.VideoRecorderActivity");
        } else if (i == R.id.btn_setting) {
            intent.setClassName(mContext, main + "SettingActivity");
        }
        startActivity(intent);
    }
}
