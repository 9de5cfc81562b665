/*
 * Settings screen whose rows all route through one click handler to document pages, password
 * change, cache clearing, a version check, the privacy page and logout. On start it shows the
 * cache size and current version and requests the latest version info; the response is stored in
 * fields that updateVersion reads later, so a tap before the response arrives sees resultCode 0
 * and reports the app as current. Cache clearing uses a lazily created Handler for a fixed delay,
 * and onDestroy clears that Handler's pending work.
 */
package com.selbelor.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.activity.WebViewActivity;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.DialogUitl;
import com.selbelor.common.utils.GlideCatchUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.common.utils.VersionUtil;
import com.selbelor.common.utils.WordUtil;
import com.selbelor.im.utils.ImMessageUtil;
import com.selbelor.im.utils.ImPushUtil;
import com.selbelor.main.R;
import com.selbelor.main.http.MainHttpUtil;

import java.io.File;

/**
 * 设置
 */
public class SettingActivity extends AbsActivity implements View.OnClickListener {
    private TextView cacheSize, currVersion;
    /**
     * Created on the first cache clear; onDestroy removes its callbacks so the delayed dismissal
     * does not run after the screen is gone.
     */
    private Handler mHandler;
    private View redPoint;
    /**
     * These fields are filled by the getVersion response and read by updateVersion; until then
     * resultCode is 0.
     */
    private String newVersion;
    private String is_force;
    private String url,summary,create_time;
    private int resultCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.setting));
        findViewById(R.id.userAgreement).setOnClickListener(this);
        findViewById(R.id.anchorAgreement).setOnClickListener(this);
        findViewById(R.id.modifyPwd).setOnClickListener(this);
        findViewById(R.id.aboutUs).setOnClickListener(this);
        findViewById(R.id.clearCache).setOnClickListener(this);
        findViewById(R.id.updateVersion).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.privacyAgreement).setOnClickListener(this);
        redPoint = findViewById(R.id.redPoint);
        cacheSize = findViewById(R.id.cacheSize);
        currVersion = findViewById(R.id.currVersion);
        cacheSize.setText(getCacheSize());
        // Prefixes the locally installed version with a fixed label.
        currVersion.setText("当前版本"+ VersionUtil.getVersion());
        getVersion();


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The agreement and about-us rows differ only in the document id string given to
        // getDocumentAndForward.
        if (i == R.id.userAgreement) {//用户协议
            CommonHttpUtil.getDocumentAndForward(mContext, "2", true);
        } else if (i == R.id.anchorAgreement) {//主播协议
            CommonHttpUtil.getDocumentAndForward(mContext, "3", true);
        } else if (i == R.id.modifyPwd) {//修改密码
            forwardModifyPwd();
        } else if (i == R.id.aboutUs) {//关于我们
            CommonHttpUtil.getDocumentAndForward(mContext, "1", true);
        } else if (i == R.id.clearCache) {
            clearCache();
        } else if (i == R.id.updateVersion) {
            updateVersion();
        } else if (i == R.id.privacyAgreement) {
            WebViewActivity.forward(mContext, "https://www.privacy.example/ysxy.html", false,"隐私政策");
        } else if (i == R.id.exit) {
            logout();
        }
    }
    /**
     * 获取最新版本信息，有新版本时显示红点
     */
    private void getVersion() {
        CommonHttpUtil.updateVersion(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Non-zero codes or empty info leave the fields and the red point untouched.
                if (code == 0 && info != null && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    newVersion = obj.getString("version");
                    is_force = obj.getString("is_force");
                    url = obj.getString("url");
                    summary = obj.getString("summary");
                    create_time = obj.getString("create_time");
                    // Only a compareVersions result of 1 shows the red point and lets the update
                    // row open the dialog; any other result hides the point.
                    resultCode = VersionUtil.compareVersions(newVersion);
                    if (resultCode==1){
                        redPoint.setVisibility(View.VISIBLE);
                    }else {
                        redPoint.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * 检查更新
     */
    private void updateVersion() {
        if (resultCode==1){
            // The forced flag is true only when is_force is exactly "1"; a missing value gives
            // false.
            VersionUtil.showDialog(mContext,summary,url,"1".equals(is_force));
        }else {
            ToastUtil.show("当前已经是最新版本");
        }
    }

    private void logout() {
        // The exit request is sent without waiting for its reply; local login info, the IM client
        // and push are cleared right away, before moving to the login screen.
        MainHttpUtil.exit(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
            }
        });
        CommonAppConfig.getInstance().clearLoginInfo();
        ImMessageUtil.getInstance().logoutImClient();
        ImPushUtil.getInstance().logout();
        LoginActivity.forward();
    }

    /**
     * 修改密码
     */
    private void forwardModifyPwd() {
        // Reuses the password-recovery screen with autoLogin set to false.
        Intent intent = new Intent(mContext, FindPwdActivity.class);
        intent.putExtra("autoLogin", false);
        mContext.startActivity(intent);
    }

    /**
     * 获取缓存的大小
     */
    private String getCacheSize() {
        return GlideCatchUtil.getInstance().getCacheSize();
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        DialogUitl.showSimpleDialog(mContext, "确定要清除所有缓存吗?", new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                // Image cache clearing runs on this thread, and the loading dialog stays up for a
                // fixed 2000 ms however long that takes.
                final Dialog loadingDialog = DialogUitl.loadingDialog(mContext, getString(R.string.setting_clear_cache_ing));
                loadingDialog.show();
                GlideCatchUtil.getInstance().clearImageAllCache();
                File gifGiftFile = new File(CommonAppConfig.GIF_PATH);
                // A missing or zero-length GIF file is left alone.
                if (gifGiftFile.exists() && gifGiftFile.length() > 0) {
                    gifGiftFile.delete();
                }
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The size is read again after the delay so the row reflects the cleared
                        // cache.
                        cacheSize.setText(getCacheSize());
                        ToastUtil.show(R.string.setting_clear_cache);
                    }
                }, 2000);
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Cancels requests under these tags before the activity is torn down.
        MainHttpUtil.cancel("getSettingList");
        CommonHttpUtil.cancel("getConfig");
        super.onDestroy();
    }
}
