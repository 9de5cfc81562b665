package com.selbelor.server;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.server.StubServer.Fail;
import com.selbelor.server.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.selbelor.server.StubServer.obj;
import static com.selbelor.server.StubServer.ok;

/**
 * The endpoints of the account and wallet screens.
 */
class AccountApi {
    private static final long DAY = 24 * 3600;

    static void register(StubServer s) {
        s.route("User.getBaseInfo", AccountApi::baseInfo);
        s.route("User.getAuth", AccountApi::auth);
        s.route("User.setAuth", AccountApi::setAuth);
        s.route("User.setUserAccount", AccountApi::addAccount);
        s.route("User.getWithdrawList", AccountApi::withdrawals);
        s.route("User.getBalance", AccountApi::balance);
        s.route("Vip.getVipList", AccountApi::vipList);
        s.route("Vip.buyVip", AccountApi::buyVip);
        s.route("Level.getUserLevel", r -> level(r, false));
        s.route("Level.getAnchorLevel", r -> level(r, true));
        s.route("Level.getLevelDes", AccountApi::levelDes);
        s.route("Live.getContributeList", AccountApi::contributeList);
        s.route("User.getUserHome", AccountApi::userHome);
    }

    /** The logged-in user without its password and token. */
    static JSONObject baseInfo(Req r) throws Fail {
        JSONObject user = new JSONObject(true);
        user.putAll(r.login());
        user.remove("password");
        user.remove("token");
        return ok("", user);
    }

    /** The user's real-name record with its photos' URLs; status "-1" when none was sent. */
    static JSONObject auth(Req r) throws Fail {
        JSONObject user = r.login();
        JSONObject auth = r.store.find("auths", "uid", user.getString("id"));
        if (auth == null) {
            return ok("", obj("status", "-1"));
        }
        JSONObject out = obj();
        out.putAll(auth);
        String base = StubServer.HOST + "/" + r.store.obj("oss").getString("bucket_name") + "/";
        out.put("front_img_all", base + auth.getString("front_img"));
        out.put("back_img_all", base + auth.getString("back_img"));
        return ok("", out);
    }

    /**
     * A new submission waits for review: the name, an 18-character id, and two photos that were put
     * to the stand-in's OSS. A passed or waiting record is not replaced.
     */
    static JSONObject setAuth(Req r) throws Fail {
        JSONObject user = r.login();
        String name = r.get("real_name"), idCard = r.get("id_card"), front = r.get("front_img"), back = r.get("back_img");
        if (name.isEmpty()) {
            throw new Fail(1001, "请输入真实姓名");
        }
        if (!idCard.matches("\\d{17}[\\dxX]")) {
            throw new Fail(1002, "请输入正确的身份证号");
        }
        if (r.server.object(front) == null || r.server.object(back) == null) {
            throw new Fail(1003, "请上传身份证照片");
        }
        JSONObject auth = r.store.find("auths", "uid", user.getString("id"));
        if (auth != null && ("0".equals(auth.getString("status")) || "1".equals(auth.getString("status")))) {
            throw new Fail(1004, "1".equals(auth.getString("status")) ? "已通过认证" : "资料审核中");
        }
        if (auth == null) {
            auth = r.store.insert("auths", obj("uid", user.getString("id")));
        }
        auth.putAll(obj("real_name", name, "id_card", idCard, "front_img", front, "back_img", back,
                "status", "0", "reason", "", "addtime", String.valueOf(now())));
        return ok("提交成功，请等待审核", obj("status", "0"));
    }

    /** A withdraw account: type 1 Alipay, 2 WeChat, 3 bank card, which also needs the holder and bank. */
    static JSONObject addAccount(Req r) throws Fail {
        JSONObject user = r.login();
        int type = r.num("type", 0);
        String account = r.get("account"), name = type == 3 ? r.get("name") : "", bank = type == 3 ? r.get("account_bank") : "";
        if (type < 1 || type > 3) {
            throw new Fail(1001, "账户类型错误");
        }
        if (account.isEmpty() || type == 3 && (name.isEmpty() || bank.isEmpty())) {
            throw new Fail(1002, "请填写完整的账户信息");
        }
        JSONObject row = r.store.insert("cash_accounts", obj("uid", user.getString("id"), "type", String.valueOf(type),
                "account", account, "name", name, "account_bank", bank, "addtime", String.valueOf(now())));
        return ok("添加成功", row);
    }

    /** The user's withdrawals, newest first, paged by p. */
    static JSONObject withdrawals(Req r) throws Fail {
        String uid = r.login().getString("id");
        List<JSONObject> rows = r.store.rows("withdrawals", w -> uid.equals(w.getString("uid")));
        rows.sort(Comparator.comparingLong((JSONObject w) -> w.getLongValue("addtime")).reversed());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : StubServer.page(rows, r.num("p", 1), CommonApi.PAGE_SIZE)) {
            JSONObject item = obj();
            item.putAll(w);
            item.put("addtime", format.format(new Date(w.getLongValue("addtime") * 1000)));
            list.add(item);
        }
        return ok("", obj("list", list, "total", rows.size()));
    }

    /** The coin packages and the user's coins. */
    static JSONObject balance(Req r) throws Fail {
        JSONObject user = r.login();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : r.store.rows("coin_packages", null)) {
            list.add(obj("coin", p.getString("coin"), "money", p.getString("money")));
        }
        return ok("", obj("list", list, "coin", user.getString("coin")));
    }

    static JSONObject vipList(Req r) throws Fail {
        r.login();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : r.store.rows("vip_sets", null)) {
            list.add(obj("id", p.getString("id"), "name", p.getString("name"), "coin", p.getString("coin")));
        }
        return ok("", obj("list", list));
    }

    /**
     * One month of the plan for its coins: 702 when the coins are too few; a lower plan than the one
     * held is refused; the same plan extends the end, another starts now.
     */
    static JSONObject buyVip(Req r) throws Fail {
        JSONObject user = r.login();
        JSONObject plan = r.store.row("vip_sets", r.get("vipid"));
        if (plan == null) {
            throw new Fail(1001, "会员套餐不存在");
        }
        JSONObject held = user.get("vip") instanceof JSONObject ? user.getJSONObject("vip") : null;
        long end = user.getLongValue("vip_endtime");
        boolean valid = held != null && end > now();
        if (valid && held.getIntValue("id") > plan.getIntValue("id")) {
            throw new Fail(1002, "你已经是平台高级VIP会员，不能购买低级VIP会员");
        }
        long price = plan.getLongValue("coin");
        if (user.getLongValue("coin") < price) {
            throw new Fail(702, "余额不足，是否前往充值？");
        }
        user.put("coin", user.getLongValue("coin") - price);
        end = (valid && held.getString("id").equals(plan.getString("id")) ? end : now()) + 30 * DAY;
        user.put("vip", obj("id", plan.getString("id"), "name", plan.getString("name"), "icon", plan.getString("icon")));
        user.put("vip_endtime", end);
        user.put("vip_end_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(end * 1000)));
        return ok("购买成功", obj("coin", String.valueOf(user.getLongValue("coin")), "vip", user.get("vip"),
                "vip_end_time", user.getString("vip_end_time")));
    }

    /**
     * The level for a score from the thresholds (user: coins given as gifts; anchor: gift coins
     * received, and only for a user with a live room), with the next level and what is left to it.
     */
    static JSONObject level(Req r, boolean anchor) throws Fail {
        JSONObject user = r.login();
        String uid = user.getString("id");
        if (anchor && r.store.find("lives", "uid", uid) == null) {
            throw new Fail(1001, "你还不是主播，开播后即可获得主播等级");
        }
        long score = anchor ? user.getLongValue("votes") : given(r.store, uid);
        List<JSONObject> levels = r.store.rows(anchor ? "anchor_levels" : "user_levels", null);
        levels.sort(Comparator.comparingLong(l -> l.getLongValue("score")));
        int at = 0;
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).getLongValue("score") <= score) {
                at = i;
            }
        }
        JSONObject next = levels.get(Math.min(at + 1, levels.size() - 1));
        long diff = Math.max(0, next.getLongValue("score") - score);
        return ok("", obj("avatar", user.getString("avatar"), "level", obj("id", levels.get(at).getString("id")),
                "next_level", obj("id", next.getString("id")), "score", String.valueOf(score), "diff_score", String.valueOf(diff)));
    }

    /** The page of the user or anchor level's document. */
    static JSONObject levelDes(Req r) throws Fail {
        r.login();
        JSONObject doc = r.store.find("documents", "type", "anchor".equals(r.get("type")) ? "6" : "5");
        if (doc == null) {
            throw new Fail(1001, "暂无说明");
        }
        return ok("", obj("url", StubServer.HOST + "/doc/" + doc.getString("id")));
    }

    /**
     * The givers to the anchor liveuid ranked by the coins of their gifts since the start of the day
     * (d), week (w) or month (m), or all time.
     */
    static JSONObject contributeList(Req r) throws Fail {
        r.login();
        String anchor = r.get("liveuid");
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        String type = r.get("type");
        if ("w".equals(type)) {
            from.setFirstDayOfWeek(Calendar.MONDAY);
            from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if ("m".equals(type)) {
            from.set(Calendar.DAY_OF_MONTH, 1);
        } else if (!"d".equals(type)) {
            from.setTimeInMillis(0);
        }
        long since = from.getTimeInMillis() / 1000;
        Map<String, Long> sums = new LinkedHashMap<>();
        for (JSONObject g : r.store.rows("gift_logs", g -> anchor.equals(g.getString("touid")) && g.getLongValue("addtime") >= since)) {
            sums.merge(g.getString("uid"), g.getLongValue("totalcoin"), Long::sum);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : sums.entrySet()) {
            JSONObject u = r.store.user(e.getKey());
            list.add(obj("uid", e.getKey(), "user_nicename", u == null ? "" : u.getString("user_nicename"),
                    "avatar_thumb", u == null ? "" : u.getString("avatar"), "sex", u == null ? 0 : u.getIntValue("sex"),
                    "level", obj("id", userLevel(r.store, e.getKey())), "totalcoin", e.getValue()));
        }
        list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("totalcoin")).reversed());
        return ok("", obj("list", list));
    }

    /** Another user as their home page shows them, with their fans and follows. */
    static JSONObject userHome(Req r) throws Fail {
        String me = r.login().getString("id");
        JSONObject u = r.store.user(r.get("touid"));
        if (u == null) {
            throw new Fail(1001, "用户不存在");
        }
        String id = u.getString("id");
        return ok("", obj("id", id, "user_nicename", u.getString("user_nicename"), "avatar", u.getString("avatar"),
                "sex", u.getIntValue("sex"), "signature", u.getString("signature"),
                "level", obj("id", userLevel(r.store, id)),
                "fans", r.store.rows("follows", f -> id.equals(f.getString("touid"))).size(),
                "follows", r.store.rows("follows", f -> id.equals(f.getString("uid"))).size(),
                "isattention", r.store.rows("follows", f -> me.equals(f.getString("uid")) && id.equals(f.getString("touid"))).isEmpty() ? 0 : 1));
    }

    /** The coins the user gave as gifts. */
    static long given(Store store, String uid) {
        long sum = 0;
        for (JSONObject g : store.rows("gift_logs", g -> uid.equals(g.getString("uid")))) {
            sum += g.getLongValue("totalcoin");
        }
        return sum;
    }

    static String userLevel(Store store, String uid) {
        long score = given(store, uid);
        String id = "1";
        long best = -1;
        for (JSONObject l : store.rows("user_levels", null)) {
            if (l.getLongValue("score") <= score && l.getLongValue("score") > best) {
                best = l.getLongValue("score");
                id = l.getString("id");
            }
        }
        return id;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
