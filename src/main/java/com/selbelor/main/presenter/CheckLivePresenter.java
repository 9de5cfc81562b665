/*
 * Checks a live room with the server before opening the audience screen. watchLive stores the
 * room, key and position, shows the loading dialog and requests room details. Code 0 opens the
 * audience activity, and code 701 shows a fee prompt whose confirm button calls roomCharge. Any
 * other reply toasts the message. A successful charge reply also opens the audience activity. The
 * fields are shared state written by these callbacks and read when forwarding.
 */
package com.selbelor.main.presenter;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.DialogUitl;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.live.activity.LiveAudienceActivity;
import com.selbelor.live.bean.LiveBean;
import com.selbelor.live.http.LiveHttpUtil;

/**
 * 进入直播间之前的各种判断
 */

public class CheckLivePresenter {

    private Context mContext;
    private Dialog mDialog;
    private LiveBean mLiveBean;
    private String mKey;
    private int mPosition;
    /**
     * Taken from is_free in the reply; the 701 path does not read it, so there it keeps its
     * previous value.
     */
    private int mLiveType;
    private int mLiveTypeVal;
    private String mLiveTypeMsg;

    public CheckLivePresenter(Context context) {
        mContext = context;
        // Built once per presenter and shown again for every lookup.
        mDialog = DialogUitl.loadingDialog(mContext);
    }

    public void watchLive(LiveBean liveBean, String key, int position) {
        mLiveBean = liveBean;
        mKey = key;
        mPosition = position;
        getRoomInfo();
    }

    private void getRoomInfo() {
        if (mDialog != null) {
            mDialog.show();
        }
        LiveHttpUtil.getLiveDetailInfo(mLiveBean.getUid(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // info[0] is parsed twice: once as a raw object for the extra fields, once into a
                // LiveBean.
                if (code == 0 && info != null && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (obj.size() > 0) {
                        // The caller's bean is replaced, so the uid and other fields now come from
                        // the reply.
                        mLiveBean = JSON.parseObject(info[0], LiveBean.class);
                        mLiveType = obj.getIntValue("is_free");
                        mLiveTypeVal = obj.getIntValue("fee");
                        mLiveTypeMsg = obj.getString("type_msg");
                        mLiveTypeMsg = "本房间为收费房间，需要支付" + mLiveTypeVal + CommonAppConfig.getInstance().getCoinName();
                        String isAttention = obj.getString("is_attention");
                        mLiveBean.setIs_attention(isAttention);
                        forwardLiveAudienceActivity();
                    } else {
                        ToastUtil.show(msg);
                    }
                } else if (code == 701 && info != null && info.length > 0) {
                    JSONObject jo = JSON.parseObject(info[0]);
                    mLiveTypeVal = jo.getIntValue("fee");
                    mLiveTypeMsg = "本房间为收费房间，需要支付" + mLiveTypeVal + CommonAppConfig.getInstance().getCoinName();
                    forwardPayRoom();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog shown in getRoomInfo once the request ends.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    private void forwardNormalRoom() {
        forwardLiveAudienceActivity();
    }

    private void forwardPayRoom() {
        DialogUitl.showSimpleDialog(mContext, mLiveTypeMsg, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                roomCharge();
            }
        });
    }

    public void roomCharge() {
        // The fee is sent as a decimal string, e.g. 50 as "50", with the uid of the current bean.
        LiveHttpUtil.roomCharge(mLiveBean.getUid(), mLiveTypeVal + "", mRoomChargeCallback);
    }

    /**
     * Mirrors the code 0 lookup branch without the empty-object check, and supplies its own
     * loading dialog through the two overrides below.
     */
    private HttpCallback mRoomChargeCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (code == 0 && info != null && info.length > 0) {
                JSONObject obj = JSON.parseObject(info[0]);
                mLiveBean = JSON.parseObject(info[0], LiveBean.class);
                mLiveType = obj.getIntValue("is_free");
                mLiveTypeVal = obj.getIntValue("fee");
                mLiveTypeMsg = "本房间为收费房间，需要支付" + mLiveTypeVal + CommonAppConfig.getInstance().getCoinName();
                String isAttention = obj.getString("is_attention");
                mLiveBean.setIs_attention(isAttention);
                forwardLiveAudienceActivity();
            } else {
                ToastUtil.show(msg);
            }
        }

        @Override
        public boolean showLoadingDialog() {
            return true;
        }

        @Override
        public Dialog createLoadingDialog() {
            return DialogUitl.loadingDialog(mContext);
        }
    };

    public void cancel() {
        LiveHttpUtil.cancel("checkLive");
        LiveHttpUtil.cancel("roomCharge");
    }

    /**
     * Reads the shared fields at call time, so it must run after the reply has set them.
     */
    private void forwardLiveAudienceActivity() {
        LiveAudienceActivity.forward(mContext, mLiveBean, mLiveType, mLiveTypeVal, mKey, mPosition);
    }


}
