/*
 * Lists the gift contribution ranking for the id passed in the intent, filtered by day, week,
 * month or total. Checking a radio button stores that period's code in mType and calls initData.
 * initData requests the ranking for the id and period and fills the adapter from the reply's
 * "list" array. The list starts with the daily period, and onDestroy cancels requests tagged
 * "GIFT_RANK_LIST" before the activity goes away.
 */
package com.selbelor.main.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;
import com.selbelor.main.bean.ListBean;
import com.selbelor.main.http.MainHttpUtil;

import java.util.List;

@Route(path = "/main/LiveGiftContributeActivity")
public class LiveGiftContributeActivity extends AbsActivity {

    /**
     * These codes are sent as the period type of the ranking request; radio_total selects TOTAL.
     */
    public static final String TOTAL="";
    public static final String DAY="d";
    public static final String WEEK="w";
    public static final String MONTH="m";
    /**
     * Starts at DAY, so the first load in main fetches the daily ranking.
     */
    private String mType=DAY;
    private RadioGroup radioGroup;
    private RadioButton radioDay;
    private RadioButton radioWeek;
    private RadioButton radioMonth;
    private RadioButton radioTotal;
    private RecyclerView recyclerView;
    private ContributeAdapter adapter;
    private View emptyView;
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_gift_contribute;
    }

    @Override
    protected void main() {
        TextView titleView=findViewById(R.id.titleView);
        titleView.setText(R.string.live_contribute);
        Intent intent = getIntent();
        // Read once and sent unchanged with every ranking request.
        id = intent.getStringExtra("id");
        radioGroup =  findViewById(R.id.radioGroup);
        radioDay = findViewById(R.id.radio_day);
        radioWeek = findViewById(R.id.radio_week);
        radioMonth = findViewById(R.id.radio_month);
        radioTotal = findViewById(R.id.radio_total);
        recyclerView =findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter=new ContributeAdapter(mContext);
        recyclerView.setAdapter(adapter);
        emptyView=findViewById(R.id.emptyView);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id that matches none of the four leaves mType as it was, but the list
                // still reloads.
                if (checkedId==R.id.radio_day){
                    mType=DAY;
                }else if (checkedId==R.id.radio_week){
                    mType=WEEK;
                }else if (checkedId==R.id.radio_month){
                    mType=MONTH;
                }else if (checkedId==R.id.radio_total){
                    mType=TOTAL;
                }
                // Each period change sends a new request; the responses are not ordered, so
                // initData drops a reply for a period that is no longer checked.
                initData();
            }
        });

        initData();
    }

    private void initData() {
        // Captures the period at send time. For example, after tapping week and then month
        // quickly, a late week reply carries "w" while mType is "m", so it is ignored.
        final String type=mType;
        MainHttpUtil.getGiftRankList(id,type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (!type.equals(mType)){
                    return;
                }
                if (code==0 &&  info!=null && info.length>0){
                    JSONObject obj=JSON.parseObject(info[0]);
                    List<ListBean> beans= JSON.parseArray(obj.getString("list"),ListBean.class);
                    adapter.refreshData(beans);
                    // The empty view shows when the refreshed adapter has no rows and hides
                    // otherwise.
                    if (adapter.getItemCount()>0){
                        emptyView.setVisibility(View.GONE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }else{
                    // On failure the server message is shown and the list keeps its previous rows.
                    ToastUtil.show(msg);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancels any pending ranking request before the activity is torn down.
        MainHttpUtil.cancel("GIFT_RANK_LIST");
        super.onDestroy();
    }
}
