/*
 * Checks CommonAppConfig through the shared instance: OSS credential expiry, ratio and level
 * parsing, colour strings, login persistence and location replacement. Each test sets the values
 * it reads, and the login test clears what it saved.
 */
package com.selbelor.common;

import android.graphics.Color;

import com.selbelor.common.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CommonAppConfigTest {
    private final CommonAppConfig config = CommonAppConfig.getInstance();

    private void setOss(long expiresIn) {
        // The expiration goes in as epoch seconds, now plus expiresIn.
        config.setOssInfo("secret", "keyId", String.valueOf(System.currentTimeMillis() / 1000 + expiresIn),
                "http://127.0.0.1:8090", "bucket", "600", "sts");
    }

    @Test
    public void ossCredentialsLastUntilFiveSecondsBeforeExpiry() {
        setOss(600);
        assertEquals("secret", config.getOSS_AccessKeySecret());
        assertEquals("keyId", config.getOSS_AccessKeyId());
        // Four seconds left is inside the five-second margin. The secret reads empty, the key id
        // reads null, and the stored secret is cleared as well.
        setOss(4);
        assertEquals("", config.getOSS_AccessKeySecret());
        assertNull(config.getOSS_AccessKeyId());
        assertEquals("", SpUtil.getInstance().getStringValue("OSS_AccessKeySecret"));
    }

    @Test
    public void ratiosArePercentagesAndFallBackToOne() {
        // Ratios are percentages: "80" gives 0.8, and text that is not a number gives 1.
        config.setRadio_withdraw("80");
        assertEquals(0.8f, config.getRadioWithdraw(), 1e-6);
        config.setRadioRmbX("abc");
        assertEquals(1f, config.getRadioRmbX(), 1e-6);
        config.setWithdrawMin("10.5");
        // A decimal is not accepted as the minimum and yields 0.
        assertEquals(0, config.getWithdrawMin());
    }

    @Test
    public void levelsAndColours() {
        assertEquals(3, config.getLevelValue("{\"id\":\"3\"}", 1));
        assertEquals(7, config.getLevelValue("not json", 7));
        assertEquals(5, config.getUserLevelModel("{\"id\":\"5\",\"color\":\"0,0,255\"}").getId());
        assertEquals(Color.BLUE, config.getUserLevelModel("{\"id\":\"5\",\"color\":\"0,0,255\"}").getColor());
        // An empty level object gives level 1, and a null anchor gives level 0.
        assertEquals(1, config.getUserLevelModel("{}").getId());
        assertEquals(0, config.getAnchorModel(null).getId());
        int global = RuntimeEnvironment.getApplication().getResources().getColor(R.color.global);
        // "300,0" is not a valid r,g,b triple, so the app's global colour comes back; "255,0,0"
        // parses to red.
        assertEquals(global, config.getColor("300,0"));
        assertEquals(Color.RED, config.getColor("255,0,0"));
    }

    @Test
    public void savedLoginIsKeptUntilCleared() {
        config.setLoginInfo("7", "tok", true);
        config.setUserBean(new com.selbelor.common.bean.UserBean());
        assertEquals("7", SpUtil.getInstance().getStringValue("uid"));
        config.clearLoginInfo();
        assertNull(config.getUid());
        assertNull(config.getUserBean());
        // With the in-memory login cleared, the getters fall back to the values saved in
        // preferences.
        SpUtil.getInstance().setStringValue("uid", "9");
        SpUtil.getInstance().setStringValue("token", "t9");
        assertEquals("9", config.getUid());
        assertEquals("t9", config.getToken());
        // Cleared again so later tests do not start logged in as user 9.
        config.clearLoginInfo();
    }

    @Test
    public void aNewLocationReplacesTheCityCodeAndAClearDropsIt() {
        config.setLocationInfo(116.46, 39.91, "010", "北京市", "北京市", "朝阳区");
        assertEquals("010", config.getCityCode());
        config.setLocationInfo(121.50, 31.24, "021", "上海市", "上海市", "浦东新区");
        assertEquals("021", config.getCityCode());
        assertEquals("上海市", config.getCity());
        config.clearLocationInfo();
        assertEquals("", config.getCityCode());
    }
}
