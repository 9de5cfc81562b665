/*
 * Starts LauncherActivity logged out and then logged in, and checks which screen it opens and what
 * server config it stores locally. The launch helper waits for the launcher's started intent,
 * asserts the launcher finishes, and returns the started class name.
 */
package com.selbelor.phonelive;

import android.content.Intent;

import com.selbelor.Idle;
import com.selbelor.StandInTest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.utils.SpUtil;
import com.selbelor.main.activity.LoginActivity;
import com.selbelor.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherActivityTest extends StandInTest {
    private final CommonAppConfig config = CommonAppConfig.getInstance();

    /** The base logs user 1001 in; the launcher starts logged out. */
    @Before
    public void logOut() {
        // Runs before each test, so only storedLoginOpensMain has a login.
        config.clearLoginInfo();
    }

    private String launch() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The intent is looked up on the application's shadow and polled for up to 10 s.
        assertTrue(Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertTrue(launcher.isFinishing());
        return next[0].getComponent().getClassName();
    }

    @Test
    public void withoutLoginTheConfigIsStoredAndLoginOpens() throws Exception {
        // Changing the server's config before launch shows the launcher fetches it and stores
        // danmu_price under DAN_MU_PRICE.
        server.store.obj("config").put("danmu_price", "12");
        assertEquals(LoginActivity.class.getName(), launch());
        assertEquals("12", SpUtil.getInstance().getStringValue("DAN_MU_PRICE"));
        // Floats are compared with a 1e-6 tolerance.
        assertEquals(0.1f, config.getRadioRmbX(), 1e-6);
        assertEquals(0.8f, config.getRadioWithdraw(), 1e-6);
        assertEquals(100, config.getWithdrawMin());
        assertEquals("财经直播课堂", SpUtil.getInstance().getStringValue("SHARE_TITLE"));
        assertEquals("http://127.0.0.1:8090/doc/1", SpUtil.getInstance().getStringValue("SHARE_URL"));
    }

    @Test
    public void storedLoginOpensMain() throws Exception {
        config.setLoginInfo("1001", "3f9c1a7e5b2d4c8a9e0f1b2c3d4e5f60", true);
        assertEquals(MainActivity.class.getName(), launch());
    }
}
