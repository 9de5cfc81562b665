/*
 * Shares a webpage through ShareSDK to the platform chosen by a string resource id, reading title,
 * text, link and image URL from SpUtil. One listener, built in the constructor, reports the
 * outcome to the callback stored by the latest execute call and then clears it. Each callback
 * therefore gets at most one outcome plus onFinish. release drops a pending callback so a later
 * outcome is ignored.
 */
package com.selbelor.common.mob;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.selbelor.common.R;
import com.selbelor.common.utils.SpUtil;
import com.selbelor.common.utils.ToastUtil;

import java.util.HashMap;

public class MobShareUtil {
    private Context context;
    private MobCallback mMobCallback;
    private PlatformActionListener mPlatformActionListener;

    public MobShareUtil(Context context) {
        this.context = context;
        mPlatformActionListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // With no pending callback, after release or an earlier outcome, a report gives
                // neither callback nor toast.
                if (mMobCallback != null) {
                    mMobCallback.onSuccess(null);
                    mMobCallback.onFinish();
                    mMobCallback = null;
                    ToastUtil.show(R.string.share_success);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (mMobCallback != null) {
                    mMobCallback.onError();
                    mMobCallback.onFinish();
                    mMobCallback = null;
                    ToastUtil.show(R.string.share_failed);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (mMobCallback != null) {
                    mMobCallback.onCancel();
                    mMobCallback.onFinish();
                    mMobCallback = null;
                    ToastUtil.show(R.string.share_cancel);
                }
            }
        };
    }

    public void execute(int platType, MobCallback callback) {
        // Read on every call, so these keys must be stored before sharing.
        String _title =SpUtil.getInstance().getStringValue("SHARE_TITLE");
        String _content =SpUtil.getInstance().getStringValue("SHARE_CONTENT");
        String _url =SpUtil.getInstance().getStringValue("SHARE_URL");
        String _ImgUrl=SpUtil.getInstance().getStringValue("SHARE_IMGURL");
        // An id not among the four keys gives null, and the share is skipped without calling the
        // callback at all.
        String platName = MobConst.MAP.get(platType);
        if (!TextUtils.isEmpty(platName)) {
            // Stored only once a platform is found; a later execute replaces an earlier pending
            // callback.
            mMobCallback = callback;
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(_title);
            sp.setText(_content);
            sp.setTitleUrl(_url);
            sp.setUrl(_url);
            sp.setSiteUrl(_url);
            sp.setImageUrl(_ImgUrl);
            Platform platform=ShareSDK.getPlatform(platName);
            // The listener and the callback are both set before the share starts, so a result
            // reported at once still reaches them.
            platform.setPlatformActionListener(mPlatformActionListener);
            platform.share(sp);
        }
    }

    /**
     * Any outcome reported after this reaches the null check and is dropped, with no toast.
     */
    public void release() {
        mMobCallback = null;
    }
}
