/*
 * Tests login, password reset, phone binding, the login-invalid notice, settings and the me page
 * against the test server. Each case starts logged out, drives a screen, then waits with next()
 * for the activity it starts and checks what CommonAppConfig and the server's store hold
 * afterwards. Verification codes are read back from the store by sentCode(), so the reset and bind
 * flows use the real code.
 */
package com.selbelor.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelor.Idle;
import com.selbelor.StandInTest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.main.R;
import com.selbelor.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, find password, phone binding, login invalid and settings against the stand-in server.
 */
public class LoginScreensTest extends StandInTest {
    /**
     * The token the server hands user 1001; loginStoresTheUserAndOpensMain expects it in config,
     * and other cases store it to start logged in.
     */
    private static final String TOKEN = "3f9c1a7e5b2d4c8a9e0f1b2c3d4e5f60";
    private final CommonAppConfig config = CommonAppConfig.getInstance();

    /** The base logs user 1001 in; these screens start logged out. */
    @Before
    public void logOut() {
        config.clearLoginInfo();
    }

    private static Intent next() throws Exception {
        final Intent[] next = new Intent[1];
        // Polls the application's started-activity queue for up to 10 seconds, so it also catches
        // screens started from code that runs after a network reply; each call consumes one
        // intent.
        assertTrue(Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        return next[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String sentCode(Activity a, String phone) throws Exception {
        // Older codes for the phone are removed first, so find() returns the one this click
        // creates.
        server.store.remove("sms_codes", c -> phone.equals(c.getString("phone")));
        a.findViewById(R.id.btn_code).performClick();
        // Waiting for the sent toast makes sure the code is in the store before it is read.
        toast("验证码已发送");
        return server.store.find("sms_codes", "phone", phone).getString("code");
    }

    private static void toast(String text) throws Exception {
        assertTrue(Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /**
     * The login click is made with fields already set, so an empty phone reaches the screen's own
     * check.
     */
    private LoginActivity login(String phone, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.edit_phone, phone);
        type(a, R.id.edit_pwd, pwd);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        // A good login stores the uid, the token and the user bean, sets the JPush alias to user_
        // plus the uid, opens the main screen and finishes the login screen.
        LoginActivity a = login("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("1001", config.getUid());
        assertEquals(TOKEN, config.getToken());
        assertEquals("小明", config.getUserBean().getUserNiceName());
        assertEquals("user_1001", JPushInterface.getCurrentAlias());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyPhoneAreRefused() throws Exception {
        login("13800000001", "bad");
        toast("账号或密码错误");
        LoginActivity a = login("", "123456");
        // The empty phone is caught on the field as an error, without a request.
        assertEquals("请输入手机号", ((EditText) a.findViewById(R.id.edit_phone)).getError().toString());
        a.findViewById(R.id.btn_forget_pwd).performClick();
        assertEquals(FindPwdActivity.class.getName(), next().getComponent().getClassName());
        // Neither refusal logs anyone in.
        assertTrue(config.getUid() == null || config.getUid().isEmpty());
    }

    private FindPwdActivity findPwd(boolean autoLogin, String code) throws Exception {
        FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class,
                new Intent().putExtra("autoLogin", autoLogin)).setup().get();
        type(a, R.id.edit_phone, "13800000001");
        String sent = sentCode(a, "13800000001");
        // A null code means the code actually sent; any other value is typed as given.
        type(a, R.id.edit_code, code == null ? sent : code);
        type(a, R.id.edit_pwd_1, "654321");
        type(a, R.id.edit_pwd_2, "654321");
        a.findViewById(R.id.btn_confirm).performClick();
        return a;
    }

    @Test
    public void findPasswordWithWrongCodeThenGoodCodeBothWays() throws Exception {
        // With the wrong code, the server refuses and the stored password stays 123456.
        findPwd(true, "000000x");
        toast("验证码错误");
        assertEquals("123456", server.store.user("1001").getString("password"));

        // With autoLogin false, a good reset changes the password to 654321 and just closes the
        // screen, still logged out.
        FindPwdActivity closed = findPwd(false, null);
        assertTrue(Idle.until(closed::isFinishing, 10000));
        assertEquals("654321", server.store.user("1001").getString("password"));
        assertTrue(config.getUid() == null || config.getUid().isEmpty());

        // With autoLogin true, the same reset also logs user 1001 in and opens the main screen.
        findPwd(true, null);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("1001", config.getUid());
    }

    @Test
    public void wechatLoginBindsAPhoneToANewUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewGroup) login.findViewById(R.id.login_type)).getChildAt(0).performClick();
        Intent intent = next();
        assertEquals("1", intent.getStringExtra("BindType"));
        assertTrue(intent.getStringExtra("OtherID").startsWith("wechat_"));

        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        TextView btnCode = a.findViewById(R.id.btn_code);
        type(a, R.id.edit_phone, "13900000009");
        String code = sentCode(a, "13900000009");
        // After a code is sent, the button counts down from 59 seconds and stays disabled
        // meanwhile.
        assertTrue(Idle.until(() -> btnCode.getText().toString().equals("重新获取(59s)"), 10000));
        assertTrue(!btnCode.isEnabled());
        type(a, R.id.edit_code, code);
        a.findViewById(R.id.btn_register).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The phone belongs to no user yet, so binding creates one; its uid is read from config
        // and its stored phone and WeChat openid are checked.
        String uid = config.getUid();
        assertEquals("13900000009", server.store.user(uid).getString("phone"));
        assertEquals(intent.getStringExtra("OtherID"), server.store.user(uid).getString("openid_wx"));
        assertEquals("Wechat用户", config.getUserBean().getUserNiceName());
    }

    @Test
    public void loginInvalidClearsTheLogin() throws Exception {
        config.setLoginInfo("1001", TOKEN, true);
        LoginInvalidActivity a = Robolectric.buildActivity(LoginInvalidActivity.class,
                new Intent().putExtra("tip", StubServer.RELOGIN)).setup().get();
        assertEquals(StubServer.RELOGIN, ((TextView) a.findViewById(R.id.content)).getText().toString());
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(config.getUid() == null || config.getUid().isEmpty());
    }

    @Test
    public void settingsShowANewerVersionAndExitLogsOut() throws Exception {
        config.setLoginInfo("1001", TOKEN, true);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View redPoint = a.findViewById(R.id.redPoint);
        // The server's version differs from the app's, so the red point appears once the check
        // returns and the update dialog shows the server's notes.
        assertTrue(Idle.until(() -> redPoint.getVisibility() == View.VISIBLE, 10000));
        a.findViewById(R.id.updateVersion).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("修复已知问题，优化直播体验", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());

        a.findViewById(R.id.exit).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(config.getUid() == null || config.getUid().isEmpty());
        assertNull(JPushInterface.getCurrentAlias());
        // Exit clears the login and the JPush alias at once, but the server blanks the stored
        // token only after the logout call, hence the wait.
        assertTrue(Idle.until(() -> server.store.user("1001").getString("token").isEmpty(), 10000));

        // Making the server's version equal to the app's turns the update row into the up-to-date
        // toast.
        server.store.obj("version").put("version", config.getVersion());
        SettingActivity same = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The condition is never true, so this only idles for 500 ms to let the version check
        // finish.
        Idle.until(() -> false, 500);
        same.findViewById(R.id.updateVersion).performClick();
        toast("当前已经是最新版本");
    }

    @Test
    public void eachRowOfTheMePageOpensItsScreen() throws Exception {
        config.setLoginInfo("1001", TOKEN, true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tab_me).performClick();
        // rows and screens are parallel arrays: each row click must start the screen of the same
        // index.
        int[] rows = {R.id.btn_auth, R.id.btn_my_class, R.id.btn_vip, R.id.btn_coin, R.id.btn_withdraw_history,
                R.id.btn_add_cash, R.id.btn_user_home, R.id.btn_video_record, R.id.btn_setting};
        String[] screens = {"AuthActivity", "MyClassActivity", "VipCenterActivity", "MyCoinActivity", "WithdrawHistoryActivity",
                "AddCashActivity", "UserHomeActivity", "aliyun.VideoRecorderActivity", "SettingActivity"};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent intent = next();
            // Only the end of the class name is compared, so the package can differ; the recorder
            // screen is matched with its aliyun part.
            assertTrue(intent.getComponent().getClassName().endsWith("." + screens[i]));
            if (rows[i] == R.id.btn_user_home) {
                // The user home row opens the logged-in user's own page, with toUid 1001.
                assertEquals("1001", intent.getStringExtra("toUid"));
            }
        }
    }
}
