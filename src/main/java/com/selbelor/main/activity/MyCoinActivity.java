/*
 * Shows the user's coin balance and a list of recharge packages, and lets the user pay for a
 * package or a typed coin amount through WeChat or Alipay. The first onResume calls loadData,
 * which fills the balance label and the adapter list. A row click or the rmb button fills the
 * shared _coin and _money fields and opens CoinChargeDialog, whose confirm callback calls
 * netCharge with the chosen channel. netCharge gets an order from the server and hands it to
 * startAlipay or startWXPay. A "9000" Alipay status in mHandler or an EB_WXPaySuccess event on
 * EventBus leads to paySuccess, which opens the success screen with _coin and closes this one.
 */
package com.selbelor.main.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.bean.CoinBean;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.bean.WeChatPayBean;
import com.selbelor.common.event.MessageEvent;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.CommonCallback;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.common.utils.DialogUitl;
import com.selbelor.common.utils.SoftHideKeyBoardUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;
import com.selbelor.main.adapter.CoinAdapter;
import com.selbelor.main.dialog.CoinChargeDialog;
import com.selbelor.main.http.MainHttpUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as an ARouter route and used as the adapter's item click listener, so tapping a
 * package row lands in onItemClick.
 */
@Route(path = "/main/MyCoinActivity")
public class MyCoinActivity extends AbsActivity implements OnItemClickListener<CoinBean> {

    private RecyclerView mRecyclerView;
    private TextView mBalance;
    private View mTop;
    private EditText editText;
    /**
     * Makes onResume load data only on its first call, so coming back from the payment apps does
     * not request the balance and list again.
     */
    private boolean mFirstLoad = true;
    /**
     * Holds the balance parsed from the server's coin string; it keeps its previous value when
     * that string is not a whole number.
     */
    private long mBalanceValue;
    /**
     * Price of one coin, read once from app config in main(); when it is zero no price can be
     * worked out, so the typed-amount button never opens the dialog.
     */
    private float mRate;
    private View rmb;
    private CoinAdapter mAdapter;
    private Dialog loadingDialog;
    /**
     * Formats a price with at least one integer digit and exactly two decimals, so 12.5 becomes
     * "12.50" and 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");
    /**
     * Coin count and price of the pending order, shared by the click handlers, netCharge and
     * paySuccess; they must be set before the dialog is confirmed.
     */
    private String _coin;
    private String _money;

    private CoinChargeDialog chargeDialog;
    private String mCoinName;

    /**
     * The message code that ties the Alipay result posted from the worker thread to its case in
     * mHandler.
     */
    private static final int ALIPAY = 0x31;
    private final String PayTag = "app_id=YOUR_ALIPAY_APP_ID&format=JSON&charset=utf-8&sign_type=RSA2&version=1.0&notify_url=https%3A%2F%2Fpay.example%2FApp%2FNotify%2FaliPay&timestamp=2019-10-12+16%3A06%3A13&biz_content=%7B%22out_trade_no%22%3A%2215708675739352642%22%2C%22total_amount%22%3A%220.01%22%2C%22subject%22%3A%22Demo%5Cu76f4%5Cu64ad%5Cu5145%5Cu503c%22%2C%22timeout_express%22%3A%2215m%22%2C%22passback_params%22%3A%22recharge%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%7D&method=alipay.trade.app.pay&sign=YOUR_ALIPAY_SIGN";
    /**
     * The Handler is built without a Looper argument while the activity is set up, so it runs on
     * the main thread and lets the Alipay worker thread pass its result to the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY:
                    @SuppressWarnings("unchecked")
                    Map<String,String> result = (Map<String,String>) msg.obj;
                    // Only a resultStatus of "9000" counts as paid; any other value, or a missing
                    // one (TextUtils.equals handles null), shows the failure toast.
                    String resultStatus = result.get("resultStatus");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        // Logs the whole result map so a failed payment can be traced.
                        Log.d("--lfc",result.toString());
                        ToastUtil.show("支付失败");
                    }
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin;
    }

    @Override
    protected void main() {

        SoftHideKeyBoardUtil.assistActivity(this);
        // Registration is paired with the unregister in onDestroy and is what lets
        // OnUpdateSecondPjNumEvent receive the WeChat success event.
        EventBus.getDefault().register(this);

        mCoinName=CommonAppConfig.getInstance().getCoinName();

        setTitle("充值");
        loadingDialog=DialogUitl.loadingDialog(mContext, "提交中...");

        mRate = CommonAppConfig.getInstance().getRadioRmbX();
        mTop = findViewById(R.id.top);
        mBalance = findViewById(R.id.balance);
        editText= findViewById(R.id.editText);
        rmb = findViewById(R.id.rmb);
        // The pay button stays disabled until the text watcher sees a positive number.
        rmb.setEnabled(false);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new CoinAdapter(mContext,mCoinName);
        // The top section is handed to the adapter as its header view.
        mAdapter.setHeadView(mTop);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        chargeDialog=new CoinChargeDialog();
        chargeDialog.setListener(new CoinChargeDialog.OnActionListener() {
            @Override
            public void onConfirm(int  payMode) {
                // payMode 1 selects WeChat, and every other value falls through to Alipay.
                if(payMode==1){
                    netCharge("wechat");
                }else{
                    netCharge( "ali");
                    // This PayTask is created only to log the SDK version; the actual payment
                    // starts later, from netCharge's callback.
                    PayTask alipay = new PayTask(MyCoinActivity.this);
                    String version = alipay.getVersion();
                    Log.d("--lfc",version);
                }

            }
        });

        //输入监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the text parses to a number above zero, so "0"
                // or "000" keeps it disabled and an empty field disables it again.
                if(s.length()>0) {
                    if (Long.parseLong(s.toString()) > 0) {
                        if (mRate != 0) {

                        }
                        rmb.setEnabled(true);

                    } else {
                        rmb.setEnabled(false);
                    }
                }else{
                    rmb.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //充值
        rmb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created in main(), so this guard only matters if that has not
                // happened yet.
                if(chargeDialog==null){
                    return;
                }
                // The button is only enabled after this text has parsed to a positive number, so
                // the parse here relies on that earlier check.
                long coinNum=Long.parseLong(editText.getText().toString().trim());
                // _money is reset first, so with a zero rate it stays empty and the isEmpty check
                // below keeps the dialog closed.
                _money="";
                if(mRate!=0){
                    // The coin count times the rate gives the price, for example 100 coins at rate
                    // 0.1 gives 10.0, formatted as "10.00".
                    _money=df.format(coinNum * mRate);
                }
                _coin=coinNum+"";
                if(!TextUtils.isEmpty(_money)){
                    Bundle bundle=new Bundle();
                    bundle.putString("money",_money);
                    // The price travels to the dialog through its arguments bundle under the key
                    // "money".
                    chargeDialog.setArguments(bundle);
                    chargeDialog.show(getSupportFragmentManager(),"CoinChargeDialog");
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so later resumes skip the requests.
        if (mFirstLoad) {
            mFirstLoad = false;
            loadData();
        }
    }

    /**
     * Runs on the main thread and reacts only to the event named "EB_WXPaySuccess"; every other
     * MessageEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUpdateSecondPjNumEvent(MessageEvent event) {
        String firstId = event.name;
        if (!TextUtils.isEmpty(firstId) && TextUtils.equals(firstId, "EB_WXPaySuccess")) {
            paySuccess();
        }
    }


    /**
     * 获取用户余额和充值列表
     */
    private void loadData() {
        // The balance and the package list come from two separate requests, and each callback
        // updates only its own view.
        MainHttpUtil.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                if (bean != null) {
                    try {
                        // If the coin string is not a whole number, the exception is only printed
                        // and the raw string is still shown in the label below.
                        mBalanceValue = Long.parseLong(bean.getCoin());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mBalance.setText(bean.getCoin());
                }
            }
        });


        //充值金额
        MainHttpUtil.getBalance(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A response counts as good only with code 0 and a non-empty info array; info[0]
                // is a JSON object whose "list" array is mapped to CoinBean rows. Otherwise the
                // server message is shown.
                if (code == 0 && info != null && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    List<CoinBean> list = JSON.parseArray(obj.getString("list"), CoinBean.class);
                    if (mAdapter != null) {
                        mAdapter.setList(list);
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 提交充值
     */
    private void netCharge2() {
        // Shows the loading dialog for the charge request; onFinish hides it again whatever the
        // result.
        showLoading();
        //提交充值
        MainHttpUtil.charge(_coin, _money, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On code 0 with data the success screen opens with _coin, and the server message
                // is shown as a toast in every case.
                if (code == 0 && info != null && info.length > 0) {
                    Intent intent = new Intent(mContext, CoinChargeSuccessActivity.class);
                    intent.putExtra("coin", _coin);
                    startActivity(intent);
                    finish();
                }
                ToastUtil.show(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        });
    }

    private void netCharge(String type) {
        // Sends the channel type with the shared _coin and _money. info[0] must hold "pay_url"
        // (the order string for Alipay) or a nested "wechat" object (mapped to WeChatPayBean). A
        // missing piece shows the server message, and any other type does nothing.
        CommonHttpUtil.testCharge(type, _coin, _money, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info != null && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    Log.d("--lfc",obj.toString());
                    String pay_url = obj.getString("pay_url");
                    if(TextUtils.equals(type,"ali")){
                        if(TextUtils.isEmpty(pay_url)){
                            ToastUtil.show(msg);
                        }else {
                            startAlipay(pay_url);
                        }
                    }else  if(TextUtils.equals(type,"wechat")){
                        if (obj.containsKey("wechat")){
                            JSONObject wechatObject = obj.getJSONObject("wechat");
                            if(wechatObject!=null){
                                // The nested object is serialized and parsed again before being
                                // mapped to WeChatPayBean.
                                JSONObject jsonObject =JSON.parseObject(wechatObject.toString());
                                WeChatPayBean wepayBean=JSONObject.toJavaObject(jsonObject,WeChatPayBean.class);
                                startWXPay(wepayBean);
                            }else {
                                ToastUtil.show(msg);
                            }
                        }else {
                            ToastUtil.show(msg);
                        }
                    }

                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void startWXPay(WeChatPayBean wxpay_res) {
        // The API object is created without an app id, and the app is then registered under the id
        // returned by the server.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp(wxpay_res.getAppid());
        PayReq request = new PayReq();
        request.appId = wxpay_res.getAppid();
        request.partnerId = wxpay_res.getPartnerid();
        request.prepayId = wxpay_res.getPrepayid();
        // The package value is a fixed string; every other request field is copied from the server
        // response.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxpay_res.getNoncestr();
        request.timeStamp = wxpay_res.getTimestamp();
        request.sign = wxpay_res.getSign();

        try {
            // The checkArgs result is only logged; sendReq is called whatever it returns, and any
            // exception is logged instead of crashing the screen.
            Log.i("CheckArgs", "Check=" + request.checkArgs());
            msgApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("--lfc", "e" + e.getMessage());
        }
    }

    private void startAlipay(final String order_info) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyCoinActivity.this);
                // payV2 blocks until the user finishes in the Alipay flow, which is why it runs on
                // its own thread rather than the main thread.
                Map<String, String> result = alipay.payV2(order_info, true);

                Message msg = new Message();
                msg.what = ALIPAY;
                // The result map goes out as msg.obj, which is the Map that mHandler casts back in
                // its ALIPAY case.
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Both payment routes end here and pass along the _coin value set by the last row click or
     * typed amount.
     */
    private void paySuccess() {
        Intent intent = new Intent(mContext, CoinChargeSuccessActivity.class);
        intent.putExtra("coin", _coin);
        startActivity(intent);
        finish();
    }


    /*提交中*/
    private void showLoading() {
        // The showing checks stop the dialog from being shown twice or dismissed when it is
        // already hidden.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(CoinBean bean, int position) {
         // Same guard as the custom-amount button.
         if(chargeDialog==null){
         return;
        }
        Bundle bundle=new Bundle();
        // The package values overwrite any typed amount worked out earlier, so the order always
        // matches the row that was tapped last.
        _coin=bean.getCoin();
        _money=bean.getMoney();
        bundle.putString("money",bean.getMoney());
        chargeDialog.setArguments(bundle);

        chargeDialog.show(getSupportFragmentManager(),"CoinChargeDialog");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before its reference is dropped, so no window is left attached
        // to a closing activity.
        dismissLoading();
        loadingDialog=null;
        // Pending requests are cancelled by tag, so their callbacks do not touch the views of a
        // destroyed activity.
        MainHttpUtil.cancel("getBalance");
        MainHttpUtil.cancel("CHARGE");
        CommonHttpUtil.cancel("getAliOrder");
        CommonHttpUtil.cancel("getWxOrder");
        // Unregistering here matches the register in main(), so EventBus stops delivering events
        // to the destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
