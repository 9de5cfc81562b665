/*
 * Tests coin recharge: the balance and packages, the charge dialog, and the Alipay and WeChat
 * results. openLoaded() waits for the 4 packages and the 500 balance and lays the screen out;
 * charge() picks a package, a way to pay and confirms. PayTask.answerPaid decides whether Alipay
 * reports success, and WeChat success is delivered by calling WXPayEntryActivity.onResp directly.
 */
package com.selbelor.main.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selbelor.Idle;
import com.selbelor.StandInTest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.main.R;
import com.selbelor.phonelive.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.selbelor.main.activity.AccountScreensTest.layout;
import static com.selbelor.main.activity.AccountScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge: the balance and packages, the charge dialog, the Alipay and WeChat results.
 */
public class MyCoinActivityTest extends StandInTest {

    @After
    public void unpaid() {
        // Resets the Alipay answer to unpaid, so a case that set it paid does not affect the next
        // one.
        PayTask.answerPaid(false);
    }

    private static MyCoinActivity openLoaded() throws Exception {
        MyCoinActivity a = open(MyCoinActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 4, 10000));
        assertTrue(Idle.until(() -> "500".equals(((TextView) a.findViewById(R.id.balance)).getText().toString()), 10000));
        // The layout pass is needed so findViewHolderForAdapterPosition can find rows in charge().
        layout(a);
        return a;
    }

    /** Presses the package row, then the way to pay and confirm in the dialog it opens. */
    private static View charge(MyCoinActivity a, int row, int way) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The condition is never true, so this only idles for 100 ms while the dialog fragment is
        // added.
        Idle.until(() -> false, 100);
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CoinChargeDialog")).getDialog()
                .getWindow().getDecorView();
        dialog.findViewById(way).performClick();
        click(dialog.findViewById(R.id.confirm));
        return dialog;
    }

    @Test
    public void alipayOrderIsUnpaidUnlessTheTestSaysPaid() throws Exception {
        MyCoinActivity a = openLoaded();
        // Package row 1 costs 6 yuan; Alipay answers unpaid, so a failure toast shows, the order
        // is stored with type ali, and no success screen opens.
        View dialog = charge(a, 1, R.id.option_alipay);
        assertEquals("充值金额：6元", ((TextView) dialog.findViewById(R.id.money)).getText().toString());
        assertTrue(Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("ali", server.store.find("orders", "uid", "1001").getString("type"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        PayTask.answerPaid(true);
        // Package row 2, paid, opens the success screen with 300 coins, while the stored balance
        // is asserted to stay 500.
        charge(a, 2, R.id.option_alipay);
        Intent[] next = new Intent[1];
        assertTrue(Idle.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
        assertEquals(CoinChargeSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        CoinChargeSuccessActivity done = Robolectric.buildActivity(CoinChargeSuccessActivity.class, next[0]).setup().get();
        assertEquals("300苏币", ((TextView) done.findViewById(R.id.coin)).getText().toString());
        assertEquals(500, server.store.user("1001").getLongValue("coin"));
    }

    @Test
    public void weChatOrderIsPaidWhenTheEntryPostsItsResult() throws Exception {
        MyCoinActivity a = openLoaded();
        charge(a, 1, R.id.option_wx);
        assertTrue(Idle.until(() -> server.store.find("orders", "uid", "1001") != null, 10000));
        assertEquals("wechat", server.store.find("orders", "uid", "1001").getString("type"));
        // Idles for 300 ms to show that a WeChat order alone opens no success screen.
        Idle.until(() -> false, 300);
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        // An ERR_OK response makes the charge screen start the success screen with 60 coins for
        // package row 1, and finishes the entry screen.
        entry.onResp(resp);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CoinChargeSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("60", next.getStringExtra("coin"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void typedAmountAtTheConfigRateIsOrdered() throws Exception {
        // At a rate of 10 coins per yuan, typing 60 gives 60 / 10 = 6, shown and ordered with two
        // decimals as 6.00.
        CommonAppConfig.getInstance().setRadioRmbX("10");
        MyCoinActivity a = openLoaded();
        View rmb = a.findViewById(R.id.rmb);
        // The typed-amount button stays disabled until an amount is entered.
        assertTrue(!rmb.isEnabled());
        ((EditText) a.findViewById(R.id.editText)).setText("60");
        assertTrue(rmb.isEnabled());
        rmb.performClick();
        Idle.until(() -> false, 100);
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CoinChargeDialog")).getDialog()
                .getWindow().getDecorView();
        assertEquals("充值金额：6.00元", ((TextView) dialog.findViewById(R.id.money)).getText().toString());
        dialog.findViewById(R.id.option_alipay).performClick();
        click(dialog.findViewById(R.id.confirm));
        assertTrue(Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("6.00", server.store.find("orders", "uid", "1001").getString("money"));
    }
}
