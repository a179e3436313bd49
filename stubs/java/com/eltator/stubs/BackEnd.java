/*
 * Stand-in for the SDK's HTTP back end (the game's server, which can't be had here): a small
 * HTTP server on 127.0.0.1 that answers each path and `do=` the SDK sends from in-memory tables
 * of accounts, sessions, orders, notices, gifts and pay records. Orders stay unpaid unless a test
 * marks one paid.
 */
package com.eltator.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackEnd {
    public static volatile BackEnd current;

    public static class Account {
        public String uid, uname, pwd, fcm = "1", phone, email;
        public int isVerify, forcePay;
        public boolean guest;
    }
    public static class Notice { public int id; public String title, content; }
    public static class Gift { public int id; public String name, content; }
    /** A code sent to a phone, waiting to be checked (bind, phone login, register, find password). */
    private static class Pending { String phone, code, uname; boolean verified; }
    /** A non-JSON answer. */
    private record Raw(String type, byte[] body) {}

    public final Map<String, String> loginType = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, String> payType = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, String> css = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Notice> notices = new CopyOnWriteArrayList<>();
    public final List<Gift> gifts = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    public volatile String version = "1.0", updateType = "1", downloadType = "2";
    public volatile String updateTip = "发现新版本，请更新后进入游戏";
    public volatile int versionCode = 1;
    public volatile boolean showNews = false;
    public volatile String newsUrl;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();          // sessionid -> uname
    private final Map<String, Pending> phoneSessions = new HashMap<>();    // psid -> pending code
    private final Map<String, Pending> pendingBind = new HashMap<>();      // uname -> pending bind
    private final Map<String, String> lastCodes = new HashMap<>();         // phone -> last code
    private final Map<String, Set<Integer>> read = new HashMap<>();        // uname -> notice ids read
    private final Map<String, String> giftCodes = new HashMap<>();         // uname/giftId -> code
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Random rnd = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;
    private int nextUid = 1001, nextOrder, nextNotice = 1, nextGift = 1;

    private BackEnd() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "BackEnd");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        newsUrl = origin() + "/news.html";
        css.put("kft", "4000000000");
        css.put("kfq", "800000001");
        css.put("onkf", origin() + "/kf.html");
        css.put("pyq", "123456789");
        css.put("game_url", origin() + "/bbs.html");
        addNotice("欢迎来到游戏", "开服活动进行中，登录即可领取奖励。");
        addGift("新手礼包", "金币x1000，体力x50");
    }

    public static BackEnd start() {
        try {
            BackEnd b = new BackEnd();
            b.server.start();
            System.setProperty("eltator.server", b.origin());
            return current = b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in back end", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String origin() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    // ---- tables, for tests ----

    public synchronized void addAccount(String uname, String pwd) {
        Account a = accounts.get(uname);
        if (a == null) create(uname, pwd, false); else a.pwd = pwd;
    }

    public synchronized Account account(String uname) { return accounts.get(uname); }

    public synchronized void addNotice(String title, String content) {
        Notice n = new Notice();
        n.id = nextNotice++; n.title = title; n.content = content;
        notices.add(n);
    }

    public synchronized void addGift(String name, String content) {
        Gift g = new Gift();
        g.id = nextGift++; g.name = name; g.content = content;
        gifts.add(g);
    }

    public synchronized void markPaid(String orderId) {
        Map<String, String> o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.put("state", "1");
    }

    public synchronized Map<String, Map<String, String>> orders() { return new LinkedHashMap<>(orders); }

    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            Map<String, String> rec = new LinkedHashMap<>(p);
            rec.put("_path", path);
            rec.put("_method", ex.getRequestMethod());
            requests.add(rec);
            Object ans;
            try {
                ans = answer(path, p);
            } catch (RuntimeException e) {
                ans = fail("服务器错误: " + e);
            }
            Raw raw = ans instanceof Raw r ? r
                    : ans instanceof String s ? new Raw("text/plain; charset=utf-8", s.getBytes(UTF_8))
                    : new Raw("application/json; charset=utf-8", gson.toJson(ans).getBytes(UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type());
            ex.sendResponseHeaders(200, raw.body().length);
            try (OutputStream out = ex.getResponseBody()) { out.write(raw.body()); }
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private synchronized Object answer(String path, Map<String, String> p) {
        String d = p.getOrDefault("do", "");
        if (path.equals("/state.php") && (d.equals("login") || d.equals("pay"))) {
            String pf = p.getOrDefault("platform", "");
            String flag = (d.equals("login") ? loginType : payType).get(pf);
            if (flag == null) flag = Set.of("1", "67", "68").contains(pf) ? "1" : "0";
            return m("ret", 1, "platform", flag);
        }
        if (path.startsWith("/user/getToken")) return getToken(p);
        if (path.startsWith("/log/")) return m("ret", 1);
        if (path.equals("/index.html")) return "ok";
        if (path.startsWith("/download/"))
            return new Raw("application/vnd.android.package-archive",
                    ("APK:" + path.substring("/download/".length())).getBytes(UTF_8));
        if (path.endsWith(".html"))
            return new Raw("text/html; charset=utf-8",
                    ("<html><body><h1>" + path + "</h1></body></html>").getBytes(UTF_8));
        if (path.endsWith("/p_change.php") && d.equals("wft_wx") && p.getOrDefault("paymoney", "").isEmpty())
            return m("ret", 1, "way", "wft");
        return byDo(d, p);
    }

    private Object byDo(String d, Map<String, String> p) {
        String uname = p.getOrDefault("uname", ""), pwd = p.getOrDefault("pwd", "");
        String code = p.getOrDefault("code", "");
        Account su = accounts.get(sessions.get(p.getOrDefault("phpsessid", "")));
        Pending ps = phoneSessions.get(p.getOrDefault("phpsessid", ""));
        Account a = accounts.get(uname);
        switch (d) {
            case "login": {
                if (uname.isEmpty() || pwd.isEmpty()) return fail("账号或密码不能为空");
                boolean ok = a != null && ("2".equals(p.get("type")) ? md5(a.pwd).equalsIgnoreCase(pwd) : a.pwd.equals(pwd));
                return ok ? login(a, "登录成功") : fail("账号或密码错误");
            }
            case "unlogin":
                sessions.remove(p.getOrDefault("phpsessid", ""));
                return m("ret", 1, "msg", "注销成功");
            case "getorderresult": {
                Map<String, String> o = orders.get(p.getOrDefault("orderid", ""));
                return o != null && "1".equals(o.get("state")) ? "1" : "0";
            }
            case "bindemail":
                if (a == null || !a.pwd.equals(pwd)) return "0";
                a.email = p.get("email");
                return "1";
            case "news":
                return m("ret", 1, "show", showNews ? 1 : 0, "url", newsUrl);
            case "version":
                if (versionCode <= toInt(p.get("versioncode"))) return m("ret", 1, "update", 0);
                return m("ret", 1, "update", 1, "version", version, "tip", updateTip, "type", updateType,
                        "downloadtype", downloadType, "url", origin() + "/download/game.apk");
            case "get_gg": {
                Set<Integer> r = read.getOrDefault(uname, Set.of());
                List<Object> list = new ArrayList<>();
                for (Notice n : notices)
                    list.add(m("id", n.id, "title", n.title, "content", n.content, "read", r.contains(n.id) ? 1 : 0));
                return m("ret", 1, "data", list);
            }
            case "read_gg": {
                int id = toInt(p.get("id"));
                if (notices.stream().noneMatch(n -> n.id == id)) return fail("公告不存在");
                read.computeIfAbsent(uname, k -> new HashSet<>()).add(id);
                return m("ret", 1);
            }
            case "gift_list": {
                List<Object> list = new ArrayList<>();
                for (Gift g : gifts)
                    list.add(m("id", g.id, "name", g.name, "content", g.content,
                            "code", giftCodes.getOrDefault(uname + "/" + g.id, "")));
                return m("ret", 1, "data", list);
            }
            case "get_gift": {
                int id = toInt(p.get("id"));
                if (uname.isEmpty() || gifts.stream().noneMatch(g -> g.id == id)) return fail("礼包不存在");
                String c = giftCodes.computeIfAbsent(uname + "/" + id, k -> random("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 8));
                return m("ret", 1, "msg", "领取成功", "code", c);
            }
            case "pay_record": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> o : orders.values())
                    if (uname.equals(o.get("uname")))
                        list.add(0, m("orderid", o.get("orderid"), "money", o.get("price"),
                                "productname", o.getOrDefault("productname", ""), "time", o.get("time"), "state", o.get("state")));
                return m("ret", 1, "data", list);
            }
            case "order": {
                String price = p.getOrDefault("price", "");
                if (uname.isEmpty() || toNum(price) <= 0) return fail("下单失败");
                String id = newOrder(p, uname, price);
                return m("ret", 1, "orderid", id, "extension",
                        gson.toJson(m("price", new BigDecimal(price.trim()), "productname", p.getOrDefault("productname", ""))));
            }
            case "alipay_aop": {
                Map<String, String> o = orders.get(p.getOrDefault("orderid", ""));
                if (o == null) return fail("订单不存在");
                return m("ret", 1, "orderString", "app_id=" + p.getOrDefault("appid", "") + "&out_trade_no=" + o.get("orderid")
                        + "&total_amount=" + p.getOrDefault("paymoney", o.get("price")) + "&subject=" + o.getOrDefault("productname", ""));
            }
            case "unionpay": case "wft_wx": case "sdk_heepay_wx": {
                String money = p.getOrDefault("paymoney", "");
                if (toNum(money) <= 0) return fail("支付金额错误");
                String id = newOrder(p, p.getOrDefault("username", ""), money);
                return m("ret", 1, "msg", "", "orderid", id, "tn", random("0123456789", 20));
            }
            case "loginlog":
                return m("ret", 1);
            case "reg_msg": {
                if (p.getOrDefault("msg", "").isEmpty()) return fail("短信内容不能为空");
                String gp = random("0123456789", 6);
                Account g = create("g" + nextUid, gp, true);
                Map<String, Object> ans = login(g, "注册成功");
                ans.put("pwd", gp);
                return ans;
            }
            case "get_login_phone_code": {
                String phone = p.getOrDefault("phone", "");
                Account owner = accounts.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
                if (phone.isEmpty() || owner == null) return fail("该手机号未绑定账号");
                return sendCode(phone, owner.uname);
            }
            case "check_login_phone_code":
                if (ps == null || !ps.code.equals(code) || accounts.get(ps.uname) == null) return err(3, "验证码错误");
                phoneSessions.remove(p.get("phpsessid"));
                return login(accounts.get(ps.uname), "登录成功");
            case "get_reg_phone_code": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) return err(2, "手机号码格式错误");
                if (accounts.containsKey(phone) || accounts.values().stream().anyMatch(x -> phone.equals(x.phone)))
                    return fail("该手机号已注册");
                return sendCode(phone, null);
            }
            case "reg_phone":
                if (ps == null || !ps.code.equals(code)) return err(3, "验证码错误");
                if (pwd.isEmpty()) return fail("密码不能为空");
                if (accounts.containsKey(ps.phone)) return fail("该手机号已注册");
                phoneSessions.remove(p.get("phpsessid"));
                Account r = create(ps.phone, pwd, false);
                r.phone = ps.phone;
                return login(r, "注册成功");
            case "getpwd_mobile_code": {
                String phone = p.getOrDefault("phone", "");
                if (a == null || phone.isEmpty() || !phone.equals(a.phone)) return err(5, "账号与手机不匹配");
                return sendCode(phone, uname);
            }
            case "getpwd_mobile_check":
                if (ps == null || !ps.code.equals(code) || !uname.equals(ps.uname)) return err(3, "验证码错误");
                ps.verified = true;
                return m("ret", 1, "msg", "验证成功");
            case "getpwd_mobile_reset": {
                String np = p.getOrDefault("newpwd", "");
                if (ps == null || !ps.verified || !uname.equals(ps.uname) || a == null || np.isEmpty())
                    return err(6, "验证已失效，请重新获取验证码");
                a.pwd = np;
                phoneSessions.remove(p.get("phpsessid"));
                return m("ret", 1, "msg", "密码重置成功");
            }
        }
        // the rest need a logged-in session user
        if (!Set.of("accountUp", "setFcm", "bind_phone_code", "bind_phone", "password", "getGameCss").contains(d))
            return fail("unknown do");
        if (su == null) return fail("登录已失效");
        switch (d) {
            case "accountUp":
                return m("ret", 1, "state", su.phone == null || su.phone.isEmpty());
            case "setFcm":
                if (p.getOrDefault("truename", "").isEmpty() || !p.getOrDefault("idcard", "").matches("\\d{17}[\\dXx]"))
                    return fail("身份证号码格式错误");
                su.fcm = "1";
                return m("ret", 1, "msg", "认证成功");
            case "bind_phone_code": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) return err(2, "手机号码格式错误");
                // As in sendCode, no text message goes out. The bind code is only stored in
                // pendingBind and lastCodes, where lastCode(phone) lets a test read it.
                Pending b = new Pending();
                b.phone = phone; b.uname = su.uname; b.code = random("0123456789", 6);
                pendingBind.put(su.uname, b);
                lastCodes.put(phone, b.code);
                return m("ret", 1, "msg", "验证码已发送");
            }
            case "bind_phone": {
                Pending b = pendingBind.get(su.uname);
                if (b == null || !b.code.equals(code)) return err(3, "验证码错误");
                pendingBind.remove(su.uname);
                su.phone = b.phone;
                return m("ret", 1, "msg", "绑定成功");
            }
            case "password": {
                if (!su.pwd.equals(pwd)) return err(4, "原密码错误");
                String np = p.getOrDefault("newpwd", "");
                if (np.isEmpty()) return fail("新密码不能为空");
                su.pwd = np;
                return m("ret", 1, "msg", "修改成功");
            }
            default: // getGameCss
                synchronized (css) { return m("ret", 1, "data", new LinkedHashMap<>(css)); }
        }
    }

    /** The SDK's second verification of a login, for its own accounts (platflag 1) or a channel's. */
    private Object getToken(Map<String, String> p) {
        JsonObject data;
        try {
            data = JsonParser.parseString(p.getOrDefault("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("验证失败");
        }
        String openid = str(data, "openid"), sid;
        Account a;
        if ("1".equals(str(data, "platflag"))) {
            sid = str(data, "sessionid");
            a = accounts.get(openid);
            if (a == null || !openid.equals(sessions.get(sid))) return fail("验证失败");
        } else {
            if (openid.isEmpty() || str(data, "token").isEmpty()) return fail("验证失败");
            a = accounts.get(openid);
            if (a == null) a = create(openid, random("abcdefghijklmnopqrstuvwxyz0123456789", 12), false);
            sid = newSession(a);
        }
        return m("ret", 1, "msg", "", "userID", Integer.parseInt(a.uid), "sdkUserID", a.uid, "username", a.uname,
                "sdkUsername", a.uname, "token", sid, "extension", gson.toJson(loginAnswer(a, sid, "登录成功")));
    }

    // ---- helpers (called with the lock held) ----

    private Account create(String uname, String pwd, boolean guest) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.uname = uname; a.pwd = pwd; a.guest = guest;
        accounts.put(uname, a);
        return a;
    }

    private String newSession(Account a) {
        String sid = random("0123456789abcdef", 32);
        sessions.put(sid, a.uname);
        return sid;
    }

    private Map<String, Object> login(Account a, String msg) { return loginAnswer(a, newSession(a), msg); }

    private Map<String, Object> loginAnswer(Account a, String sid, String msg) {
        return m("ret", 1, "msg", msg, "uid", a.uid, "uname", a.uname, "sessionid", sid, "fcm", a.fcm,
                "is_verify", a.isVerify, "is_force", m("p", a.forcePay));
    }

    /** Sends a code to a phone under a new phone session id. */
    private Map<String, Object> sendCode(String phone, String uname) {
        // Nothing is texted to the phone here, unlike the real back end, whose answer says the
        // code was sent. The code is only kept in phoneSessions and lastCodes, so a test reads it
        // through lastCode(phone) and sends it back with the psid given as sessionid.
        Pending ps = new Pending();
        ps.phone = phone; ps.uname = uname; ps.code = random("0123456789", 6);
        String psid = random("0123456789abcdef", 32);
        phoneSessions.put(psid, ps);
        lastCodes.put(phone, ps.code);
        return m("ret", 1, "msg", "验证码已发送", "sessionid", psid);
    }

    private String newOrder(Map<String, String> p, String uname, String price) {
        Date now = new Date();
        String id = "TW" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + (++nextOrder);
        Map<String, String> o = new LinkedHashMap<>(p);
        o.put("uname", uname);
        o.put("price", price);
        o.put("orderid", id);
        o.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
        o.put("state", "0");
        orders.put(id, o);
        return id;
    }

    private String random(String alphabet, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> fail(String msg) { return m("ret", 0, "msg", msg); }

    private static Map<String, Object> err(int code, String msg) { return m("ret", 0, "error", code, "msg", msg); }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    private static double toNum(String s) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
