/*
 * Builds the user home card: the constructor inflates the layout, finds the widgets and fills them
 * at once with the values the caller passed, so the card is not blank while loadData() asks
 * MainHttpUtil.getUserHome for the same user and, on success, refills the same widgets through
 * show(). The view reaches its parent only through addToParent(). subscribeActivityLifeCycle()
 * ties release() to the host activity's destruction; release() cancels the pending request by its
 * tag and unregisters that callback, so it can also be called by hand.
 */
package com.selbelor.main.views;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.CommonIconUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;
import com.selbelor.main.http.MainHttpUtil;

/**
 * 用户主页: shows the user the opener passed at once, then the server's answer for toUid.
 */
public class UserHomeViewHolder {

    private final Context mContext;
    private final ViewGroup mParentView;
    private final View mContentView;
    private final String mToUid;
    private final ImageView mAvatar;
    private final TextView mName;
    private final TextView mUserNo;
    private final ImageView mSex;
    private final TextView mLevel;
    private final TextView mFans;
    private final TextView mFollows;
    private final TextView mSign;
    private final TextView mAttention;
    /**
     * Non-null only while registered with the Application; it guards against registering twice and
     * tells release() that it must unregister.
     */
    private Application.ActivityLifecycleCallbacks mLifecycle;

    public UserHomeViewHolder(Context context, ViewGroup parentView, String toUid, String userNo, String avatar,
                              String nicename, int sex, String anchorLevel, String userLevel, long fans, long follows,
                              String sign, boolean isAttention, String chatAble, boolean chatting) {
        mContext = context;
        mParentView = parentView;
        mToUid = toUid;
        // Inflated with attachToRoot false, so the view is not yet in parentView until
        // addToParent() runs.
        mContentView = LayoutInflater.from(context).inflate(R.layout.view_user_home, parentView, false);
        mAvatar = mContentView.findViewById(R.id.avatar);
        mName = mContentView.findViewById(R.id.name);
        mUserNo = mContentView.findViewById(R.id.user_no);
        mSex = mContentView.findViewById(R.id.sex);
        mLevel = mContentView.findViewById(R.id.level);
        mFans = mContentView.findViewById(R.id.fans);
        mFollows = mContentView.findViewById(R.id.follows);
        mSign = mContentView.findViewById(R.id.sign);
        mAttention = mContentView.findViewById(R.id.attention);
        show(userNo, avatar, nicename, sex, userLevel, fans, follows, sign, isAttention);
    }

    /**
     * Shared by the constructor and the request callback, so both paths format the fields alike;
     * each call overwrites every widget.
     */
    private void show(String userNo, String avatar, String nicename, int sex, String userLevel, long fans, long follows,
                      String sign, boolean isAttention) {
        ImgLoader.displayAvatar(mContext, avatar, mAvatar);
        mName.setText(nicename);
        // Falls back to the uid when no user number is given: userNo null and toUid "42" shows
        // "ID:42".
        mUserNo.setText("ID:" + (userNo != null ? userNo : mToUid));
        mSex.setImageResource(CommonIconUtil.getSexIcon(sex));
        // CommonAppConfig turns the level string into a number, with 1 as its second argument, and
        // the result is shown after "Lv.".
        mLevel.setText(String.format("Lv.%d", CommonAppConfig.getInstance().getLevelValue(userLevel, 1)));
        mFans.setText("粉丝 " + fans);
        mFollows.setText("关注 " + follows);
        mSign.setText(sign);
        // One of two fixed labels, chosen by isAttention.
        mAttention.setText(isAttention ? "已关注" : "未关注");
    }

    public void addToParent() {
        // Guards against adding twice; a view that already has a parent, even another one, is left
        // where it is.
        if (mContentView.getParent() == null) {
            mParentView.addView(mContentView);
        }
    }

    /**
     * Releases itself when its activity is destroyed.
     */
    public void subscribeActivityLifeCycle() {
        // Only an Activity context can be followed, and the null check stops a second call from
        // registering another callback.
        if (mContext instanceof Activity && mLifecycle == null) {
            final Activity host = (Activity) mContext;
            mLifecycle = new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) {
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityResumed(Activity a) {
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                    // Application-level callbacks hear about every activity of the app, so only
                    // the host's destruction triggers release().
                    if (a == host) {
                        release();
                    }
                }
            };
            // Registered on the Application, which outlives the activity, so this holder stays
            // referenced until release() unregisters it.
            host.getApplication().registerActivityLifecycleCallbacks(mLifecycle);
        }
    }

    public void loadData() {
        MainHttpUtil.getUserHome(mToUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Success needs code 0 and at least one info element; only the first is parsed as
                // the user object.
                if (code == 0 && info != null && info.length > 0) {
                    JSONObject u = JSON.parseObject(info[0]);
                    // isattention equal to 1 counts as followed; any other value, or a missing
                    // one, which getIntValue reads as 0, does not.
                    show(u.getString("id"), u.getString("avatar"), u.getString("user_nicename"), u.getIntValue("sex"),
                            u.getString("level"), u.getLongValue("fans"), u.getLongValue("follows"),
                            u.getString("signature"), u.getIntValue("isattention") == 1);
                } else {
                    // Any other answer shows the server's message and leaves the widgets as they
                    // are.
                    ToastUtil.show(msg);
                }
            }
        });
    }

    public void release() {
        MainHttpUtil.cancel("GET_USER_HOME");
        // mLifecycle is set only for an Activity context, so the cast below holds whenever this
        // branch runs, and clearing it makes the unregister step run once.
        if (mLifecycle != null) {
            ((Activity) mContext).getApplication().unregisterActivityLifecycleCallbacks(mLifecycle);
            mLifecycle = null;
        }
    }
}
