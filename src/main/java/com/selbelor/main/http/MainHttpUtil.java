package com.selbelor.main.http;

import com.alibaba.fastjson.JSON;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.http.HttpClient;
import com.selbelor.common.interfaces.CommonCallback;
import com.selbelor.common.utils.SpUtil;

/**
 * Requests of the main module. Each call posts a service name, then a tag, then the callback, then
 * name/value pairs in that order.
 */
public class MainHttpUtil {

    /**
     * Takes the tag string, the second argument, that the requests below are posted with.
     */
    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * 获取用户信息: stores the user in CommonAppConfig and in the "userInfo" pref, then hands it on.
     */
    public static void getBaseInfo(final CommonCallback<UserBean> commonCallback) {
        HttpClient.post("User.getBaseInfo", "GET_BASE_INFO", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a success with data updates the stored user. On any failure commonCallback
                // is never called, so callers must not wait on it.
                if (code == 0 && info.length > 0) {
                    UserBean bean = JSON.parseObject(info[0], UserBean.class);
                    CommonAppConfig.getInstance().setUserBean(bean);
                    // The raw JSON is stored rather than the bean re-serialized, so the pref holds
                    // exactly what the server sent.
                    SpUtil.getInstance().setStringValue("userInfo", info[0]);
                    if (commonCallback != null) {
                        commonCallback.callback(bean);
                    }
                }
            }
        });
    }

    /**
     * 资讯列表, page p from 1; info[0] is {"list":[NewsBean...]}. Tagged as MainFinanceNewsViewHolder
     * cancels it.
     */
    public static void getNewsList(int p, HttpCallback callback) {
        // p goes as an int, the name first, then the value.
        HttpClient.post("News.getList", "GET_NEWS_COMMENTS", callback, "p", p);
    }

    /**
     * 资讯的评论 (not replies), page p from 1; info[0] is {"list":[LessonPJBean...],"list_count"}.
     */
    public static void getNewsComments(String newsId, int p, HttpCallback callback) {
        HttpClient.post("News.getComments", "GET_NEWS_COMMENT_LIST", callback, "newsid", newsId, "p", p);
    }

    /**
     * 发表评论: type "news" or "video", the news or lesson id; parentId "" for a comment, else the
     * comment replied to.
     */
    public static void commentNews(String type, String targetId, String content, String parentId, HttpCallback callback) {
        HttpClient.post("Comment.add", "COMMENT_NEWS", callback,
                "type", type, "target", targetId, "content", content, "parentid", parentId);
    }

    /**
     * 礼物列表 and the user's coins: info[0] is {"list":[{id,giftname,gifticon,needcoin}...],"coin"}.
     */
    public static void getGiftList(HttpCallback callback) {
        // Every call uses the same tag, so one cancel("GET_GIFT_LIST") stops any pending fetch.
        HttpClient.post("Lesson.getGiftList", "GET_GIFT_LIST", callback);
    }

    /**
     * 给课程送礼物: info[0] is {"coin"} left.
     */
    public static void sendVideoGift(String videoId, String giftId, HttpCallback callback) {
        HttpClient.post("Lesson.sendGift", "VIDEO_SEND_GIFT", callback, "videoid", videoId, "giftid", giftId);
    }

    /**
     * 实名认证的状态: info[0] {status ("-1" none, "0" waiting, "1" passed, "2" refused), real_name,
     * id_card, front_img, back_img (OSS keys), front_img_all, back_img_all (their URLs), reason}
     */
    public static void getAuthState(HttpCallback callback) {
        HttpClient.post("User.getAuth", "GET_AUTH_STATE", callback);
    }

    /**
     * 提交实名认证, the two photos as the OSS keys they were put under
     */
    public static void submitAuthData(String realName, String idCard, String frontImg, String backImg, HttpCallback callback) {
        HttpClient.post("User.setAuth", "SUBMIT_AUTH_DATA", callback,
                "real_name", realName, "id_card", idCard, "front_img", frontImg, "back_img", backImg);
    }

    /**
     * 添加提现账户, type 1 支付宝, 2 微信, 3 银行卡 (name and bank only for 3)
     */
    public static void addCashAccount(String account, String name, String bank, int type, HttpCallback callback) {
        // All four keys are always sent. For types 1 and 2, name and bank carry whatever the
        // caller passes.
        HttpClient.post("User.setUserAccount", "ADD_CASH_ACCOUNT", callback,
                "account", account, "name", name, "account_bank", bank, "type", type);
    }

    /**
     * 提现记录, page p from 1
     */
    public static void getWithdrawHistory(int p, HttpCallback callback) {
        HttpClient.post("User.getWithdrawList", "WITHDRAW_HISTORY", callback, "p", p);
    }

    /**
     * 充值套餐: info[0] {"list":[{coin, money},...]}
     */
    public static void getBalance(HttpCallback callback) {
        HttpClient.post("User.getBalance", "getBalance", callback);
    }

    /**
     * 充值: an order for the coins at the money, paid as the server allows
     */
    public static void charge(String coin, String money, HttpCallback callback) {
        HttpClient.post("User.charge", "CHARGE", callback, "coin", coin, "money", money);
    }

    /**
     * 会员套餐: info[0] {"list":[{id, name, coin},...]}
     */
    public static void getVipSetList(HttpCallback callback) {
        HttpClient.post("Vip.getVipList", "VIP_SET_LIST", callback);
    }

    /**
     * 购买会员; code 702 when the coins are too few
     */
    public static void buyVip(String vipId, HttpCallback callback) {
        HttpClient.post("Vip.buyVip", "BUY_VIP", callback, "vipid", vipId);
    }

    /**
     * 用户等级: info[0] {avatar, level, next_level, score, diff_score}
     */
    public static void getUserLevel(HttpCallback callback) {
        HttpClient.post("Level.getUserLevel", "USER_CLASS", callback);
    }

    /**
     * 主播等级, the same shape as the user level
     */
    public static void getAnchorLevel(HttpCallback callback) {
        HttpClient.post("Level.getAnchorLevel", "ANCHOR_CLASS", callback);
    }

    /**
     * 用户等级说明: info[0] {url}
     */
    public static void getUserLevelDes(HttpCallback callback) {
        // Both level descriptions use one service and differ only in type, "user" or "anchor", and
        // in tag, so each can be cancelled alone.
        HttpClient.post("Level.getLevelDes", "USER_LEVEL_DES", callback, "type", "user");
    }

    /**
     * 主播等级说明: info[0] {url}
     */
    public static void getAnchorLevelDes(HttpCallback callback) {
        HttpClient.post("Level.getLevelDes", "ANCHOR_LEVEL_DES", callback, "type", "anchor");
    }

    /**
     * 礼物贡献榜 of the anchor liveUid, type "d", "w", "m" or "" (all time): info[0] {"list":[...]}
     */
    public static void getGiftRankList(String liveUid, String type, HttpCallback callback) {
        HttpClient.post("Live.getContributeList", "GIFT_RANK_LIST", callback, "liveuid", liveUid, "type", type);
    }

    /**
     * 用户主页: info[0] the user toUid as others see it
     */
    public static void getUserHome(String toUid, HttpCallback callback) {
        HttpClient.post("User.getUserHome", "GET_USER_HOME", callback, "touid", toUid);
    }

    /**
     * 直播列表 of a type and class (classId "" or "0": every class), page p from 1; live "yes" asks
     * for the rooms on now only. info[0] is {"list":[LiveBean,...]}.
     */
    public static void getLives(String type, String classId, int p, String live, HttpCallback callback) {
        HttpClient.post("Live.getLives", "GET_LIVES", callback, "type", type, "classid", classId, "p", p, "live", live);
    }

    /**
     * 课程详情: info[0] is the LessonDetailBean, or code 701 with {"video_id","fee"} for a paid lesson not bought.
     */
    public static void getVideoDetail(String videoId, HttpCallback callback) {
        // 701 is a reply code, not a failed call. The fee in that reply is what buyVideo expects.
        HttpClient.post("Video.getVideoDetail", "GET_VIDEO_DETAIL", callback, "videoid", videoId);
    }

    /**
     * 购买付费课程: info[0] is the LessonDetailBean once the coins are paid.
     */
    public static void buyVideo(String videoId, String fee, HttpCallback callback) {
        HttpClient.post("Video.buyVideo", "BUY_VIDEO", callback, "videoid", videoId, "fee", fee);
    }

    /**
     * 手机号密码登录, info[0] is {"id","token",...}
     */
    public static void login(String phone, String pwd, HttpCallback callback) {
        HttpClient.post("Login.userLogin", "LOGIN", callback, "phone", phone, "pwd", pwd);
    }

    /**
     * 绑定手机号用的验证码, type 1 微信, 2 QQ
     */
    public static void getRegisterCode(String phone, String type, HttpCallback callback) {
        HttpClient.post("Login.getCode", "GET_REGISTER_CODE", callback, "phone", phone, "type", type);
    }

    /**
     * 找回密码用的验证码
     */
    public static void getFindPwdCode(String phone, HttpCallback callback) {
        HttpClient.post("Login.getForgetCode", "GET_FIND_PWD_CODE", callback, "phone", phone);
    }

    /**
     * 找回密码
     */
    public static void findPwd(String phone, String code, String pwd1, String pwd2, HttpCallback callback) {
        // Both password fields go to the server. Nothing here compares them.
        HttpClient.post("Login.userFindPass", "FIND_PWD", callback, "phone", phone, "code", code, "pass", pwd1, "pass2", pwd2);
    }

    /**
     * 第三方账号绑定手机号, info[0] is {"id","token",...}
     */
    public static void BindMobile(String phone, String code, String openid, String type, String nicename, String avatar,
                                  HttpCallback callback) {
        HttpClient.post("Login.bindMobile", "BIND_MOBILE", callback, "phone", phone, "code", code, "openid", openid,
                "type", type, "nicename", nicename, "avatar", avatar);
    }

    /**
     * 退出登录
     */
    public static void exit(HttpCallback callback) {
        // This call only ends the session on the server. Nothing here clears the stored user or
        // the "userInfo" pref.
        HttpClient.post("Login.logout", "EXIT", callback);
    }
}
