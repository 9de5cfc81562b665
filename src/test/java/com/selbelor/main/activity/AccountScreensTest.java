/*
 * Runs the main module's account screens against server, whose store the tests read and edit
 * directly. Helpers open an activity through Robolectric's full lifecycle, read view text, lay out
 * the decor view at 1080x1920 so RecyclerViews create child rows, insert store rows, pick an item
 * from a list dialog and write a small PNG for image picks. Each test seeds or edits rows, opens a
 * screen, waits with Idle.until for the server's answer, then checks views, toasts, dialogs or the
 * rows the screen wrote.
 */
package com.selbelor.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.Idle;
import com.selbelor.StandInTest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.WebViewActivity;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.utils.RouteUtil;
import com.selbelor.main.R;
import com.selbelor.main.http.MainHttpUtil;
import com.selbelor.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static com.selbelor.server.StubServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against the stand-in server, logged in as seeded user 1001.
 */
public class AccountScreensTest extends StandInTest {

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create through resume and visible; the controller is dropped, so these
        // activities are never destroyed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        // Intent with no extras, for screens that need none.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the screen out, so lists have their rows. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The bounds match the measured size; getChildAt on a list sees only rows created by a
        // pass like this one.
        root.layout(0, 0, 1080, 1920);
    }

    static JSONObject insert(String table, Object... pairs) {
        // Returns the stored row; tests change it in place later, as with auth.put, to change what
        // the server answers.
        return server.store.insert(table, obj(pairs));
    }

    @Test
    public void authShowsEachStateTheServerKeeps() throws Exception {
        FrameLayout none = open(AuthActivity.class).findViewById(R.id.stateParent);
        // With no auths row for 1001, stateParent holds the form with its submit button.
        assertTrue(Idle.until(() -> none.findViewById(R.id.submit) != null, 10000));

        // Status 2 with a reason is the refused state, which shows the reason.
        JSONObject auth = insert("auths", "uid", "1001", "real_name", "张三丰", "id_card", "11010519491231002X",
                "front_img", "img/f.jpg", "back_img", "img/b.jpg", "status", "2", "reason", "照片不清晰");
        AuthActivity refused = open(AuthActivity.class);
        FrameLayout parent = refused.findViewById(R.id.stateParent);
        assertTrue(Idle.until(() -> parent.findViewById(R.id.failReason) != null, 10000));
        assertEquals("照片不清晰", text(parent, R.id.failReason));
        // Re-submitting brings back the form filled from the refused row.
        click(parent.findViewById(R.id.reSubmit));
        assertEquals("张三丰", text(parent, R.id.edName));
        assertEquals("11010519491231002X", text(parent, R.id.edId));

        // Editing the stored row in place: status 0 makes the next screen show the waiting text as
        // stateParent's first child.
        auth.put("status", "0");
        FrameLayout waiting = open(AuthActivity.class).findViewById(R.id.stateParent);
        assertTrue(Idle.until(() -> "资料已提交，请等待审核".equals(((TextView) waiting.getChildAt(0)).getText().toString()), 10000));

        auth.put("status", "1");
        FrameLayout passed = open(AuthActivity.class).findViewById(R.id.stateParent);
        assertTrue(Idle.until(() -> passed.findViewById(R.id.id) != null, 10000));
        // Masking as shown here: the name keeps its first character plus one star, and the
        // 18-character ID keeps first and last with 16 stars between.
        assertEquals("张*", text(passed, R.id.name));
        assertEquals("1****************X", text(passed, R.id.id));
    }

    @Test
    public void authChecksTheFormThenUploadsBothPhotosAndWaits() throws Exception {
        // Granted up front so picking the camera goes straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        AuthActivity a = open(AuthActivity.class);
        FrameLayout parent = a.findViewById(R.id.stateParent);
        assertTrue(Idle.until(() -> parent.findViewById(R.id.submit) != null, 10000));
        View submit = parent.findViewById(R.id.submit);
        // The prompts come in the order checked: name, then ID, then a valid ID, then the front
        // photo.
        submit.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) parent.findViewById(R.id.edName)).setText("李四");
        submit.performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) parent.findViewById(R.id.edId)).setText("110105194912310021");
        submit.performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) parent.findViewById(R.id.edId)).setText("11010519491231002X");
        submit.performClick();
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());

        // front from the camera: it writes the picture where the request says
        parent.findViewById(R.id.ID_face).performClick();
        pick(ShadowDialog.getLatestDialog(), "拍照");
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The activity reads the photo back from cacheDir/images under the uri's last path
        // segment, so a PNG is written there before RESULT_OK is sent with no data.
        png(new File(new File(a.getCacheDir(), "images"), out.getLastPathSegment()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView face = parent.findViewById(R.id.imgFace);
        assertTrue(Idle.until(() -> face.getDrawable() != null, 10000));
        submit.performClick();
        assertEquals("请上传身份证背面照", ShadowToast.getTextOfLatestToast());

        // back from the album
        parent.findViewById(R.id.ID_back).performClick();
        pick(ShadowDialog.getLatestDialog(), "相册");
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = png(new File(a.getCacheDir(), "gallery.png"));
        // An album result carries the picked file's uri as data.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageView back = parent.findViewById(R.id.imgBack);
        assertTrue(Idle.until(() -> back.getDrawable() != null, 10000));

        // an upload that cannot reach OSS keeps no keys, so the next submit uploads both sides
        CommonAppConfig.getInstance().setOssInfo("secret", "id", String.valueOf(System.currentTimeMillis() / 1000 + 900),
                "http://127.0.0.1:1", "phonelive", "900", "token");
        click(submit);
        // loadingDialog is private; its hiding marks the end of the failed upload.
        android.app.Dialog loading = org.robolectric.util.ReflectionHelpers.getField(a, "loadingDialog");
        assertTrue(Idle.until(() -> !loading.isShowing(), 20000));
        CommonAppConfig.getInstance().setOssInfo("secret", "id", "0", "http://127.0.0.1:1", "phonelive", "900", "token");
        click(submit);
        // The waiting text replacing the form marks a successful submit.
        assertTrue(Idle.until(() -> parent.getChildAt(0) instanceof TextView, 20000));
        JSONObject auth = server.store.find("auths", "uid", "1001");
        assertEquals("0", auth.getString("status"));
        assertEquals("李四", auth.getString("real_name"));
        // front_img and back_img hold keys that server.object resolves, so both uploads reached
        // the server.
        assertNotNull(server.object(auth.getString("front_img")));
        assertNotNull(server.object(auth.getString("back_img")));
    }

    private static void pick(android.app.Dialog dialog, String item) {
        // Looks in the common container layout for a TextView whose text matches item exactly,
        // clicks the first match and returns; with no match the test fails.
        LinearLayout items = dialog.findViewById(com.selbelor.common.R.id.container);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A new TYPE_INT_RGB image is all zeros, so this writes a black 16x9 PNG after creating
        // any missing parent folders.
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void addCashRefusesEmptyFieldsThenAddsTheAccount() throws Exception {
        AddCashActivity a = open(AddCashActivity.class);
        a.findViewById(R.id.confirm).performClick();
        // The alipay type is the default, so an empty form asks for the alipay account first.
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        ((RadioButton) a.findViewById(R.id.radio_bank)).setChecked(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_bank_3).getVisibility());
        ((EditText) a.findViewById(R.id.edBankAccount)).setText("6222000011112222");
        a.findViewById(R.id.confirm).performClick();
        // The bank fields are checked in order: account, holder name, bank name.
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edBankAccount)).setText("6222000011112222");
        ((EditText) a.findViewById(R.id.edBankUsername)).setText("李四");
        a.findViewById(R.id.confirm).performClick();
        assertEquals("请输入银行名称", ShadowToast.getTextOfLatestToast());
        // A 300 ms wait lets any stray request land before checking that none of the refused
        // submits stored a row.
        Idle.until(() -> false, 300);
        assertTrue(server.store.rows("cash_accounts", null).isEmpty());

        ((EditText) a.findViewById(R.id.edBankAccount)).setText("6222000011112222");
        ((EditText) a.findViewById(R.id.edBankUsername)).setText("李四");
        ((EditText) a.findViewById(R.id.edBankName)).setText("工商银行");
        a.findViewById(R.id.confirm).performClick();
        assertTrue(Idle.until(a::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject row = server.store.find("cash_accounts", "uid", "1001");
        // The bank choice is stored as type 3.
        assertEquals("3", row.getString("type"));
        assertEquals("6222000011112222", row.getString("account"));
        assertEquals("工商银行", row.getString("account_bank"));
    }

    @Test
    public void withdrawHistoryListsTheUsersWithdrawalsOrTheEmptyView() throws Exception {
        WithdrawHistoryActivity a = open(WithdrawHistoryActivity.class);
        RecyclerView list = ((CommonRefreshView) a.findViewById(R.id.refreshView)).getRecyclerView();
        // Seeded user 1001 has two withdrawals; layout then creates their rows.
        assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 2, 10000));
        layout(a);
        assertEquals("6222****1234", text(list.getChildAt(0), R.id.account));
        assertEquals("审核中", text(list.getChildAt(0), R.id.status));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable());

        // Switches the session to user 1003, who the check below expects to have no withdrawals.
        CommonAppConfig.getInstance().setLoginInfo("1003", "c0ffee00112233445566778899aabbcc", true);
        ViewGroup refresh = open(WithdrawHistoryActivity.class).findViewById(R.id.refreshView);
        // refreshView's second child is taken as the empty view, shown when the list has no rows.
        assertTrue(Idle.until(() -> refresh.getChildAt(1).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void vipCenterBuysWithEnoughCoinsAndOffersRechargeOn702() throws Exception {
        ARouter.openDebug();
        // Loads user 1001 so the header can show the nickname and the not-VIP tag.
        MainHttpUtil.getBaseInfo(null);
        assertTrue(Idle.until(() -> CommonAppConfig.getInstance().getUserBean() != null
                && "1001".equals(CommonAppConfig.getInstance().getUserBean().getId()), 10000));
        VipCenterActivity a = open(VipCenterActivity.class);
        assertEquals("小明", text(a.getWindow().getDecorView(), R.id.username));
        assertEquals(View.VISIBLE, a.findViewById(R.id.not_vip_tag).getVisibility());
        RecyclerView plans = a.findViewById(R.id.setRecycler);
        assertTrue(Idle.until(() -> plans.getAdapter().getItemCount() == 3, 10000));
        // With enough coins, buying the selected plan finishes the screen, leaves 470 coins and
        // stores vip id 1.
        a.findViewById(R.id.openVip).performClick();
        assertTrue(Idle.until(a::isFinishing, 10000));
        JSONObject user = server.store.user("1001");
        assertEquals(470, user.getLongValue("coin"));
        assertEquals("1", user.getJSONObject("vip").getString("id"));

        // With 10 coins the purchase is refused, the screen offers an ActionDialog instead, and
        // the coins stay at 10.
        user.put("coin", 10);
        VipCenterActivity poor = open(VipCenterActivity.class);
        RecyclerView plans2 = poor.findViewById(R.id.setRecycler);
        assertTrue(Idle.until(() -> plans2.getAdapter().getItemCount() == 3, 10000));
        poor.findViewById(R.id.openVip).performClick();
        assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() instanceof com.selbelor.common.dialog.ActionDialog, 10000));
        android.app.Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals("余额不足，是否前往充值？", text(recharge.getWindow().getDecorView(), com.selbelor.common.R.id.action_content));
        assertEquals(10, server.store.user("1001").getLongValue("coin"));
        recharge.findViewById(com.selbelor.common.R.id.action_right).performClick();
        // Debug mode makes the recharge route show as a toast naming PATH_COIN.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(RouteUtil.PATH_COIN));
    }

    @Test
    public void myClassShowsTheLevelsTheAnchorTipAndTheDescription() throws Exception {
        // Removing 1001's lives rows makes the anchor page show the not-anchor tip.
        server.store.remove("lives", l -> "1001".equals(l.getString("uid")));
        // One gift of 150 coins today is the user's total, shown on the user page.
        insert("gift_logs", "uid", "1001", "touid", "1002", "giftid", "2", "giftcount", 1, "totalcoin", 150,
                "addtime", String.valueOf(System.currentTimeMillis() / 1000));
        MyClassActivity a = open(MyClassActivity.class);
        ViewPager pager = a.findViewById(R.id.viewPager);
        View user = page(pager, "用户等级说明");
        View anchor = page(pager, "主播等级说明");
        assertTrue(Idle.until(() -> text(user, R.id.myClass).contains("150"), 10000));
        assertEquals("Lv.2", text(user, R.id.currClass));
        assertEquals("Lv.3", text(user, R.id.nextClass));
        // With that total the page shows Lv.2, next Lv.3 and progress 30.
        assertEquals(30, ((ProgressBar) user.findViewById(R.id.progress)).getProgress());
        assertTrue(Idle.until(() -> anchor.findViewById(R.id.tip).getVisibility() == View.VISIBLE, 10000));
        assertTrue(text(anchor, R.id.tip).contains("还不是主播"));

        // The tab titles sit two levels below the indicator's first child; clicking the second
        // switches the pager to page 1.
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(0);
        titles.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        user.findViewById(R.id.classDes).performClick();
        // A one-slot array lets the polling lambda hand the started intent back out.
        Intent[] web = new Intent[1];
        assertTrue(Idle.until(() -> (web[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
        assertEquals(WebViewActivity.class.getName(), web[0].getComponent().getClassName());
        // The level description opens WebViewActivity at HOST plus /doc/7.
        assertTrue(web[0].getStringExtra("url").startsWith(StubServer.HOST + "/doc/7"));
    }

    private static View page(ViewPager pager, String des) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Matches a page by its classDes text; both pages must be attached children of the
            // pager.
            if (des.equals(text(pager.getChildAt(i), R.id.classDes))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + des);
    }

    @Test
    public void userHomeShowsTheExtrasThenTheServersUser() throws Exception {
        // toUid 9999 has no user, so the server answer gives a toast while the name and fan count
        // from the extras stay shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class)
                .putExtra("toUid", "9999").putExtra("nicename", "来自列表").putExtra("fans", 9L);
        View gone = open(UserHomeActivity.class, intent).findViewById(R.id.container);
        assertTrue(Idle.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("来自列表", text(gone, R.id.name));
        // The fan count shows as 粉丝 followed by the number.
        assertEquals("粉丝 9", text(gone, R.id.fans));

        // The same intent with toUid replaced; user 1002's data now replaces the extras.
        View root = open(UserHomeActivity.class, intent.putExtra("toUid", "1002")).findViewById(R.id.container);
        assertTrue(Idle.until(() -> "王老师".equals(text(root, R.id.name)), 10000));
        assertEquals("粉丝 2", text(root, R.id.fans));
        // 1001 already follows 1002 in the seed, so the button reads 已关注.
        assertEquals("已关注", text(root, R.id.attention));

        ViewGroup empty = open(UserHomeActivity.class).findViewById(R.id.container);
        // Without a toUid extra nothing is added to the container.
        assertEquals(0, empty.getChildCount());
    }

    @Test
    public void giftRankingSumsTheGiftsOfThePeriod() throws Exception {
        // addtime is in seconds, like the rows the server stores.
        long now = System.currentTimeMillis() / 1000;
        insert("gift_logs", "uid", "1001", "touid", "1002", "totalcoin", 100, "addtime", String.valueOf(now));
        insert("gift_logs", "uid", "1003", "touid", "1002", "totalcoin", 300, "addtime", String.valueOf(now));
        // 40 days old, so it counts only in the total ranking.
        insert("gift_logs", "uid", "1001", "touid", "1002", "totalcoin", 500, "addtime", String.valueOf(now - 40 * 86400));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveGiftContributeActivity.class).putExtra("id", "1002");
        LiveGiftContributeActivity a = open(LiveGiftContributeActivity.class, intent);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The current period's top three share one head row.
        assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 1, 10000));
        layout(a);
        View head = list.getChildAt(0);
        assertEquals("小红", text(head, R.id.name_1));
        assertEquals("300", text(head, R.id.gift_1));
        assertEquals("小明", text(head, R.id.name_2));
        // Only two users gave this period: 1003 with 300 leads, 1001 with 100 follows, and the
        // third slot is invisible.
        assertEquals(View.INVISIBLE, head.findViewById(R.id.view3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.emptyView).getVisibility());

        ((RadioButton) a.findViewById(R.id.radio_total)).setChecked(true);
        // Layout runs inside the poll because rows are replaced when the new data arrives.
        assertTrue(Idle.until(() -> { layout(a); return "小明".equals(text(list.getChildAt(0), R.id.name_1)); }, 10000));
        // The total ranking adds 1001's gifts, 100 + 500 = 600, which puts them first.
        assertEquals("600", text(list.getChildAt(0), R.id.gift_1));

        LiveGiftContributeActivity none = open(LiveGiftContributeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveGiftContributeActivity.class).putExtra("id", "1003"));
        // User 1003 received no gifts, so the empty view shows.
        assertTrue(Idle.until(() -> none.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE, 10000));
    }
}
