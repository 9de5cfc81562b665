package com.selbelor.main.http;

import com.alibaba.fastjson.JSON;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.http.HttpClient;
import com.selbelor.common.interfaces.CommonCallback;
import com.selbelor.common.utils.SpUtil;

public class MainHttpUtil {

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
                if (code == 0 && info.length > 0) {
                    UserBean bean = JSON.parseObject(info[0], UserBean.class);
                    CommonAppConfig.getInstance().setUserBean(bean);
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
        HttpClient.post("Lesson.getGiftList", "GET_GIFT_LIST", callback);
    }

    /**
     * 给课程送礼物: info[0] is {"coin"} left.
     */
    public static void sendVideoGift(String videoId, String giftId, HttpCallback callback) {
        HttpClient.post("Lesson.sendGift", "VIDEO_SEND_GIFT", callback, "videoid", videoId, "giftid", giftId);
    }

    /**
     * 直播列表 of a type and class, page p; info[0] is {"list":[LiveBean...]}.
     */
    public static void getLives(String type, String classId, int p, String isRecommend, HttpCallback callback) {
        HttpClient.post("Home.getLives", "GET_LIVES", callback,
                "type", type, "class_id", classId, "p", p, "is_recommend", isRecommend);
    }

    /**
     * 课程详情: info[0] is the LessonDetailBean, or code 701 with {"video_id","fee"} for a paid lesson not bought.
     */
    public static void getVideoDetail(String videoId, HttpCallback callback) {
        HttpClient.post("Video.getVideoDetail", "GET_VIDEO_DETAIL", callback, "videoid", videoId);
    }

    /**
     * 购买付费课程: info[0] is the LessonDetailBean once the coins are paid.
     */
    public static void buyVideo(String videoId, String fee, HttpCallback callback) {
        HttpClient.post("Video.buyVideo", "BUY_VIDEO", callback, "videoid", videoId, "fee", fee);
    }
}
