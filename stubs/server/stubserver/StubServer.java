// Stand-in for the app's own backend (/release/...), its remote-config host and the WeChat web API, on 127.0.0.1.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The client sends its parameters unencoded ({@code wx_data} is raw JSON), which
 * com.sun.net.httpserver rejects with 400, so this reads the request line off a plain socket.
 * Run: {@code java stubs/server/stubserver/StubServer.java [port] [--review]}.
 */
public class StubServer {
    static final ZoneId SH = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(SH);
    static final DateTimeFormatter DAY_INT = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final String VERSION_NAME = "1.0";
    static final int[] SIGN_COINS = {100, 150, 200, 250, 300, 400, 500};           // by signed_count % 7
    static final int[] TASK_COINS = {0, 60, 60, 80, 30, 30, 30, 30, 20, 40, 20, 50, 40, 40, 30}; // by Type.value
    static final String[] TASK_KEYS = {null, "first_tx", "daily_bushu", "bind_wx", "daily_share", "daily_hbmatch",
            "daily_zaowan", "daily_chifan", "daily_sport", "daily_video", "daily_heshui", "daily_zhuanpan",
            "daily_chengyu", "daily_hongbaoyu", "daily_niudan"};
    static final int[] STEPS = {500, 1500, 3000, 4500, 6000, 8000, 10000, 12000, 14000, 16000, 18000, 20000, 22000,
            24000, 26000, 28000, 30000};
    static final int[] STEP_COINS = {30, 45, 60, 80, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
    static final int[] MEAL_COINS = {0, 128, 188, 88, 188, 128};
    static final String[] SPORTS = {null, "yuanditiao", "pingpangqiu", "tizuqiu", "dalanqiu", "paobu", "jianshencao"};
    static final int[] SPORT_COINS = {0, 20, 30, 80, 70, 60, 50};
    static final int[] ZP_EXTRA_COINS = {188, 288, 488};
    static final int[] TX_TIERS = {30, 50, 200, 1000, 5000, 10000};
    static final int CY_LEVELS = 5;                                                  // levels in assets/levellll.json
    static final int M3000 = 250, M8000 = 500, HBY_MAX = 10, DAILY_DRAWS = 18, MAX_POWER = 20;
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPwWR8AAAKWAUz5yDqGAAAAAElFTkSuQmCC");
    static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    /** Added to System.currentTimeMillis() for every server time. */
    public volatile long clockOffsetMs;
    /** The step check-in's award, which the server sets. */
    public volatile int bsDakaCoin = 50;
    /** A path answered with failReply, as a failing gateway or a Wi-Fi login page answers; null for none. */
    public volatile String failPath;
    public static final String GATEWAY_ERROR = "{\"errcode\":-1,\"errmsg\":\"system error\"}";
    public volatile String failReply = GATEWAY_ERROR;
    /** How many requests failPath has answered. */
    public final AtomicInteger failed = new AtomicInteger();
    /** While set, user/login answers an error, as a server that is down for the app would. */
    public volatile boolean loginFails;
    private volatile boolean review;
    private final int port;
    private final ServerSocket socket = new ServerSocket();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final Map<Integer, User> users = new HashMap<>();
    private int nextId = 1;

    static final class User {
        final int id;
        int coin, money, bs, bsSys = -1, bsTarget = 6000, signedCount, firstUsed, zpUsed, day, cyLevel = 1;
        long signTime;
        String wxId, wxData;
        boolean firstTxGot, bindWxGot;
        final List<long[]> txs = new ArrayList<>();                 // {fen, time}
        final TreeMap<Integer, int[]> history = new TreeMap<>();    // yyyyMMdd -> {steps, target}
        final Map<Integer, Integer> matches = new HashMap<>();      // match_id -> 0, or 4 once claimed
        final int[] zp = new int[5], zpAward = new int[3], jf = new int[5];
        Daily d;

        User(int id) { this.id = id; }
    }

    /** Everything that starts afresh each Asia/Shanghai day. */
    static final class Daily {
        final long[] cointime = new long[4], sportStart = new long[7];
        final int[] taskCount = new int[15], taskState = new int[15], chifan = new int[6], heshui = new int[9],
                sportState = new int[7];
        int dailyMoney, awardId, bsDaka, zao, wan, hbyCount, joinCount, zpRest = DAILY_DRAWS, jfRest = DAILY_DRAWS,
                cyPower = MAX_POWER, cyTips = 3;
        long hbyLast, cyLastPower;
    }

    private StubServer(int port) throws IOException {
        this.port = port;
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        pool.execute(this::acceptLoop);
    }

    public static synchronized StubServer start(int port) {
        StubServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new StubServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            RUNNING.put(port, s);
        }
        return s;
    }

    public void setReview(boolean review) { this.review = review; }

    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(port, this);
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 && args[0].matches("\\d+") ? Integer.parseInt(args[0]) : 8765;
        start(port).setReview(Arrays.asList(args).contains("--review"));
        System.out.println("http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                pool.execute(() -> serve(c));
            } catch (IOException | RuntimeException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private void serve(Socket c) {
        try (c) {
            c.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            String line = readLine(in), h, host = null;
            if (line == null || line.isEmpty()) return;
            int len = 0;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int i = h.indexOf(':');
                String k = i < 0 ? "" : h.substring(0, i).trim().toLowerCase(Locale.ROOT);
                if (k.equals("content-length")) len = Integer.parseInt(h.substring(i + 1).trim());
                if (k.equals("host")) host = h.substring(i + 1).trim();
            }
            String body = new String(in.readNBytes(len), StandardCharsets.UTF_8);
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');   // the target may hold spaces
            String target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
            Reply r = handle(target, body, "http://" + (host != null ? host : "127.0.0.1:" + port));
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + r.type
                    + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.body);
            out.flush();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') if (ch != '\r') buf.write(ch);
        return ch == -1 && buf.size() == 0 ? null : buf.toString(StandardCharsets.UTF_8);
    }

    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, String s) {
            return new Reply(status, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Reply handle(String target, String body, String base) {
        int q = target.indexOf('?');
        Map<String, String> p = new HashMap<>();
        params(q < 0 ? "" : target.substring(q + 1), p);
        params(body, p);
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/")
                .replaceFirst("^/", "").replaceFirst("^release/", "");
        if (path.equals(failPath)) {
            failed.incrementAndGet();
            return new Reply(200, "text/html; charset=utf-8", failReply.getBytes(StandardCharsets.UTF_8));
        }
        switch (path) {
            case "server_config.json", "ttjz_huawei.json": return Reply.json(200, js(config()));
            case "img/head.png": return new Reply(200, "image/png", PNG);
            // These WeChat web API paths are served on the same local port as the backend. Unlike
            // WeChat's real host, the stub ignores the appid, secret and grant_type parameters.
            case "sns/oauth2/access_token", "sns/userinfo": return Reply.json(200, js(wechat(path, p, base)));
            default:
                String s;
                synchronized (this) {
                    s = api(path, p);
                }
                return s != null ? Reply.json(200, s) : Reply.json(404, err(404, "no such path: " + path));
        }
    }

    /** Splits on & (and ?, for "…?user_id=?userId=5" forms) and the first =; a non-empty value wins. */
    static void params(String s, Map<String, String> into) {
        for (String part : s.split("[&?]")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = dec(i < 0 ? part : part.substring(0, i)), v = i < 0 ? "" : dec(part.substring(i + 1));
            if (into.getOrDefault(k, "").isEmpty()) into.put(k, v);
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- config host and WeChat

    Map<String, Object> config() {
        return obj("ignoreVersion", review ? VERSION_NAME : "0.0", "hbyMax1Day", HBY_MAX, "txVideo", 1,
                "myPageNativeAds", 1, "zzPageNativeAds", 1, "newUserRedVideo", 0, "dashboardDailyRedPacketVideo", 1,
                "giveupDoubleRewardDelay", 3000, "dailySignVideo", 1, "tthbsRewardVideo", 1, "hotSport", 1);
    }

    /** Any non-empty code maps to a stable openid; no spaces or & in the reply, as it travels back raw as wx_data. */
    static Map<String, Object> wechat(String path, Map<String, String> p, String base) {
        if (path.equals("sns/oauth2/access_token")) {
            // Unlike WeChat, where a code works only once and soon expires, the same code here
            // yields the same openid every time. The openid comes from a name-based UUID of the
            // code.
            String code = p.getOrDefault("code", "");
            if (code.isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
            String openid = "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString()
                    .replace("-", "").substring(0, 27);
            // The tokens are built from the openid rather than being opaque. No path in this
            // server accepts the refresh token: such a request falls through to api and gets the
            // 404 reply.
            return obj("access_token", "AT_" + openid, "expires_in", 7200, "refresh_token", "RT_" + openid,
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", "U_" + openid);
        }
        String openid = p.getOrDefault("openid", "");
        // Unlike WeChat, whose access tokens expire after expires_in seconds, userinfo here checks
        // only that access_token equals AT_ plus the openid, so a token never expires.
        if (openid.length() < 4 || !("AT_" + openid).equals(p.get("access_token")))
            return obj("errcode", 40001, "errmsg", "invalid credential");
        // The profile is fixed except for the nickname, which is built from the openid's last four
        // characters. headimgurl points back at this server's own img/head.png rather than
        // WeChat's image host.
        return obj("openid", openid, "nickname", "wx_" + openid.substring(openid.length() - 4), "sex", 1,
                "language", "zh_CN", "city", "Beijing", "province", "Beijing", "country", "CN",
                "headimgurl", base + "/img/head.png", "privilege", List.of(), "unionid", "U_" + openid);
    }

    // ---------------------------------------------------------------- backend

    long now() { return System.currentTimeMillis() + clockOffsetMs; }

    LocalDate date() { return Instant.ofEpochMilli(now()).atZone(SH).toLocalDate(); }

    static int dayInt(LocalDate d) { return Integer.parseInt(d.format(DAY_INT)); }

    static String stamp(long ms) { return ms == 0 ? null : STAMP.format(Instant.ofEpochMilli(ms)); }

    /** Starts a new day's state, keeping the finished day's steps for user/bushu/doc. */
    void roll(User u) {
        int today = dayInt(date());
        if (u.day == today) return;
        if (u.day != 0) u.history.put(u.day, new int[]{u.bs, u.bsTarget});
        u.bs = 0;
        u.day = today;
        u.d = new Daily();
    }

    /** Folds the device's step-counter total into today's steps. */
    static void fold(User u, String sysBushu) {
        int n = num(sysBushu, -1);
        if (n < 0) return;
        if (u.bsSys >= 0) u.bs += n >= u.bsSys ? n - u.bsSys : n;   // a smaller total means the counter restarted
        u.bsSys = n;
    }

    private String api(String path, Map<String, String> p) {
        if (path.equals("user/time")) return js(obj("err", 0, "serverTime", now()));
        int id = uid(p);
        User u = users.get(id);
        if (path.equals("user/login")) {
            if (loginFails) return err(500, "服务器维护中");
            if (u == null) {            // a new account, or one this process has not seen (kept under its id)
                u = new User(id > 0 ? id : nextId);
                users.put(u.id, u);
                nextId = Math.max(nextId, u.id + 1);
            }
            roll(u);
            fold(u, p.get("sys_bushu"));
            return login(u);
        }
        if (u == null) return path.matches("(user|dashboard|task|butie|match|tx|game)/.*") ? err(3, "用户不存在") : null;
        roll(u);
        Daily d = u.d;
        int today = u.day;
        switch (path) {
            // ---- user
            case "user/wxauth": {
                String wx = p.getOrDefault("wx_id", "");
                if (wx.isEmpty()) return err(2, "微信授权失败");
                u.wxId = wx;
                u.wxData = p.get("wx_data");
                return login(u);
            }
            case "user/sync":
                fold(u, p.get("sys_bushu"));
                return ok(obj("targetOK", u.bs >= u.bsTarget));
            case "user/update/target": {
                int t = num(p.get("target"), 0);
                if (t <= 0) return err(2, "目标步数错误");
                u.bsTarget = t;
                return ok(obj("target", t));
            }
            case "user/signup": {
                if (u.signTime != 0 && dayOf(u.signTime) == today) return err(2, "今天已经签到过了");
                int add = SIGN_COINS[u.signedCount % 7];
                u.signedCount++;
                u.signTime = now();
                u.coin += add;
                return ok(obj("coin", u.coin, "addCoin", add, "signed_count", u.signedCount,
                        "sign_time_stamp", stamp(u.signTime)));
            }
            case "user/awardcoin":
                return coins(u, num(first(p, "coincount", "coinCount"), 0));
            case "user/bushu/doc": {   // the finished days: the client adds today from its own count
                List<Object> days = new ArrayList<>();
                u.history.forEach((k, v) -> days.add(obj("bushuday", k / 10000 + "-" + k / 100 % 100 + "-" + k % 100,
                        "bushu", v[0], "bsTarget", v[1])));
                return js(obj("err", 0, "data", days));
            }
            // ---- dashboard
            case "dashboard/info":
                return ok(obj("cointime1", d.cointime[1], "cointime2", d.cointime[2], "cointime3", d.cointime[3],
                        "daily_money_state", d.dailyMoney, "award_id", d.awardId, "firstused", u.firstUsed));
            case "dashboard/freecoin": {
                int t = num(first(p, "cointype", "type"), 0);
                if (t < 1 || t > 4) return err(2, "参数错误");
                if (t == 4) {
                    if (d.dailyMoney > 0) return err(2, "今日已领取");
                    d.dailyMoney = 1;
                } else {
                    d.cointime[t] = now();
                }
                return coins(u, num(first(p, "coincount", "coinCount"), 0));
            }
            case "dashboard/first_award":
                if (u.firstUsed > 0) return err(2, "已领取");
                u.firstUsed = 1;
                return coins(u, 388);
            case "dashboard/step_award": {
                int th = num(first(p, "award_id", "RunCount"), 0), i = Arrays.binarySearch(STEPS, th);
                if (i < 0) return err(2, "参数错误");
                if (th <= d.awardId) return err(2, "已领取");
                d.awardId = th;
                return coins(u, STEP_COINS[i]);
            }
            // ---- tasks (task_id = Type.value; the UVM forms send type / type_id = Type.ordinal)
            case "task/info": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (int t = 1; t <= 14; t++) m.put(TASK_KEYS[t], obj("state", taskState(u, t), "count", taskCount(u, t)));
                return ok(m);
            }
            case "task/report": {
                int t = taskId(p);
                if (t < 1 || t > 14) return err(2, "参数错误");
                if (t > 3) d.taskCount[t]++;
                else if (t == 2) d.taskCount[2] = u.bsTarget;   // the app's steps reached its target before its next sync
                return ok(obj("count", taskCount(u, t), "state", taskState(u, t)));
            }
            case "task/award": {
                int t = taskId(p);
                if (t < 1 || t > 14) return err(2, "参数错误");
                if (taskState(u, t) > 0) return err(2, "已领取");
                if (t == 1) u.firstTxGot = true;
                else if (t == 3) u.bindWxGot = true;
                else d.taskState[t] = 1;
                return coins(u, TASK_COINS[t]);
            }
            // ---- subsidy screens
            case "butie/bushu/info":
                fold(u, p.get("sys_bushu"));
                return ok(obj("bs", u.bs, "bs_daka_status", d.bsDaka, "awardCoin", bsDakaCoin));
            case "butie/bushu/daka":
                if (d.bsDaka > 0) return err(2, "已打卡");
                d.bsDaka = 1;
                return coins(u, bsDakaCoin);
            case "butie/chifan/info":
                return ok(obj("zaocan", d.chifan[1], "wucan", d.chifan[2], "xiawucha", d.chifan[3],
                        "wancan", d.chifan[4], "xiaoye", d.chifan[5]));
            case "butie/chifan/daka": {
                int i = num(p.get("chifan_id"), 0);
                return once(u, d.chifan, i, i >= 1 && i <= 5 ? MEAL_COINS[i] : 0);
            }
            case "butie/heshui/info": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (int i = 1; i <= 8; i++) m.put("w" + i, d.heshui[i]);
                return ok(m);
            }
            case "butie/heshui/daka":
                return once(u, d.heshui, num(p.get("heshui_id"), 0), 48);
            case "butie/zaowan/info":
                return ok(obj("wanExecuted", d.wan, "zaoExecuted", d.zao));
            case "butie/zaowan/daka": {
                int t = num(p.get("timestate"), 0);
                if (t != 1 && t != 2) return err(2, "参数错误");
                if ((t == 1 ? d.zao : d.wan) > 0) return err(2, "已打卡");
                if (t == 1) d.zao = 1;
                else d.wan = 1;
                return coins(u, 58);
            }
            case "butie/sport/info": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (int i = 1; i <= 6; i++) m.put(SPORTS[i], obj("state", d.sportState[i], "start", d.sportStart[i]));
                return ok(m);
            }
            case "butie/sport/active": {
                int i = num(p.get("yundong_id"), 0);
                if (i < 1 || i > 6) return err(2, "参数错误");
                d.sportStart[i] = now();
                return js(obj("err", 0));
            }
            case "butie/sport/award": {
                int i = num(p.get("yundong_id"), 0);
                return once(u, d.sportState, i, i >= 1 && i <= 6 ? SPORT_COINS[i] : 0);
            }
            // ---- red-packet matches: one 3000- and one 8000-step match per day, id = yyyyMMdd*10 + 1|2
            case "match/info": {
                List<Object> ms = new ArrayList<>(), mine = new ArrayList<>();
                for (int off = -1; off <= 1; off++) {
                    for (int kind = 1; kind <= 2; kind++) {
                        int mid = dayInt(date().plusDays(off)) * 10 + kind;
                        ms.add(obj("match_id", mid, "title", mid / 10, "cate", cate(mid), "people", people(mid, false),
                                "peopleOK", people(mid, true), "robots", robots(mid), "robotsOKRate", robotsRate(mid)));
                        if (u.matches.containsKey(mid)) mine.add(obj("match_id", mid, "match_status", status(u, mid)));
                    }
                }
                return js(obj("err", 0, "cate", obj("m3000", M3000, "m8000", M8000), "matchs", ms,
                        "userMatch", mine, "joinCount", d.joinCount));
            }
            case "match/join": {
                int mid = num(p.get("match_id"), 0);
                if (mid % 10 < 1 || mid % 10 > 2 || mid / 10 != dayInt(date().plusDays(1)))
                    return err(2, mid / 10 <= today ? "报名已截止" : "比赛不存在");
                if (u.matches.containsKey(mid)) return err(2, "已报名");
                u.matches.put(mid, 0);
                d.joinCount++;
                return ok(obj("people", people(mid, false), "robots", robots(mid), "robotsOKRate", robotsRate(mid)));
            }
            case "match/award": {
                int mid = num(p.get("match_id"), 0);
                if (!u.matches.containsKey(mid)) return err(2, "未报名");
                int st = status(u, mid);
                if (st != 3) return err(2, st == 4 ? "已领取" : "未完成比赛");
                int pool = (people(mid, false) + robots(mid)) * (cate(mid) == 3000 ? M3000 : M8000);
                int add = pool / Math.max(1, people(mid, true) + robots(mid) * robotsRate(mid) / 100);
                u.matches.put(mid, 4);
                u.money += add;
                return ok(obj("money", u.money, "addMoney", add));
            }
            // ---- cash-out (amount in fen, money in 1/10000 yuan, 1 coin = 1 money unit)
            case "tx/info": {
                List<Object> l = new ArrayList<>();
                for (long[] t : u.txs) l.add(obj("amount", (int) t[0], "time_stamp", stamp(t[1])));
                return js(obj("err", 0, "data", l));
            }
            case "tx/duihuan": {
                int c = p.containsKey("coin") ? Math.min(num(p.get("coin"), 0), u.coin) : u.coin;
                if (c <= 0) return err(2, "您当前没有金币可以进行兑换!");
                u.coin -= c;
                u.money += c;
                return ok(obj("coin", u.coin, "money", u.money));
            }
            case "tx/req": {
                int fen = num(p.get("money"), 0);
                if (u.wxId == null) return err(2, "请先绑定微信");
                if (Arrays.stream(TX_TIERS).noneMatch(t -> t == fen)) return err(2, "提现金额错误");
                if (u.txs.stream().anyMatch(t -> dayOf(t[1]) == today)) return err(2, "今天已经提现过,请明天再进行提现.");
                if ((long) fen * 100 > u.money) return err(2, "您可用于兑换金额不足!");
                u.money -= fen * 100;
                u.txs.add(new long[]{fen, now()});
                return js(obj("err", 0));
            }
            // ---- red-packet rain
            case "game/hongbaoyu/info":
                return ok(obj("count", d.hbyCount, "lasttime", d.hbyLast));
            case "game/hongbaoyu/start":
                d.hbyLast = now();
                return js(obj("err", 0));
            case "game/hongbaoyu/award": {
                if (d.hbyCount >= HBY_MAX) return err(2, "今日已达上限!");
                int add = num(first(p, "coincount", "coinCount"), 0);
                d.hbyCount++;
                u.coin += add;
                return ok(obj("count", d.hbyCount, "addCoin", add, "coin", u.coin));
            }
            // ---- turntable: ids 1..5 phone pieces, 6..8 coins; count in the reply is the new total
            case "game/zhuanpan/info":
                return ok(obj("iphone12Pro", u.zp[0], "hwMate40Pro", u.zp[1], "XiaoMi10Pro", u.zp[2], "OppoX2", u.zp[3],
                        "VivoX60", u.zp[4], "restcount", d.zpRest, "usedcount", u.zpUsed, "awardstate", u.zpAward));
            case "game/zhuanpan/report": {
                int r = num(p.get("result_id"), 0), n = num(p.get("count"), 0);
                if (r < 1 || r > 8) return err(2, "参数错误");
                if (d.zpRest < 1) return err(2, "今日抽奖次数已用完");
                d.zpRest--;
                u.zpUsed++;
                int total = r <= 5 ? (u.zp[r - 1] += n) : (u.coin += n);
                return ok(obj("result_id", r, "count", total, "addcount", n, "restcount", d.zpRest, "usedcount", u.zpUsed));
            }
            case "game/zhuanpan/extra": {
                // award_id is the packet index + 1.
                int i = num(p.get("award_id"), 0) - 1;
                if (i < 0 || i > 2) return err(2, "参数错误");
                if (u.zpAward[i] > 0) return err(2, "已领取");
                u.zpAward[i] = 1;
                if (u.zpAward[0] + u.zpAward[1] + u.zpAward[2] == 3) {   // all three opened: a new round
                    Arrays.fill(u.zpAward, 0);
                    u.zpUsed = 0;
                }
                return coins(u, ZP_EXTRA_COINS[i]);
            }
            // ---- lucky draw: ids 1..5 the five characters, 6 coins
            case "game/niudan/info":
                return ok(obj("fu", u.jf[0], "lu", u.jf[1], "shou", u.jf[2], "xi", u.jf[3], "cai", u.jf[4],
                        "restcount", d.jfRest));
            case "game/niudan/award": {
                int r = num(p.get("result_id"), 0), n = num(p.get("count"), 0);
                if (r < 1 || r > 6) return err(2, "参数错误");
                if (d.jfRest < 1) return err(2, "今日次数已用完");
                d.jfRest--;
                int total = r <= 5 ? (u.jf[r - 1] += n) : (u.coin += n);
                return ok(obj("count", total, "result_id", r, "restcount", d.jfRest));
            }
            // ---- idiom game
            case "game/chengyu/info":
                return ok(obj("power", d.cyPower, "curlevel", u.cyLevel, "tipcount", d.cyTips,
                        "lastpower_time", d.cyLastPower, "totallevel", CY_LEVELS));
            case "game/chengyu/award": {
                int level = num(first(p, "curlevel", "level"), u.cyLevel);
                u.cyLevel = Math.max(u.cyLevel, level + 1);
                return coins(u, 18);
            }
            case "game/chengyu/extra": {
                int level = num(first(p, "curlevel", "passedLevel"), 0);
                return coins(u, level >= 50 ? 88 : level <= 5 ? 58 : level <= 10 ? 68 : 78);
            }
            case "game/chengyu/hint":
                d.cyTips = Math.max(0, d.cyTips - 1);
                return ok(obj("tipcount", d.cyTips));
            case "game/chengyu/start":
                if (d.cyPower < 1) return err(2, "体力不足");
                d.cyPower--;
                return ok(obj("power", d.cyPower));
            case "game/chengyu/poweradd":
                d.cyPower += Math.max(0, num(first(p, "addPower", "s"), 0));
                d.cyLastPower = now();
                return ok(obj("power", d.cyPower));
            default:
                return null;
        }
    }

    int dayOf(long ms) { return dayInt(Instant.ofEpochMilli(ms).atZone(SH).toLocalDate()); }

    String login(User u) { // parseUser, plus the root serverTime that LoginProcess, SyncUser and Logout read
        long lastTx = u.txs.isEmpty() ? 0 : u.txs.get(u.txs.size() - 1)[1];
        return js(obj("err", 0, "serverTime", now(), "data", obj("user_id", u.id, "coin", u.coin, "money", u.money,
                "tx_count", u.txs.size(), "tx_time_stamp", stamp(lastTx), "bs", u.bs, "bs_sys", Math.max(u.bsSys, 0),
                "bs_target", u.bsTarget, "signed_count", u.signedCount, "sign_time_stamp", stamp(u.signTime),
                "wx_id", u.wxId, "wx_data", u.wxData)));
    }

    static String coins(User u, int add) {
        u.coin += add;
        return ok(obj("coin", u.coin, "addCoin", add));
    }

    /** A once-a-day claim of slot i (1-based) in a daily state array. */
    static String once(User u, int[] states, int i, int add) {
        if (i < 1 || i >= states.length) return err(2, "参数错误");
        if (states[i] > 0) return err(2, "已领取");
        states[i] = 1;
        return coins(u, add);
    }

    static int taskCount(User u, int t) {
        return t == 1 ? Math.min(u.txs.size(), 1) : t == 2 ? Math.max(u.bs, u.d.taskCount[2]) : t == 3 ? (u.wxId != null ? 1 : 0) : u.d.taskCount[t];
    }

    static int taskState(User u, int t) {
        return t == 1 ? (u.firstTxGot ? 1 : 0) : t == 3 ? (u.bindWxGot ? 1 : 0) : u.d.taskState[t];
    }

    static int taskId(Map<String, String> p) {
        int t = num(p.get("task_id"), -1);
        if (t > 0) return t;
        int ordinal = num(first(p, "type_id", "type"), -1);
        return ordinal >= 0 ? ordinal + 1 : -1;
    }

    static int cate(int mid) { return mid % 10 == 1 ? 3000 : 8000; }

    static int robots(int mid) { return 600 + mid % 397; }

    static int robotsRate(int mid) { return cate(mid) == 3000 ? 62 : 35; }

    /** Real users signed up for the match; with reached, only those whose steps that day reach its goal. */
    int people(int mid, boolean reached) {
        int n = 0;
        for (User u : users.values()) if (u.matches.containsKey(mid) && (!reached || stepsOn(u, mid / 10) >= cate(mid))) n++;
        return n;
    }

    static int stepsOn(User u, int day) { return day == u.day ? u.bs : u.history.getOrDefault(day, new int[1])[0]; }

    /** 0 signed up, 1 running, 2 failed, 3 reached (claimable), 4 claimed. */
    int status(User u, int mid) {
        int day = mid / 10, today = dayInt(date());
        if (u.matches.get(mid) == 4) return 4;
        return day > today ? 0 : day == today ? 1 : stepsOn(u, day) >= cate(mid) ? 3 : 2;
    }

    /** user_id, or the UVM spellings; leading digits only ("5userPower=0" gives 5). */
    static int uid(Map<String, String> p) {
        for (String k : new String[]{"user_id", "userId", "userID", "User_id"}) {
            int v = num(p.get(k), -1);
            if (v > 0) return v;
        }
        return -1;
    }

    static final Pattern LEADING_INT = Pattern.compile("^\\s*(-?\\d+)");

    static int num(String s, int def) {
        Matcher m = LEADING_INT.matcher(s == null ? "" : s);
        try {
            return m.find() ? Integer.parseInt(m.group(1)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (!p.getOrDefault(k, "").isEmpty()) return p.get(k);
        return null;
    }

    // ---------------------------------------------------------------- JSON writer

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String ok(Map<String, Object> data) { return js(obj("err", 0, "data", data)); }

    static String err(int code, String msg) { return js(obj("err", code, "msg", msg)); }

    /** Compact JSON, ASCII only (non-ASCII as \\uXXXX), so no client charset can garble it. */
    static String js(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof int[] a) return js(Arrays.stream(a).boxed().toList());
        StringJoiner j;
        if (o instanceof Map<?, ?> m) {
            j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : m.entrySet()) j.add(js(e.getKey().toString()) + ":" + js(e.getValue()));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            j = new StringJoiner(",", "[", "]");
            for (Object v : c) j.add(js(v));
            return j.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20 || ch > 0x7e) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
