/*
 * Holds the app's process-wide configuration and session state in a lazily created singleton, plus
 * static constants read from manifest meta-data and derived storage paths. Most getters return the
 * in-memory field when it is set, otherwise load it from the SpUtil persistent store, and most
 * setters write both the field and the store so values survive a restart. The upload credentials
 * are stored as a group, and getOSS_AccessKeySecret must run before the other credential getters
 * because only it reloads them and checks expiry. It also turns level, anchor, color and VIP JSON
 * into models or defaults, and renders a level badge into a drawable.
 */
package com.selbelor.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.bean.LevelModel;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.L;
import com.selbelor.common.utils.SpUtil;
import com.selbelor.common.utils.WordUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAppConfig {
    /**
     * Read once during class initialization from the manifest meta-data; a key with no string
     * value leaves the constant null.
     */
    public static final String HOST = getMetaDataString("SERVER_HOST");
    public static final String SOCKET_URL = getMetaDataString("SOCKET_URL");
    public static final String AMAP_WEB_KEY = getMetaDataString("AMAP_WEB_KEY");
    /**
     * Subfolders under "/selbelor/" in the public DCIM directory derive from this path.
     */
    public static final String DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    /**
     * Needs CommonAppContext.sInstance to be set before this class is first touched, because every
     * static path and meta-data lookup runs in the class initializer.
     */
    public static final String INNER_PATH = CommonAppContext.sInstance.getFilesDir().getAbsolutePath();
    public static final String VIDEO_PATH = DCIM_PATH + "/selbelor/video/";
    /**
     * VIDEO_PATH already ends in a slash, so this gives ".../selbelor/video/recordParts" with no
     * trailing slash, unlike the sibling paths.
     */
    public static final String VIDEO_RECORD_TEMP_PATH = VIDEO_PATH + "recordParts";
    public static final String MUSIC_PATH = DCIM_PATH + "/selbelor/music/";
    public static final String CAMERA_IMAGE_PATH = DCIM_PATH + "/selbelor/camera/";
    public static final String GIF_PATH = INNER_PATH + "/gif/";
    public static final boolean APP_IS_MD_SELF = true;
    /**
     * 默认使用QQ手机登陆
     */
    public static final boolean QQ_LOGIN_WITH_PC = false;

    /**
     * In-memory copies of the persisted "uid" and "token" keys; null means not yet loaded or
     * logged out.
     */
    private String mUid;
    private String mToken;
    private String mProvince;
    private String cityCode;
    private String mCity;
    private String mDistrict;
    /**
     * Zero doubles as "not loaded", so getLng and getLat re-read the store on every call while the
     * value is 0.
     */
    private double mLng;
    private double mLat;
    private boolean mLoginIM;
    private UserBean mUserBean;
    private String mVersion;
    private String mAppName;
    private int mAppIconRes;
    private String mJPushAppKey;
    /**
     * Kept only in memory, so it is lost when the process ends.
     */
    private String mGiftListJson;
    private boolean mLaunched;
    private boolean mFrontGround;
    private String danmuPrice;//弹幕费用
    private String radio_withdraw;//提现比例
    /**
     * Persisted under "RADIO_RMB_X" and read as a percentage by getRadioRmbX.
     */
    private String radio_rmb_x;
    private String withdraw_min;//提现最低额度

    private String videoShareTitle = "一起来分享快乐感受生活吧";
    private String videoShareDes = "我在这儿看到一个很好看的视频，快来跟我一起围观吧";
    private String liveWxShareUrl = "http://www.bejson.com/jsonviewernew/";//直播微信分享地址
    private String liveShareTitle = "我里有好看的直播，大家都来观看哦。";
    private String liveShareDes = "正在直播，快来一起看呀!";
    private String downloadApkUrl = "http://www.bejson.com/jsonviewernew/";

    /*OSS相关参数*/
    private String accessKeySecret;
    /**
     * Mirrored in the store under the "OSS_" keys by setOssInfo and reloaded from there by
     * getOSS_AccessKeySecret.
     */
    private String accessKeyId;
    private String expiration;
    private String end_point;
    private String bucket_name;
    private String token_expire;
    private String securityToken;

    /**
     * The share texts and URLs are fixed defaults; this class has no setters for them.
     */
    public String getVideoShareTitle() {
        return videoShareTitle;
    }

    public String getVideoShareDes() {
        return videoShareDes;
    }

    public String getLiveWxShareUrl() {
        return liveWxShareUrl;
    }

    public String getLiveShareTitle() {
        return liveShareTitle;
    }

    public String getLiveShareDes() {
        return liveShareDes;
    }

    public String getDownloadApkUrl() {
        return downloadApkUrl;
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference before construction has finished.
     */
    private static volatile CommonAppConfig sInstance;

    /**
     * The outer check avoids taking the lock once the instance exists; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static CommonAppConfig getInstance() {
        if (sInstance == null) {
            synchronized (CommonAppConfig.class) {
                if (sInstance == null) {
                    sInstance = new CommonAppConfig();
                }
            }
        }
        return sInstance;
    }

    private CommonAppConfig() {
    }

    /**
     * Loads uid and token together from the store on first use. It returns "-1" only when the
     * store returns null; if either stored value is empty, mUid stays null and null is returned.
     */
    public String getUid() {
        if (TextUtils.isEmpty(mUid)) {
            String[] uidAndToken = SpUtil.getInstance().getMultiStringValue("uid", "token");
            if (uidAndToken == null) {
                return "-1";
            }
            if (!TextUtils.isEmpty(uidAndToken[0]) && !TextUtils.isEmpty(uidAndToken[1])) {
                mUid = uidAndToken[0];
                mToken = uidAndToken[1];
            }
        }
        return mUid;
    }

    /**
     * mToken is filled only by getUid or setLoginInfo, so after a restart call getUid first or
     * this returns null even when a token is saved.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Fixed display names, not read from the server or the store.
     */
    public String getCoinName() {
        return "苏币";
    }

    public String getVotesName() {
        return "礼物";
    }

    /**
     * 获取弹幕费用
     */
    public String getDanmuPrice() {
        // Cached after the first store read; an empty or missing price is reported as "0".
        if (TextUtils.isEmpty(danmuPrice)) {
            danmuPrice = SpUtil.getInstance().getStringValue("DAN_MU_PRICE");
        }
        return TextUtils.isEmpty(danmuPrice) ? "0" : danmuPrice;
    }

    /**
     * 设置弹幕费用
     */
    public void setDanmuPrice(String danmuPrice) {
        this.danmuPrice = danmuPrice;
        SpUtil.getInstance().setStringValue("DAN_MU_PRICE", danmuPrice);
    }

    /**
     * 设置提现比例
     */
    public void setRadio_withdraw(String radio_withdraw) {
        this.radio_withdraw = radio_withdraw;
        SpUtil.getInstance().setStringValue("RADIO_WITHDRAW", radio_withdraw);
    }

    /**
     * 获取提现比例
     */
    public float getRadioWithdraw() {
        // Uses the field when set, otherwise the stored string, on every call without caching it.
        // The value is a percentage: "80" gives 0.8. Null, empty or non-numeric input makes both
        // parses fail and leaves the result at 1.
        String radioWithdraw = this.radio_withdraw;
        if (TextUtils.isEmpty(radio_withdraw)) {
            radioWithdraw = SpUtil.getInstance().getStringValue("RADIO_WITHDRAW");
        }
        float rmbb = 1f;
        try {
            rmbb = (float) (Double.parseDouble(radioWithdraw) / 100);
        } catch (Exception e) {
            try {
                rmbb = Integer.parseInt(radioWithdraw) * 1.0f / 100;
            } catch (Exception e1) {
            }
        }
        return rmbb;
    }

    public void setRadioRmbX(String radio_rmb_x) {
        this.radio_rmb_x = radio_rmb_x;
        SpUtil.getInstance().setStringValue("RADIO_RMB_X", radio_rmb_x);
    }

    /**
     * Same percentage rule as getRadioWithdraw: "12.5" gives 0.125, and an unparsable value gives
     * 1.
     */
    public float getRadioRmbX() {
        String radioWithdraw;
        if (TextUtils.isEmpty(this.radio_rmb_x)) {
            // 从缓存拿
            radioWithdraw = SpUtil.getInstance().getStringValue("RADIO_RMB_X");
        } else {
            radioWithdraw = this.radio_rmb_x;
        }
        float rmb = 1f;
        try {
            rmb = (float) (Double.parseDouble(radioWithdraw) / 100);
        } catch (Exception e) {
            try {
                rmb = Integer.parseInt(radioWithdraw) * 1.0f / 100;
            } catch (Exception e1) {
            }
        }
        return rmb;
    }


    /**
     * 设置提现最低额度
     */
    public void setWithdrawMin(String withdraw_min) {
        this.withdraw_min = withdraw_min;
        SpUtil.getInstance().setStringValue("WITHDRAW_MIN", withdraw_min);
    }

    /**
     * 获取提现最低额度
     */
    public String getWithdrawMinStr() {
        // Returns the raw string, which is null if no minimum was ever set.
        return TextUtils.isEmpty(withdraw_min) ? SpUtil.getInstance().getStringValue("WITHDRAW_MIN") : withdraw_min;
    }

    /**
     * 获取提现最低额度
     */
    public long getWithdrawMin() {
        // Needs a whole number: "100" gives 100, while "10.5", empty or null all give 0.
        String withdrawMin = this.withdraw_min;
        if (TextUtils.isEmpty(withdraw_min)) {
            withdrawMin = SpUtil.getInstance().getStringValue("WITHDRAW_MIN");
        }
        long l = 0;
        try {
            l = Long.parseLong(withdrawMin);
        } catch (Exception e) {
        }
        return l;
    }

    public double getLng() {
        if (mLng == 0) {
            // Coordinates are stored as strings written by setLocationInfo; a malformed value is
            // logged and the field stays 0.
            String lng = SpUtil.getInstance().getStringValue("locationLng");
            if (!TextUtils.isEmpty(lng)) {
                try {
                    mLng = Double.parseDouble(lng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mLng;
    }

    public double getLat() {
        if (mLat == 0) {
            String lat = SpUtil.getInstance().getStringValue("locationLat");
            if (!TextUtils.isEmpty(lat)) {
                try {
                    mLat = Double.parseDouble(lat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mLat;
    }

    public String getProvince() {
        if (TextUtils.isEmpty(mProvince)) {
            mProvince = SpUtil.getInstance().getStringValue("locationProvince");
        }
        // Returns "" rather than null, so callers can use the text directly; the same holds for
        // city code, city and district.
        return mProvince == null ? "" : mProvince;
    }

    public String getCityCode() {
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = SpUtil.getInstance().getStringValue("locationCityCode");
        }
        return cityCode == null ? "" : cityCode;
    }

    public String getCity() {
        if (TextUtils.isEmpty(mCity)) {
            mCity = SpUtil.getInstance().getStringValue("locationCity");
        }
        return mCity == null ? "" : mCity;
    }

    public String getDistrict() {
        if (TextUtils.isEmpty(mDistrict)) {
            mDistrict = SpUtil.getInstance().getStringValue("locationDistrict");
        }
        return mDistrict == null ? "" : mDistrict;
    }

    /**
     * 设置用户自己的信息
     */
    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    /**
     * 获取用户自己的信息
     */
    public UserBean getUserBean() {
        // Parsed once from the stored "userInfo" JSON. setUserBean sets only the field and does
        // not write the store, so the stored copy is whatever was last saved by other code.
        if (mUserBean == null) {
            String userBeanJson = SpUtil.getInstance().getStringValue("userInfo");
            if (!TextUtils.isEmpty(userBeanJson)) {
                mUserBean = JSON.parseObject(userBeanJson, UserBean.class);
            }
        }
        return mUserBean;
    }

    /**
     * When saveLoginInfo is false the uid and token live only in memory and are lost on restart.
     */
    public void setLoginInfo(String uid, String token, boolean saveLoginInfo) {
        L.e("登录成功", "uid------>" + uid);
        mUid = uid;
        mToken = token;
        if (saveLoginInfo) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("token", token);
            SpUtil.getInstance().setMultiStringValue(map);
        }
    }

    /**
     * 更新OSS授权信息
     */
    public void setOssInfo(String _accessKeySecret, String _accessKeyId, String _expiration, String _end_point,
                           String _bucket_name, String _token_expire, String _securityToken) {
        L.e("更新OSS授权信息-------->", "更新OSS授权信息");
        L.e("accessKeyId", _accessKeyId);
        L.e("expiration", _expiration);
        L.e("end_point", _end_point);
        L.e("bucket_name", _bucket_name);
        L.e("token_expire", _token_expire);

        this.accessKeySecret = _accessKeySecret;
        this.accessKeyId = _accessKeyId;
        this.expiration = _expiration;
        this.end_point = _end_point;
        this.bucket_name = _bucket_name;
        this.token_expire = _token_expire;
        this.securityToken = _securityToken;

        // All seven values go into one map so the store is updated in a single call.
        Map<String, String> map = new HashMap<>();
        map.put("OSS_AccessKeySecret", accessKeySecret);
        map.put("OSS_AccessKeyId", accessKeyId);
        map.put("OSS_Expiration", expiration);
        map.put("OSS_End_Point", end_point);
        map.put("OSS_Bucket_Name", bucket_name);
        map.put("OSS_Token_Expire", token_expire);
        map.put("OSS_SecurityToken", securityToken);
        SpUtil.getInstance().setMultiStringValue(map);
    }

    /**
     * 获取阿里SDK上传签名 AccessKeySecret
     */
    public String getOSS_AccessKeySecret() {
        // Reloads from the store only when the field is empty, and takes the stored set only if
        // both secret and id are non-empty; otherwise the fields stay as they were.
        if (TextUtils.isEmpty(this.accessKeySecret)) {
            String[] ossMsg = SpUtil.getInstance().getMultiStringValue("OSS_AccessKeySecret", "OSS_AccessKeyId",
                    "OSS_Expiration", "OSS_End_Point", "OSS_Bucket_Name",
                    "OSS_Token_Expire", "OSS_SecurityToken");
            if (ossMsg == null) {
                clearOssInfo();
                return "";
            }
            if (!TextUtils.isEmpty(ossMsg[0]) && !TextUtils.isEmpty(ossMsg[1])) {
                this.accessKeySecret = ossMsg[0];
                this.accessKeyId = ossMsg[1];
                this.expiration = ossMsg[2];
                this.end_point = ossMsg[3];
                this.bucket_name = ossMsg[4];
                this.token_expire = ossMsg[5];
                this.securityToken = ossMsg[6];
            }
        }
        // expiration is a Unix time in seconds. Example: expiration 1000 and current time 996 s
        // give distance 4, which is not above 5, so the credentials are cleared and "" is
        // returned. A null or non-numeric expiration also clears them.
        try {
            Long currExpireTime = Long.parseLong(expiration);
            // 距离过期剩余的秒数
            long distance = currExpireTime - (System.currentTimeMillis() / 1000);
            L.e("distance--->", distance + "");
            if (distance > 5) {
                L.e("OSS--accessKeyId-----", accessKeyId);
                L.e("OSS--expiration-----", expiration);
                L.e("OSS--end_point-----", end_point);
                L.e("OSS--bucket_name-----", bucket_name);
                L.e("OSS--token_expire-----", token_expire);
                return this.accessKeySecret;
            } else {
                clearOssInfo();
                return "";
            }
        } catch (Exception e) {
            clearOssInfo();
            return "";
        }
    }

    /**
     * 获取阿里SDK上传签名 AccessKeyId
     */
    public String getOSS_AccessKeyId() {
        // This and the getters below return the fields as they are, without reloading or checking
        // expiry.
        return accessKeyId;
    }

    /**
     * 获取阿里SDK上传签名 Expiration
     */
    public String getOSS_Expiration() {
        return expiration;
    }

    /**
     * 获取阿里SDK上传签名 End_Point
     */
    public String getOSS_End_Point() {
        return end_point;
    }

    /**
     * 获取阿里SDK上传签名 Bucket_Name
     */
    public String getOSS_Bucket_Name() {
        return bucket_name;
    }

    /**
     * 获取阿里SDK上传签名 Token_Expire
     */
    public String getOSS_Token_Expire() {
        return token_expire;
    }

    /**
     * 获取阿里SDK上传签名 SecurityToken
     */
    public String getOSS_SecurityToken() {
        return securityToken;
    }

    /**
     * 清除oss缓存信息
     */
    private void clearOssInfo() {
        // Clears the secret, id, expiry, endpoint, bucket and token-expire fields and their stored
        // keys, so the next getOSS_AccessKeySecret call returns "" until setOssInfo supplies new
        // values.
        accessKeySecret = null;
        accessKeyId = null;
        expiration = null;
        end_point = null;
        bucket_name = null;
        token_expire = null;
        SpUtil.getInstance().removeValue("OSS_AccessKeySecret", "OSS_AccessKeyId",
                "OSS_Expiration", "OSS_End_Point", "OSS_Bucket_Name",
                "OSS_Token_Expire");
    }

    /**
     * Also resets the IM login flag and removes the stored "userInfo" and "jimLogin" keys along
     * with uid and token.
     */
    public void clearLoginInfo() {
        mUid = null;
        mToken = null;
        mUserBean = null;
        mLoginIM = false;
        SpUtil.getInstance().removeValue("uid", "token", "userInfo", "jimLogin");
    }

    /**
     * Stores the coordinates as strings for getLng and getLat to parse later, then sends province,
     * city, latitude and longitude to the server through CommonHttpUtil.saveLocation. The city
     * code and district are not sent, and the callback ignores the result.
     */
    public void setLocationInfo(double lng, double lat, String cityCode, String province, String city, String district) {
        mLng = lng;
        mLat = lat;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        this.cityCode = cityCode;
        Map<String, String> map = new HashMap<>();
        map.put("locationLng", String.valueOf(lng));
        map.put("locationLat", String.valueOf(lat));
        map.put("locationCityCode", cityCode);
        map.put("locationProvince", province);
        map.put("locationCity", city);
        map.put("locationDistrict", district);
        SpUtil.getInstance().setMultiStringValue(map);
        CommonHttpUtil.saveLocation(mProvince, mCity, mLat, mLng, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
            }
        });
    }

    /**
     * Clears only local state; the server is not told.
     */
    public void clearLocationInfo() {
        mLng = 0;
        mLat = 0;
        mProvince = null;
        mCity = null;
        mDistrict = null;
        cityCode = null;
        SpUtil.getInstance().removeValue("locationLng", "locationLat", "locationCityCode",
                "locationProvince", "locationCity", "locationDistrict");
    }

    public boolean isLoginIM() {
        return mLoginIM;
    }

    public void setLoginIM(boolean loginIM) {
        mLoginIM = loginIM;
    }

    public String getVersion() {
        // versionName is cached once found; if the lookup throws, null is returned and the lookup
        // is retried on the next call.
        if (TextUtils.isEmpty(mVersion)) {
            try {
                PackageManager manager = CommonAppContext.sInstance.getPackageManager();
                PackageInfo info = manager.getPackageInfo(CommonAppContext.sInstance.getPackageName(), 0);
                mVersion = info.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mVersion;
    }

    public String getAppName() {
        if (TextUtils.isEmpty(mAppName)) {
            // The resource is looked up by name in the com.selbelor.phonelive package. An id of 0
            // means it was not found.
            int res = CommonAppContext.sInstance.getResources().getIdentifier("app_name", "string", "com.selbelor.phonelive");
            // Cached after the first lookup; the name comes from the resource id found above.
            mAppName = WordUtil.getString(res);
        }
        return mAppName;
    }

    public int getAppIconRes() {
        // Zero means the resource was not found, so the lookup repeats on each call until it
        // succeeds.
        if (mAppIconRes == 0) {
            mAppIconRes = CommonAppContext.sInstance.getResources().getIdentifier("ic_launcher", "mipmap", "com.selbelor.phonelive");
        }
        return mAppIconRes;
    }

    public String getJPushAppKey() {
        // Checks null rather than empty, so an empty key is cached but a missing one is looked up
        // again on each call.
        if (mJPushAppKey == null) {
            mJPushAppKey = getMetaDataString("JPUSH_APPKEY");
        }
        return mJPushAppKey;
    }

    /**
     * Returns null when the package name cannot be resolved or the key holds no string.
     */
    private static String getMetaDataString(String key) {
        String res = null;
        try {
            ApplicationInfo appInfo = CommonAppContext.sInstance.getPackageManager()
                    .getApplicationInfo(CommonAppContext.sInstance.getPackageName(), PackageManager.GET_META_DATA);
            res = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Inflates the level badge layout, puts the background and the level number into it, then
     * renders it off-screen. The view is never attached to a window, so it must be measured with
     * UNSPECIFIED to take its natural size and laid out at that size before buildDrawingCache, or
     * the snapshot would have zero size.
     */
    public Drawable getLevelDrawable(Drawable bg, int level) {
        View view = LayoutInflater.from(CommonAppContext.sInstance).inflate(R.layout.view_user_level, null);
        ImageView img = view.findViewById(R.id.img);
        img.setImageDrawable(bg);
        TextView text = view.findViewById(R.id.level);
        text.setText(String.valueOf(level));
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return new BitmapDrawable(bitmap);
    }

    public String getGiftListJson() {
        return mGiftListJson;
    }

    public void setGiftListJson(String giftListJson) {
        mGiftListJson = giftListJson;
    }

    /**
     * Scans every installed package and compares names ignoring case; a null or empty name returns
     * false without scanning.
     */
    public static boolean isAppExist(String packageName) {
        boolean flag = false;
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager manager = CommonAppContext.sInstance.getPackageManager();
            List<PackageInfo> list = manager.getInstalledPackages(0);
            for (PackageInfo info : list) {
                if (packageName.equalsIgnoreCase(info.packageName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    public boolean isLaunched() {
        return mLaunched;
    }

    public void setLaunched(boolean launched) {
        mLaunched = launched;
    }

    public boolean isFrontGround() {
        return mFrontGround;
    }

    public void setFrontGround(boolean frontGround) {
        mFrontGround = frontGround;
    }

    /**
     * 获取等级 ID
     */
    public int getLevelValue(String level, int defaultValue) {
        // Example: '{"id":"3"}' gives 3, while '{}', invalid JSON or a non-numeric id gives
        // defaultValue.
        int levelValue = defaultValue;
        try {
            JSONObject jsObj = JSON.parseObject(level);
            if (jsObj.size() > 0) {
                levelValue = Integer.parseInt(jsObj.getString("id"));
            }
        } catch (Exception e) {
        }
        return levelValue;
    }

    /**
     * 获取等级对象
     */
    public LevelModel getUserLevelModel(String jsonLevel) {
        LevelModel levelModel;
        try {
            JSONObject jsObj = JSON.parseObject(jsonLevel);
            // An empty object falls through to the default model below, as does a parse error.
            if (jsObj.size() > 0) {
                int _id = 1;
                try {
                    // A missing or non-numeric id keeps 1, but icon, icon_mini and color are still
                    // read.
                    _id = Integer.parseInt(jsObj.getString("id"));
                } catch (Exception e) {
                }
                String _icon = jsObj.getString("icon");
                String _icon_mini = jsObj.getString("icon_mini");
                String _color = jsObj.getString("color");
                levelModel = new LevelModel();
                levelModel.setId(_id);
                levelModel.setIcon(_icon);
                levelModel.setIcon_mini(_icon_mini);
                levelModel.setColor(getColor(_color));
                return levelModel;
            }
        } catch (Exception e) {
        }
        // 解析失败或为空时返回默认等级
        levelModel = new LevelModel();
        levelModel.setId(1);
        levelModel.setColor(getColor(""));
        return levelModel;
    }

    /**
     * 获取主播模型
     */
    public LevelModel getAnchorModel(String jsonAnchorLevel) {
        LevelModel levelModel;
        try {
            JSONObject jsObj = JSON.parseObject(jsonAnchorLevel);
            if (jsObj.size() > 0) {
                int _id = 1;
                try {
                    _id = Integer.parseInt(jsObj.getString("id"));
                } catch (Exception e) {
                }
                String _icon = jsObj.getString("icon");
                String _icon_mini = jsObj.getString("icon_mini");
                String _color = jsObj.getString("color");
                levelModel = new LevelModel();
                levelModel.setId(_id);
                levelModel.setIcon(_icon);
                levelModel.setIcon_mini(_icon_mini);
                levelModel.setColor(getColor(_color));
                return levelModel;
            }
        } catch (Exception e) {
        }
        // 解析失败或为空时返回默认等级
        levelModel = new LevelModel();
        // Unlike getUserLevelModel, the anchor default uses id 0 and falls back to 0 only here; a
        // bad id inside a non-empty object still becomes 1.
        levelModel.setId(0);
        levelModel.setColor(getColor(""));
        return levelModel;
    }

    /**
     * 解析 "r,g,b" 格式的颜色，失败时返回默认颜色
     */
    public int getColor(String colorStr) {
        try {
            if (!TextUtils.isEmpty(colorStr)) {

                // Example: "255,128,0" splits into three parts and becomes opaque 0xFFFF8000. Two
                // parts, four parts or any non-numeric part fall through to R.color.global.
                String[] _colors = colorStr.split(",");
                if (_colors.length == 3) {
                    int red = Integer.parseInt(_colors[0]);
                    int green = Integer.parseInt(_colors[1]);
                    int blue = Integer.parseInt(_colors[2]);
                    return Color.argb(0xFF, red, green, blue);
                }
            }
        } catch (Exception e) {
        }
        return CommonAppContext.sInstance.getApplicationContext().getResources().getColor(R.color.global);
    }

    /**
     * 获取VIP标志
     */
    public String getVipIcon(String userVip) {
        try {
            // Null or invalid JSON throws and is caught, so any failure, like a missing or empty
            // icon, returns "".
            String icon = JSON.parseObject(userVip).getString("icon");
            if (!TextUtils.isEmpty(icon)) {
                return icon;
            }
        } catch (Exception e) {
        }

        return "";
    }
}
