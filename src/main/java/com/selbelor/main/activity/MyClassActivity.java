/*
 * Shows the signed-in user's two level pages, user level and anchor level, as two swipeable pages
 * of one ViewPager under a MagicIndicator tab bar. main builds both pages from the same layout,
 * wires the tabs to the pager, then starts one request per page. Each reply is sent to the page at
 * a fixed index in viewList, where setUserView fills in avatar, level, score and progress, or the
 * tip text shows the server message. Each page's description link is fetched on its first tap,
 * kept in a field, and opened in WebViewActivity.
 */
package com.selbelor.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.activity.WebViewActivity;
import com.selbelor.common.adapter.ViewPagerAdapter;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.DpUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;
import com.selbelor.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MyClassActivity extends AbsActivity {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Index 0 holds the user page and index 1 the anchor page; the tabs, the pager and both level
     * callbacks all depend on this order.
     */
    List<View> viewList = new ArrayList<>();
    /**
     * An empty value means the link has not been fetched yet; once set, later taps open it without
     * a new request.
     */
    private String userLevelDesUrl = "";
    private String anchorLevelDes = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_class;
    }

    @Override
    protected void main() {
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);
        setTitle("我的等级");
        // Both pages are inflated from one layout, so each view lookup must go through its own
        // root view, never through the activity.
        View viewUser = getLayoutInflater().inflate(R.layout.view_my_class, null);
        View viewAnchor = getLayoutInflater().inflate(R.layout.view_my_class, null);
        TextView classDes = viewUser.findViewById(R.id.classDes);
        classDes.setText("用户等级说明");
        classDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserLevelDes();
            }
        });
        TextView classDes2 = viewAnchor.findViewById(R.id.classDes);
        classDes2.setText("主播等级说明");
        classDes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnchorLevelDes();
            }
        });
        viewList.add(viewUser);
        viewList.add(viewAnchor);
        // With only two pages, a limit of 2 keeps both pages alive at all times, so the pager
        // never destroys the page that is not on screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ViewPagerAdapter(viewList));
        // The two titles line up with viewList by index, so tab 0 selects the user page and tab 1
        // the anchor page.
        final String[] titles = new String[]{"用户等级", "主播等级"};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the two titles evenly across the indicator's width instead of
        // letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the normal and selected colors as
                // the pager scrolls between tabs.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.gray1));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.textColor));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 30dp width set below, whatever the
                // title's width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(DpUtil.dp2px(30));
                linePagerIndicator.setRoundRadius(DpUtil.dp2px(2));
                linePagerIndicator.setColors(ContextCompat.getColor(mContext, R.color.global));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and page-change events to the indicator, so the
        // underline and title colors follow swipes.
        ViewPagerHelper.bind(indicator, viewPager);
        getUserLevel();
        getAnchorLevel();
    }


    /**
     * Fills one level page from a level reply; the user and anchor pages share it, since both use
     * the same layout.
     */
    @SuppressLint("DefaultLocale")
    private void setUserView(View view, JSONObject obj, int code, String msg) {
        ImageView avatar = view.findViewById(R.id.avatar);
        TextView No = view.findViewById(R.id.No);
        TextView myClass = view.findViewById(R.id.myClass);
        ProgressBar progress = view.findViewById(R.id.progress);
        TextView currClass = view.findViewById(R.id.currClass);
        TextView nextClass = view.findViewById(R.id.nextClass);
        TextView tip = view.findViewById(R.id.tip);
        CommonAppConfig appConfig = CommonAppConfig.getInstance();
        // Both callers already check code, so this branch mostly guards against a null parse
        // result; either failure shows msg in the tip.
        if (code == 0 && obj != null) {
            ImgLoader.displayAvatar(mContext, obj.getString("avatar"), avatar);
            // The top badge and the current-level label both take their number from the same
            // "level" field.
            No.setText(String.format("Lv.%d", appConfig.getLevelValue(obj.getString("level"), 1)));
            long currScore = Long.parseLong(obj.getString("score"));
            long diffScore = Long.parseLong(obj.getString("diff_score"));
            // The label shows the raw score strings, while the parsed longs above are used only
            // for the progress bar.
            myClass.setText(String.format("经验值：%s        距离升级：%s", obj.getString("score"), obj.getString("diff_score")));
            int p = 0;
            // The guard skips the division when the total is not positive, leaving the bar at 0.
            // For example, a score of 300 and diff_score of 100 give 300 * 100 / 400 = 75.
            if (currScore + diffScore > 0) {
                p = (int) (currScore * 100f / (currScore + diffScore));
            }

            progress.setProgress(p);
            currClass.setText(String.format("Lv.%d", appConfig.getLevelValue(obj.getString("level"), 1)));
            // The next-level label reads "next_level" and passes 2 where the current level passes
            // 1.
            nextClass.setText(String.format("Lv.%d", appConfig.getLevelValue(obj.getString("next_level"), 2)));
            // The tip is hidden on success, so a message from an earlier failure does not stay on
            // screen.
            tip.setVisibility(View.GONE);
        } else {
            tip.setText(msg);
            tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用户等级
     */
    private void getUserLevel() {
        MainHttpUtil.getUserLevel(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a successful, non-empty reply reaches setUserView; on failure the user
                // page shows the message in its tip, as the anchor page does.
                if (code == 0 && info != null && info.length > 0) {
                    setUserView(viewList.get(0), JSONObject.parseObject(info[0]), code, msg);
                } else {
                    TextView tip = viewList.get(0).findViewById(R.id.tip);
                    tip.setText(msg);
                    tip.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * 主播等级
     */
    private void getAnchorLevel() {
        MainHttpUtil.getAnchorLevel(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The check matches getUserLevel, but the result goes to the anchor page at index
                // 1.
                if (code == 0 && info != null && info.length > 0) {
                    setUserView(viewList.get(1), JSONObject.parseObject(info[0]), code, msg);
                }else {
                    TextView tip = viewList.get(1).findViewById(R.id.tip);
                    tip.setText(msg);
                    tip.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * 用户等级说明
     */
    private void getUserLevelDes() {
        // The first tap fetches the link and opens it when the reply arrives; later taps open the
        // stored link at once.
        if (TextUtils.isEmpty(userLevelDesUrl)) {
            MainHttpUtil.getUserLevelDes(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0 && info != null && info.length > 0) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        // The link is stored before forwarding, so if the page is opened again no
                        // new request is sent.
                        userLevelDesUrl = obj.getString("url");
                        WebViewActivity.forward(mContext, userLevelDesUrl, "用户等级说明");
                    } else {
                        // On failure nothing is stored, so the next tap tries the request again.
                        ToastUtil.show(msg);
                    }
                }

            });
        } else {
            WebViewActivity.forward(mContext, userLevelDesUrl, "用户等级说明");
        }
    }

    /**
     * 主播等级说明
     */
    private void getAnchorLevelDes() {
        // Same fetch-once flow as the user description, but it stores the anchor link in its own
        // field.
        if (TextUtils.isEmpty(anchorLevelDes)) {
            MainHttpUtil.getAnchorLevelDes(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0 && info != null && info.length > 0) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        anchorLevelDes = obj.getString("url");
                        WebViewActivity.forward(mContext, anchorLevelDes, "主播等级说明");
                    } else {
                        ToastUtil.show(msg);
                    }
                }

            });
        } else {
            WebViewActivity.forward(mContext, anchorLevelDes, "主播等级说明");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the two tags are passed to MainHttpUtil.cancel.
        MainHttpUtil.cancel("USER_CLASS");
        MainHttpUtil.cancel("ANCHOR_CLASS");
    }
}
