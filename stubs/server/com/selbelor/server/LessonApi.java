package com.selbelor.server;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.server.StubServer.Fail;
import com.selbelor.server.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.selbelor.server.StubServer.obj;
import static com.selbelor.server.StubServer.ok;

/**
 * The endpoints of the news, lesson and comment screens: the news list and its comments, adding
 * comments and replies, lesson likes (table lesson_likes {uid, videoid}), and lesson gifts (coins
 * move from the sender to the lesson's owner, each kept in lesson_gifts), the lesson list, and paid lessons
 * bought with coins (lesson_buys {uid, videoid}).
 */
class LessonApi {
    static void register(StubServer s) {
        s.route("News.getList", LessonApi::newsList);
        s.route("News.getComments", LessonApi::newsComments);
        s.route("Comment.add", LessonApi::addComment);
        s.route("Lesson.setLike", LessonApi::setLike);
        s.route("Lesson.getGiftList", LessonApi::giftList);
        s.route("Lesson.sendGift", LessonApi::sendGift);
        s.route("Video.getHomeVideoList", LessonApi::lessonList);
        s.route("Video.getVideoDetail", LessonApi::lessonDetail);
        s.route("Video.buyVideo", LessonApi::buyLesson);
    }

    /** The news, newest first, paged by p; each with its page's url and its comment count. */
    static JSONObject newsList(Req r) {
        List<JSONObject> rows = r.store.rows("news", null);
        rows.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("addtime")).reversed());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : StubServer.page(rows, r.num("p", 1), CommonApi.PAGE_SIZE)) {
            String id = n.getString("id");
            list.add(obj("id", id, "title", n.getString("title"), "cover", n.getString("thumb"),
                    "url", StubServer.HOST + "/news/" + id, "comments", String.valueOf(topComments(r.store, "news", id).size()),
                    "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(n.getLongValue("addtime") * 1000))));
        }
        return ok("", obj("list", list));
    }

    static List<JSONObject> topComments(Store store, String type, String target) {
        return store.rows("comments", c -> type.equals(c.getString("type")) && target.equals(c.getString("target"))
                && "0".equals(c.getString("parentid")));
    }

    /** A news item's comments (not replies), newest first, paged by p, with their count. */
    static JSONObject newsComments(Req r) throws Fail {
        String id = r.get("newsid");
        if (r.store.row("news", id) == null) {
            throw new Fail(1001, "资讯不存在");
        }
        List<JSONObject> rows = topComments(r.store, "news", id);
        JSONObject page = CommonApi.commentPage(r, rows, true);
        page.getJSONArray("info").getJSONObject(0).put("list_count", String.valueOf(rows.size()));
        return page;
    }

    /**
     * A comment on a news item or lesson, or (parentid set) a reply to one of its comments;
     * empty content is refused. Answers the new comment.
     */
    static JSONObject addComment(Req r) throws Fail {
        JSONObject user = r.login();
        String type = r.get("type"), target = r.get("target"), content = r.get("content");
        String parentId = r.get("parentid").isEmpty() ? "0" : r.get("parentid");
        if (!"news".equals(type) && !"video".equals(type)) {
            throw new Fail(1001, "评论类型错误");
        }
        if (r.store.row("news".equals(type) ? "news" : "lessons", target) == null) {
            throw new Fail(1001, "news".equals(type) ? "资讯不存在" : "课程不存在");
        }
        if (content.isEmpty()) {
            throw new Fail(1002, "请输入评论内容");
        }
        if (!"0".equals(parentId)) {
            JSONObject parent = r.store.row("comments", parentId);
            if (parent == null || !type.equals(parent.getString("type")) || !target.equals(parent.getString("target"))) {
                throw new Fail(1003, "评论不存在");
            }
        }
        JSONObject c = r.store.insert("comments", obj("type", type, "target", target, "parentid", parentId,
                "uid", user.getString("id"), "content", content, "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        return ok("评论成功", CommonApi.commentView(r.store, c));
    }

    /** Toggles the user's like of a lesson; the lesson's count follows, never below 0. */
    static JSONObject setLike(Req r) throws Fail {
        JSONObject user = r.login();
        String uid = user.getString("id"), id = r.get("videoid");
        JSONObject lesson = r.store.row("lessons", id);
        if (lesson == null) {
            throw new Fail(1001, "课程不存在");
        }
        boolean liked = r.store.remove("lesson_likes", l -> uid.equals(l.getString("uid")) && id.equals(l.getString("videoid")));
        if (!liked) {
            r.store.insert("lesson_likes", obj("uid", uid, "videoid", id));
        }
        long likes = Math.max(0, lesson.getLongValue("likes") + (liked ? -1 : 1));
        lesson.put("likes", String.valueOf(likes));
        return ok(liked ? "取消点赞" : "点赞成功", obj("is_like", liked ? 0 : 1, "likes", String.valueOf(likes)));
    }

    /** The gifts by id, with the user's coins. */
    static JSONObject giftList(Req r) throws Fail {
        JSONObject user = r.login();
        List<JSONObject> gifts = r.store.rows("gifts", null);
        gifts.sort(Comparator.comparingLong(g -> g.getLongValue("id")));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : gifts) {
            list.add(obj("id", g.getString("id"), "giftname", g.getString("giftname"),
                    "gifticon", g.getString("gifticon"), "needcoin", g.getString("needcoin")));
        }
        return ok("", obj("list", list, "coin", user.getString("coin")));
    }

    /** A gift to a lesson: its price moves from the user's coins to the owner's votes, or is refused. */
    static JSONObject sendGift(Req r) throws Fail {
        JSONObject user = r.login();
        JSONObject lesson = r.store.row("lessons", r.get("videoid"));
        if (lesson == null) {
            throw new Fail(1001, "课程不存在");
        }
        JSONObject gift = r.store.row("gifts", r.get("giftid"));
        if (gift == null) {
            throw new Fail(1002, "礼物不存在");
        }
        long price = gift.getLongValue("needcoin");
        r.pay(user, lesson.getString("uid"), price);
        r.store.insert("lesson_gifts", obj("uid", user.getString("id"), "touid", lesson.getString("uid"),
                "videoid", lesson.getString("id"), "giftid", gift.getString("id"), "coin", price,
                "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        return ok("赠送成功", obj("coin", String.valueOf(user.getLongValue("coin"))));
    }

    /** The lessons of class_id ("0" or "" for all), only the recommended ones when is_recommend is "yes", newest first, paged. */
    static JSONObject lessonList(Req r) {
        String classId = r.get("class_id");
        boolean recommended = "yes".equals(r.get("is_recommend"));
        List<JSONObject> rows = r.store.rows("lessons", l -> (classId.isEmpty() || "0".equals(classId)
                || classId.equals(l.getString("class_id"))) && (!recommended || "1".equals(l.getString("is_recommend"))));
        rows.sort(Comparator.comparingLong((JSONObject l) -> l.getLongValue("addtime")).reversed());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : StubServer.page(rows, r.num("p", 1), CommonApi.PAGE_SIZE)) {
            list.add(obj("id", l.getString("id"), "title", l.getString("title"), "thumb", l.getString("thumb"),
                    "is_free", l.getLongValue("money") == 0 ? "1" : "0",
                    "create_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(l.getLongValue("addtime") * 1000))));
        }
        return ok("", obj("list", list));
    }

    /** A lesson the user may watch (free, own or bought), or 701 with its fee. */
    static JSONObject lessonDetail(Req r) throws Fail {
        JSONObject user = r.login();
        JSONObject lesson = r.store.row("lessons", r.get("videoid"));
        if (lesson == null) {
            throw new Fail(1001, "课程不存在");
        }
        if (!canWatch(r.store, user, lesson)) {
            return StubServer.envelope(701, "该课程需要付费", java.util.Collections.singletonList(
                    obj("video_id", lesson.getString("id"), "fee", lesson.getString("money"))));
        }
        return ok("", lessonView(r.store, user, lesson));
    }

    /** Pays a lesson's price from the user's coins to its owner, or refuses with too few coins. */
    static JSONObject buyLesson(Req r) throws Fail {
        JSONObject user = r.login();
        JSONObject lesson = r.store.row("lessons", r.get("videoid"));
        if (lesson == null) {
            throw new Fail(1001, "课程不存在");
        }
        if (canWatch(r.store, user, lesson)) {
            return ok("已购买", lessonView(r.store, user, lesson));
        }
        r.pay(user, lesson.getString("uid"), lesson.getLongValue("money"));
        r.store.insert("lesson_buys", obj("uid", user.getString("id"), "videoid", lesson.getString("id")));
        return ok("购买成功", lessonView(r.store, user, lesson));
    }

    static boolean canWatch(Store store, JSONObject user, JSONObject lesson) {
        String uid = user.getString("id"), id = lesson.getString("id");
        return lesson.getLongValue("money") == 0 || uid.equals(lesson.getString("uid"))
                || !store.rows("lesson_buys", b -> uid.equals(b.getString("uid")) && id.equals(b.getString("videoid"))).isEmpty();
    }

    static JSONObject lessonView(Store store, JSONObject user, JSONObject lesson) {
        String uid = user.getString("id"), id = lesson.getString("id");
        boolean liked = !store.rows("lesson_likes", l -> uid.equals(l.getString("uid")) && id.equals(l.getString("videoid"))).isEmpty();
        return obj("id", id, "title", lesson.getString("title"), "thumb", lesson.getString("thumb"),
                "href", lesson.getString("href"), "type", lesson.getString("type"), "likes", lesson.getString("likes"),
                "is_like", liked ? "1" : "0");
    }
}
