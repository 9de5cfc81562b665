package com.selbelor.server;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.server.StubServer.Fail;
import com.selbelor.server.StubServer.Req;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.selbelor.server.StubServer.obj;
import static com.selbelor.server.StubServer.ok;

/**
 * The endpoints of CommonHttpUtil: location, documents, comments and replies, OSS credentials,
 * version, and the charge order.
 */
class CommonApi {
    static final int PAGE_SIZE = 20;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.route("User.saveLocation", CommonApi::saveLocation);
        s.route("Home.getDocumentList", CommonApi::documents);
        s.route("Video.getComments", CommonApi::videoComments);
        s.route("Comment.getReplies", CommonApi::replies);
        s.route("Comment.delete", CommonApi::deleteComment);
        s.route("Upload.getOssKey", CommonApi::ossKey);
        s.route("Home.getConfig", CommonApi::config);
        s.route("Charge.getOrder", CommonApi::chargeOrder);
    }

    /** province, city, lat, lng kept on the logged-in user. */
    static JSONObject saveLocation(Req r) throws Fail {
        JSONObject user = r.login();
        double lat, lng;
        try {
            lat = Double.parseDouble(r.get("lat"));
            lng = Double.parseDouble(r.get("lng"));
        } catch (NumberFormatException e) {
            throw new Fail(1001, "位置信息错误");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            throw new Fail(1001, "位置信息错误");
        }
        JSONObject place = obj("province", r.get("province"), "city", r.get("city"), "lat", lat, "lng", lng);
        user.putAll(place);
        return ok("保存成功", place);
    }

    /** The documents of a type by id; all=0 gives only the first. Each {id, title, url}. */
    static JSONObject documents(Req r) throws Fail {
        String type = r.get("type");
        List<JSONObject> docs = r.store.rows("documents", d -> type.equals(d.getString("type")));
        docs.sort(Comparator.comparingLong(d -> d.getLongValue("id")));
        if (!"1".equals(r.get("all")) && docs.size() > 1) {
            docs = docs.subList(0, 1);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : docs) {
            String url = d.getString("url");
            list.add(obj("id", d.getString("id"), "title", d.getString("title"),
                    "url", url == null || url.isEmpty() ? StubServer.HOST + "/doc/" + d.getString("id") : url));
        }
        return ok(list.isEmpty() ? "暂无文档" : "", obj("list", list));
    }

    /** A lesson's comments (not replies), newest first, paged by p. */
    static JSONObject videoComments(Req r) throws Fail {
        String videoId = r.get("videoid");
        if (r.store.row("lessons", videoId) == null) {
            throw new Fail(1001, "课程不存在");
        }
        return commentPage(r, r.store.rows("comments", c -> "video".equals(c.getString("type"))
                && videoId.equals(c.getString("target")) && "0".equals(c.getString("parentid"))), true);
    }

    /** The replies to a comment of the type ("video" or "news"), oldest first, paged by p. */
    static JSONObject replies(Req r) throws Fail {
        String id = r.get("commentid");
        JSONObject parent = r.store.row("comments", id);
        if (parent == null || !parent.getString("type").equals(r.get("type"))) {
            throw new Fail(1001, "评论不存在");
        }
        return commentPage(r, r.store.rows("comments", c -> id.equals(c.getString("parentid"))), false);
    }

    static JSONObject commentPage(Req r, List<JSONObject> rows, boolean newestFirst) {
        Comparator<JSONObject> order = Comparator.comparingLong((JSONObject c) -> c.getLongValue("addtime"))
                .thenComparingLong(c -> c.getLongValue("id"));
        rows.sort(newestFirst ? order.reversed() : order);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : StubServer.page(rows, r.num("p", 1), PAGE_SIZE)) {
            list.add(commentView(r.store, c));
        }
        return ok("", obj("list", list, "total", rows.size()));
    }

    /** A comment as the app reads it (LessonPJBean). */
    static JSONObject commentView(Store store, JSONObject c) {
        JSONObject user = store.user(c.getString("uid"));
        String id = c.getString("id");
        boolean news = "news".equals(c.getString("type"));
        return obj("id", id, "uid", c.getString("uid"),
                "user_nicename", user == null ? "" : user.getString("user_nicename"),
                "avatar", user == null ? "" : user.getString("avatar"),
                "content", c.getString("content"), "addtime", c.getString("addtime"),
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.getLongValue("addtime") * 1000)),
                "replies", String.valueOf(store.rows("comments", x -> id.equals(x.getString("parentid"))).size()),
                "parentid", c.getString("parentid"), "type", c.getString("type"),
                "news_id", news ? c.getString("target") : "", "videoid", news ? "" : c.getString("target"));
    }

    /** Deletes the user's own comment (with its replies); another user's stays and is refused. */
    static JSONObject deleteComment(Req r) throws Fail {
        JSONObject user = r.login();
        String id = r.get("id");
        JSONObject c = r.store.row("comments", id);
        if (c == null || !c.getString("type").equals(r.get("type"))) {
            throw new Fail(1001, "评论不存在");
        }
        if (!user.getString("id").equals(c.getString("uid"))) {
            throw new Fail(1002, "只能删除自己的评论");
        }
        r.store.remove("comments", x -> id.equals(x.getString("id")) || id.equals(x.getString("parentid")));
        return ok("删除成功", obj("id", id, "parentid", c.getString("parentid")));
    }

    /** STS-like credentials, new each time, valid for the store's oss.ttl seconds. */
    static JSONObject ossKey(Req r) throws Fail {
        r.login();
        JSONObject oss = r.store.obj("oss");
        long ttl = oss.getLongValue("ttl") > 0 ? oss.getLongValue("ttl") : 900;
        // The keys, secret and token are random strings, not credentials issued by Alibaba Cloud
        // STS, so a real OSS client cannot upload with them; end_point is this stub's own host
        // rather than an OSS endpoint.
        return ok("", obj("AccessKeyId", "STS." + random(12), "AccessKeySecret", random(20), "SecurityToken", random(40),
                "Expiration", String.valueOf(System.currentTimeMillis() / 1000 + ttl), "token_expire", String.valueOf(ttl),
                "end_point", StubServer.HOST, "bucket_name", oss.getString("bucket_name")));
    }

    /**
     * The version info and the app's settings from the store: danmu_price, radio_withdraw,
     * radio_rmb_x, withdraw_min, share_title, share_des, share_url, share_img.
     */
    static JSONObject config(Req r) {
        JSONObject version = obj();
        version.putAll(r.store.obj("version"));
        version.putAll(r.store.obj("config"));
        return ok("", version);
    }

    /**
     * A pending order for one of the store's coin packages, or for a typed number of coins at the
     * config's rmb rate (radio_rmb_x percent): ali gets {pay_url} (the order string
     * PayTask takes), wechat gets {wechat:{appid, partnerid, prepayid, package, noncestr, timestamp,
     * sign}}. Nothing is marked paid here.
     */
    static JSONObject chargeOrder(Req r) throws Fail {
        JSONObject user = r.login();
        String type = r.get("type");
        if (!"ali".equals(type) && !"wechat".equals(type)) {
            throw new Fail(1001, "支付方式错误");
        }
        String coin = r.get("coin"), money = r.get("money");
        if (r.store.rows("coin_packages", p -> coin.equals(p.getString("coin")) && money.equals(p.getString("money"))).isEmpty()
                && !atRate(coin, money, r.store.obj("config").getDoubleValue("radio_rmb_x") / 100)) {
            throw new Fail(1002, "充值金额错误");
        }
        String orderNo = user.getString("id") + "_" + System.currentTimeMillis() + "_" + random(4);
        r.store.insert("orders", obj("orderno", orderNo, "uid", user.getString("id"), "type", type, "coin", coin,
                "money", money, "status", "0", "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        JSONObject out = obj("orderno", orderNo);
        if ("ali".equals(type)) {
            // Alipay's PayTask expects a signed order string whose trade fields sit inside
            // biz_content; this string carries no sign and puts out_trade_no, total_amount and
            // subject at the top level, so a real PayTask would not accept it.
            out.put("pay_url", "app_id=local&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                    + "&total_amount=" + money + "&subject=" + coin + "coin");
        } else {
            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", "wx_local_app");
            pay.put("partnerid", "1900000000");
            pay.put("prepayid", "wx" + orderNo);
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", random(16));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : pay.entrySet()) {
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            // WeChat Pay's signing scheme is applied here: key=value pairs sorted by key (the
            // TreeMap gives that order), joined by '&', then key=, MD5 and upper-case hex. The
            // merchant key is the fixed "local" and partnerid is fixed, so WeChat itself would
            // reject the sign.
            pay.put("sign", StubServer.hex(StubServer.md5(signed.append("key=local").toString().getBytes())).toUpperCase());
            out.put("wechat", new JSONObject(new TreeMap<String, Object>(pay)));
        }
        return ok("下单成功", out);
    }

    static String random(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** True when money is coin at the rate, to the cent. */
    static boolean atRate(String coin, String money, double rate) {
        try {
            long c = Long.parseLong(coin);
            return c > 0 && Math.abs(c * rate - Double.parseDouble(money)) < 0.005;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
