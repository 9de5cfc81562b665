/*
 * Hosts a UserHomeViewHolder inside an empty container layout and is reachable by its router path.
 * The holder is built from intent extras only when a non-empty "toUid" is present; otherwise the
 * screen stays blank and onDestroy has nothing to release.
 */
package com.selbelor.main.activity;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.main.R;
import com.selbelor.main.views.UserHomeViewHolder;

@Route(path = "/main/UserHomeActivity")
public class UserHomeActivity extends AbsActivity {

    /**
     * Stays null when no "toUid" was given, which is why onDestroy checks it.
     */
    private UserHomeViewHolder mUserHomeViewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

    @Override
    protected void main() {
        String toUid=getIntent().getStringExtra("toUid");
        if (!TextUtils.isEmpty(toUid)){
            // Missing extras fall back to defaults: sex 0, fans and follows 0, attention and
            // chatting false, and null for the string extras.
            mUserHomeViewHolder =new UserHomeViewHolder(mContext, findViewById(R.id.container),
                toUid,
                getIntent().getStringExtra("user_no"),
                getIntent().getStringExtra("avatar"),
                getIntent().getStringExtra("nicename"),
                getIntent().getIntExtra("sex",0),
                getIntent().getStringExtra("anchorLevel"),
                getIntent().getStringExtra("userLevel"),
                getIntent().getLongExtra("fans",0),
                getIntent().getLongExtra("follows",0),
                getIntent().getStringExtra("sign"),
                getIntent().getBooleanExtra("is_attention",false),
                getIntent().getStringExtra("chat_able"),
                getIntent().getBooleanExtra("chatting",false)
            );
            // Attach the view first, then tie the holder to the activity lifecycle, then start
            // loading its data.
            mUserHomeViewHolder.addToParent();
            mUserHomeViewHolder.subscribeActivityLifeCycle();
            mUserHomeViewHolder.loadData();
        }

    }

    @Override
    protected void onDestroy() {
        if (mUserHomeViewHolder!=null){
            mUserHomeViewHolder.release();
        }
        super.onDestroy();
    }
}
