/*
 * Shows why the login ended, from the "tip" extra. On confirm it clears the stored login, opens a
 * fresh login task and closes itself. It is reached by its RouteUtil path.
 */
package com.selbelor.main.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.utils.RouteUtil;
import com.selbelor.main.R;

/**
 * 登录失效: shows the server's "tip"; confirming clears the login and opens the login screen.
 */
@Route(path = RouteUtil.PATH_LOGIN_INVALID)
public class LoginInvalidActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_invalid;
    }

    @Override
    protected void main() {
        ((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("tip"));
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login is cleared before LoginActivity.forward, whose CLEAR_TASK flag drops
                // the screens behind this one.
                CommonAppConfig.getInstance().clearLoginInfo();
                LoginActivity.forward();
                finish();
            }
        });
    }
}
