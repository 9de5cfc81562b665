/*
 * Thin wrappers that give each shared request its server endpoint, cancel tag and form fields,
 * then pass them to HttpClient.post; the tag lets a screen drop its pending answers through
 * cancel. Only getDocumentAndForward reads the answer itself: it asks for the first document of a
 * type and opens it in WebViewActivity. Every other answer goes straight to the caller's callback.
 */
package com.selbelor.common.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.activity.WebViewActivity;
import com.selbelor.common.utils.ToastUtil;

/**
 * Requests shared by every module.
 */
public class CommonHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * 保存用户所在的位置
     */
    public static void saveLocation(String province, String city, double lat, double lng, HttpCallback callback) {
        // Numbers are sent as text, since HttpClient turns each value into a string with
        // String.valueOf; lat 31.2 goes out as "31.2".
        HttpClient.post("User.saveLocation", "SAVE_LOCATION", callback,
                "province", province, "city", city, "lat", lat, "lng", lng);
    }

    /**
     * 文档列表, info[0] is {"list":[{"id","title","url"},...]}; all false asks for the first
     * document only.
     */
    public static void getDocumentList(String type, boolean all, HttpCallback callback) {
        // The boolean is mapped by hand so the form carries 1 or 0, not the text "true" or "false"
        // that String.valueOf would give.
        HttpClient.post("Home.getDocumentList", "GET_DOCUMENT_LIST", callback, "type", type, "all", all ? 1 : 0);
    }

    /**
     * Opens the first document of the type in a web view, under its own title.
     */
    public static void getDocumentAndForward(final Context context, String type, final boolean addToken) {
        getDocumentList(type, false, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code, an empty info or a missing list all fall to the else branch,
                // which shows the server's message as a toast.
                JSONArray list = code == 0 && info.length > 0 ? JSON.parseObject(info[0]).getJSONArray("list") : null;
                if (list != null && list.size() > 0) {
                    JSONObject doc = list.getJSONObject(0);
                    WebViewActivity.forward(context, doc.getString("url"), addToken, doc.getString("title"));
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 课程评论, page p from 1
     */
    public static void getVideoComments(String videoId, int p, HttpCallback callback) {
        HttpClient.post("Video.getComments", "GET_VIDEO_COMMENTS", callback, "videoid", videoId, "p", p);
    }

    /**
     * 评论的回复, commentType "news" or "video"
     */
    public static void getNewsCommentReplies(String commentId, String commentType, int p, HttpCallback callback) {
        HttpClient.post("Comment.getReplies", "GET_NEWS_COMMENT_REPLIES", callback,
                "commentid", commentId, "type", commentType, "p", p);
    }

    /**
     * 删除自己的评论
     */
    public static void deleteEval(String commentType, String id, HttpCallback callback) {
        HttpClient.post("Comment.delete", "DELETE_EVAL", callback, "type", commentType, "id", id);
    }

    /**
     * 上传用的 OSS STS 凭证
     */
    public static void getOSS_KEY(HttpCallback callback) {
        HttpClient.post("Upload.getOssKey", "GET_OSS_KEY", callback);
    }

    /**
     * 最新版本信息
     */
    public static void updateVersion(HttpCallback callback) {
        HttpClient.post("Home.getConfig", "getConfig", callback);
    }

    /**
     * 充值下单, type "ali" or "wechat"; tagged getAliOrder or getWxOrder
     */
    public static void testCharge(String type, String coin, String money, HttpCallback callback) {
        // Only the exact text "ali" picks the Ali tag; any other type, null included, is tagged
        // getWxOrder, so cancelling by tag must use the tag chosen here.
        HttpClient.post("Charge.getOrder", "ali".equals(type) ? "getAliOrder" : "getWxOrder", callback,
                "type", type, "coin", coin, "money", money);
    }
}
