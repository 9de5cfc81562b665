/*
 * Shows the signed-in user's VIP status and a grid of VIP plans fetched from the server, and lets
 * the user buy the selected plan. main fills the header from the cached user and sets currVip to
 * the current level id. The selection listener and the plan-list callback both compare a plan id
 * with currVip to enable or disable the renew button. The open and renew buttons both end in
 * buyVip, which posts the selected id and shows a loading dialog until the request finishes. On a
 * 702 code, buyVip instead offers a dialog that routes to the coin page.
 */
package com.selbelor.main.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.CommonAppContext;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.custom.VerticalImageSpan;
import com.selbelor.common.dialog.ActionDialog;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.DialogUitl;
import com.selbelor.common.utils.DpUtil;
import com.selbelor.common.utils.RouteUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;
import com.selbelor.main.adapter.VipSetAdapter;
import com.selbelor.main.bean.VipSetBean;
import com.selbelor.main.http.MainHttpUtil;

import java.util.List;

/**
 * VIP中心
 */

public class VipCenterActivity extends AbsActivity {

    private RoundedImageView avatar;
    private TextView username;
    private TextView not_vip_tag;
    private TextView openVipTip;
    private TextView vipEndTime;
    private RecyclerView setRecycler;
    private FrameLayout emptyView;
    private VipSetAdapter adapter;
    private View openVip;
    private View renewVip;
    private Dialog loadingDialog;
    private ActionDialog chargeDialog;
    private final String tip1 ="你已经是平台高级VIP会员，不能购买低级VIP会员";
    /**
     * Confirmation text for the renew dialog, shown before an existing member buys a higher level.
     */
    private final String tip2 ="你已是平台VIP会员，你确认要升级高级VIP会员吗？如果升级成功原VIP会员将失效，以高级VIP会员购买时间为准。";
    private ActionDialog renewDialog;

    /**
     * The user's current VIP level id as a string. It stays "0" for non-members, or when the
     * parsed id is empty.
     */
    private String currVip ="0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected void main() {
        loadingDialog = DialogUitl.loadingDialog(mContext,"提交中...");
        avatar = findViewById(R.id.avatar);
        username = findViewById(R.id.username);
        not_vip_tag = findViewById(R.id.not_vip_tag);
        openVipTip = findViewById(R.id.openVipTip);
        vipEndTime = findViewById(R.id.vipEndTime);
        setRecycler = findViewById(R.id.setRecycler);
        emptyView = findViewById(R.id.emptyView);
        openVip = findViewById(R.id.openVip);
        renewVip = findViewById(R.id.renewVip);
        // Plans are laid out three per row, and the grid does not handle nested scrolling itself.
        setRecycler.setLayoutManager(new GridLayoutManager(this,3));
        setRecycler.setNestedScrollingEnabled(false);
        adapter = new VipSetAdapter(this);
        setRecycler.setAdapter(adapter);
        adapter.setSelectChangeListener(new VipSetAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChange(VipSetBean bean, int position) {
                String secVip = bean.getId();
                // String compareTo orders the id strings lexicographically. For example, selecting
                // "3" while currVip is "2" gives a positive code and enables renew, while
                // selecting the current id gives 0 and disables it.
                int code = secVip.compareTo(currVip);
                Log.e("position",position+"  "+code);
                if(code>0){
                    renewVip.setEnabled(true);
                }else{
                    renewVip.setEnabled(false);
                }
            }
        });

        CommonAppConfig appConfig = CommonAppConfig.getInstance();
        UserBean userBean = appConfig.getUserBean();
        if(userBean!=null){
            String vip_end_time = userBean.getVip_end_time();
            ImgLoader.displayAvatar(mContext,userBean.getAvatar(),avatar);
            // A vip value of "0" marks a non-member: the not-VIP tag, the tip and the open button
            // are shown, while the end time and the renew button are hidden.
            if("0".equals(userBean.getVip())){
                //非会员
                not_vip_tag.setVisibility(View.VISIBLE);
                openVipTip.setVisibility(View.VISIBLE);
                vipEndTime.setVisibility(View.GONE);
                renewVip.setVisibility(View.GONE);
                openVip.setVisibility(View.VISIBLE);
                username.setText(userBean.getUserNiceName());
            }else{
                not_vip_tag.setVisibility(View.GONE);
                openVipTip.setVisibility(View.GONE);
                vipEndTime.setVisibility(View.VISIBLE);
                vipEndTime.setText(String.format("会员到期：%s", vip_end_time));
                renewVip.setVisibility(View.VISIBLE);
                openVip.setVisibility(View.GONE);

                String icon = CommonAppConfig.getInstance().getVipIcon(userBean.getVip());
                // For members the vip field is parsed as a JSON object, and its "id" becomes
                // currVip; an empty id leaves currVip at "0".
                String _vipLevel = JSON.parseObject(userBean.getVip()).getString("id");
                if(!TextUtils.isEmpty(_vipLevel)){
                    currVip = _vipLevel;
                }
                //显示vip图标
                ImgLoader.displayDrawable(CommonAppContext.sInstance.getApplicationContext(), icon, new ImgLoader.DrawableCallback() {
                    @Override
                    public void onLoadSuccess(Drawable vipDrawable) {
                        SpannableStringBuilder s1 = new SpannableStringBuilder();
                        s1.append(userBean.getUserNiceName());
                        // Two spaces are appended so the last one can be covered by the icon span,
                        // while the first keeps a gap after the name.
                        s1.append("  ");
                        float h = 3.6000001f;
                        // The icon is shrunk by h over the pixel size of one dp. For example, if
                        // one dp is 3 px, scale is 1.2 and a 60 px wide icon is drawn 50 px wide.
                        float scale = h / DpUtil.dp2px(1);//得到dp和像素之间的比例
                        vipDrawable.setBounds(0, 0, (int) (vipDrawable.getIntrinsicWidth() / scale), (int) (vipDrawable.getIntrinsicHeight() / scale));
                        int start = s1.length();
                        // 图标替换名字后的最后一个空格
                        VerticalImageSpan imageSpan = new VerticalImageSpan(vipDrawable);
                        // The span covers exactly the range from start minus one to start, which
                        // is the final space.
                        s1.setSpan(imageSpan, start - 1, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        username.setText(s1);
                    }

                    @Override
                    public void onLoadFailed() {
                        SpannableStringBuilder s1 = new SpannableStringBuilder();
                        s1.append(userBean.getUserNiceName());
                        username.setText(s1);
                    }
                });
            }
        }


        // The plan list is requested after the header code has already set currVip, so its
        // callback compares against the user's real level.
        getVipSetList();
        openVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyVip();
            }
        });
        renewVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on first click and reused afterwards; its left action does
                // nothing here.
                if(renewDialog ==null){
                    renewDialog = new ActionDialog(mContext, tip2, "取消", "购买");
                    renewDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            buyVip();
                        }
                    });

                }
                renewDialog.show();
            }
        });
    }

    public void getVipSetList(){
        MainHttpUtil.getVipSetList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The payload is read from info[0], whose "list" field holds the plan array. A
                // nonzero code, an empty info or an empty list leaves the grid and the button
                // unchanged.
                if (code == 0 && info!=null && info.length>0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    List<VipSetBean> list = JSON.parseArray(obj.getString("list"), VipSetBean.class);
                    if (list != null && list.size() > 0) {
                        adapter.refreshData(list);
                        // After a refresh, the renew state is taken from the first plan, using the
                        // same comparison as the selection listener.
                        String secVip = list.get(0).getId();
                        int code1 = secVip.compareTo(currVip);
                        if(code1>0){
                            renewVip.setEnabled(true);
                        }else{
                            renewVip.setEnabled(false);
                        }
                    }
                }
            }
        });
    }


    public void buyVip(){
        // With no selected plan id, a toast asks the user to choose a plan and no request is sent.
        String vipId = adapter.getSelectId();
        if(TextUtils.isEmpty(vipId)){
            ToastUtil.show("请先选择会员套餐");
        }else{
            showLoading();
            MainHttpUtil.buyVip(vipId, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // A purchase succeeds only with code 0 and a non-empty info; the server
                    // message is shown and the activity closes.
                    if(code ==0 && info!=null && info.length>0){
                        ToastUtil.show(msg);
                        finish();
                    }else {
                        // Code 702 opens a dialog with the server message, whose right button
                        // routes to the coin screen; the dialog is created once and then reused.
                        if(code ==702){
                            if (chargeDialog == null) {
                                chargeDialog = new ActionDialog(mContext, msg, "取消", "充值");
                                chargeDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        RouteUtil.forwardMyCoin(mContext);
                                    }
                                });
                            }
                            chargeDialog.show();
                        }else{
                            ToastUtil.show(msg);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissLoading();
                }
            });
        }
    }


    private void showLoading(){
        // The null and isShowing checks make repeated calls harmless and skip the dialog once
        // onDestroy has cleared it.
        if(loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }
    private void dismissLoading(){
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Nulling the dialog after dismissing it turns later dismissLoading calls from a
        // still-running request into no-ops.
        loadingDialog = null;
        // Cancels pending requests made under the VIP_SET_LIST tag.
        MainHttpUtil.cancel("VIP_SET_LIST");
    }
}
