/*
 * Shows a top-up result screen whose only content is the amount from the "coin" intent extra
 * followed directly, with no separator, by the app's configured coin name.
 */
package com.selbelor.main.activity;

import android.widget.TextView;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.main.R;

public class CoinChargeSuccessActivity extends AbsActivity {

    private TextView coin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_charge_success;
    }

    @Override
    protected void main() {
        setTitle("充值结果");
        coin = findViewById(R.id.coin);
        // For example, the extra "100" with coin name C is shown as "100C".
        coin.setText(String.format("%s%s", getIntent().getStringExtra("coin"), CommonAppConfig.getInstance().getCoinName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
