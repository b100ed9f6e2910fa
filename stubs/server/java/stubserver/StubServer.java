// Replacement for the app's backend: one in-memory HTTP server (the JDK's com.sun.net.httpserver on 127.0.0.1,
// ephemeral port) that plays the API gateway (every endpoint of control/ApiService under /api/), the version host
// (/ver/), the picture host (/pic/), a billing stand-in payment page (/pay/, always "not available": orders stay
// unpaid), and the AMap (/amap/) and Qiniu (/qiniu/) web services that the library stand-ins call.
// Seeded from the classpath resource "seed.json"; SMS codes are printed to stdout instead of being sent.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    /**
     * Also the fallback page size for page() is separate; this one is fixed and is used only by
     * afterLastId, so a client cannot request a larger page of orders.
     */
    private static final int PAGE = 5; // orders and uncommented orders per lastId page
    /**
     * Five minutes, in milliseconds; sms() adds it to now() to set the expiry, and useCode()
     * checks that expiry only after the code has matched.
     */
    private static final long CODE_TTL_MS = 5 * 60 * 1000;
    /**
     * A LinkedHashMap keeps insertion order, so allStates() lists the codes ascending, as 1, 2, 10
     * … 60; orderView() looks up the label of an order's latest state here.
     */
    private static final Map<Integer, String> STATES = new LinkedHashMap<>();
    static {
        // The two arrays are parallel and must stay the same length; the loop pairs them by index.
        int[] s = {1, 2, 10, 20, 30, 40, 50, 60};
        String[] n = {"待确认", "已取消", "已确认", "已分配", "已接单", "已上门", "已完成", "已结算"};
        for (int i = 0; i < s.length; i++) STATES.put(s[i], n[i]);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Gson gson = new Gson();
    private final SecureRandom rnd = new SecureRandom();
    /**
     * Kept after load() because ads, shelves, pois and the version are read from it on each
     * request instead of being copied into maps.
     */
    private final JsonObject seed;
    /**
     * users is keyed by userId, services by id, companies by companyId and prices by price id; the
     * two LinkedHashMaps keep seed order for the linear scans over values().
     */
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), services = new LinkedHashMap<>(),
            companies = new LinkedHashMap<>(), prices = new HashMap<>();
    /**
     * priceService maps a price id to its owning service id; tokens and refreshTokens map a token
     * to a userId; uploadTokens maps an upload token to the key issued with it; lastCodes holds
     * the newest code sent to each mobile.
     */
    private final Map<String, String> priceService = new HashMap<>(), tokens = new HashMap<>(),
            refreshTokens = new HashMap<>(), uploadTokens = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, Object[]> codes = new HashMap<>(); // mobile#type -> {code, expiry ms}
    /**
     * Uploaded bytes keyed by upload key; picture() checks this map before the seed names.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Every png or jpg file name found anywhere in the seed; picture() answers these with a
     * generated image.
     */
    private final Set<String> seedPics = new HashSet<>();
    /**
     * Plain lists in insertion order; afterLastId() reverses the orders list to get newest first,
     * which holds because new orders are only ever appended.
     */
    private final List<JsonObject> addresses = new ArrayList<>(), orders = new ArrayList<>(),
            comments = new ArrayList<>(), messages = new ArrayList<>(), feedback = new ArrayList<>();
    /**
     * One counter shared by new user, address, order, message ids and upload keys, so the numbers
     * of any one kind skip values.
     */
    private int seq = 2000;

    /**
     * The seed is read and load() runs before the socket is bound, so a bad seed fails
     * construction without leaving a listening server.
     */
    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        load();
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default; url()
        // reads the real port back.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The threads are daemons, so a server that was never stopped does not keep the JVM alive.
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        // One context takes every path; all dispatch happens in route().
        http.createContext("/", this::handle);
    }

    /**
     * The server is only started after the constructor has fully built the state, so no request
     * can see a half-loaded seed.
     */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http.start();
        System.out.println("[stub-server] listening on " + s.url());
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Points three system properties at this server, the version one with the "/ver/" prefix that
     * route() answers.
     */
    public void useForApp() {
        System.setProperty("housekeeping.server", url());
        System.setProperty("housekeeping.version.server", url() + "/ver/");
        System.setProperty("stubs.server", url());
    }

    /**
     * Synchronized on the same monitor that handle() holds, because sms() writes lastCodes from
     * pool threads.
     */
    public synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /**
     * stop(0) does not wait for exchanges in flight; shutdownNow() then interrupts the pool
     * threads.
     */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- seed

    private void load() {
        // Pictures are collected first, over the whole seed tree, before any object is copied.
        collectPics(seed);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            // The password moves to "_password", so strip() keeps it out of /api/user/info.
            JsonObject u = internal(e.getAsJsonObject(), "password");
            users.put(str(u, "userId"), u);
        }
        for (JsonElement e : seed.getAsJsonArray("areas")) companies.put(str(e.getAsJsonObject(), "companyId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            services.put(str(s, "id"), s);
            for (JsonElement p : s.getAsJsonArray("prices")) {
                prices.put(str(p.getAsJsonObject(), "id"), p.getAsJsonObject());
                priceService.put(str(p.getAsJsonObject(), "id"), str(s, "id"));
            }
        }
        // Addresses must be loaded before orders, because each seed order copies its consignee and
        // address from here.
        for (JsonElement e : seed.getAsJsonArray("addresses")) addresses.add(internal(e.getAsJsonObject(), "user"));
        // Seed orders go through newOrder() so they have the same shape and state history as
        // orders submitted at run time; times here are in seconds.
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            long t = o.get("time").getAsLong();
            JsonObject order = newOrder(str(o, "id"), str(o, "user"), str(o, "company"), address(str(o, "user"), str(o, "address")),
                    str(o, "price"), o.get("count").getAsInt(), str(o, "remark"), new JsonArray(), o.get("serviceTime").getAsLong(), t);
            // The history is replayed up to the target state, each step an hour later. For
            // example, target 40 at time t gives 1@t, 10@t+3600, 20@t+7200, 30@t+10800 and
            // 40@t+14400. Target 2 gives 1@t and 2@t+3600, and target 1 keeps only the record
            // newOrder() wrote.
            int target = o.get("state").getAsInt(), k = 1;
            for (int st : target == 2 ? new int[]{2} : new int[]{10, 20, 30, 40, 50, 60}) {
                if (st <= target) setState(order, st, t + 3600L * k++);
            }
            orders.add(order);
        }
        // A comment linked to an order marks that order commented, so unCommented() leaves it out.
        // order() throws when the id is unknown, so such a seed entry makes construction fail.
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = internal(e.getAsJsonObject(), "service", "user", "order");
            comments.add(c);
            JsonObject o = str(c, "_order") == null ? null : order(null, str(c, "_order"));
            if (o != null) o.addProperty("_commented", true);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) messages.add(internal(e.getAsJsonObject(), "user"));
    }

    /**
     * Walks objects and arrays recursively. Any primitive made of word characters, dots or hyphens
     * and ending in .png or .jpg is collected, so "a-1.png" matches and "x/a.png" does not.
     */
    private void collectPics(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) collectPics(m.getValue());
        else if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) collectPics(c);
        else if (e.isJsonPrimitive() && e.getAsString().matches("[\\w.-]+\\.(png|jpg)")) seedPics.add(e.getAsString());
    }

    /** Deep copy with the named keys moved to "_key" (internal fields never sent to the app). */
    private static JsonObject internal(JsonObject src, String... keys) {
        // Each named key that is present is renamed to "_" plus the key; absent keys are skipped.
        JsonObject o = src.deepCopy();
        for (String k : keys) if (o.has(k)) o.add("_" + k, o.remove(k));
        return o;
    }

    /** Deep copy without the internal "_" fields. */
    private static JsonObject strip(JsonObject src) {
        // The loop runs over the source's keys while removing from the copy, which avoids
        // modifying the set being iterated. Only top-level "_" keys are removed.
        JsonObject o = src.deepCopy();
        for (String k : src.keySet()) if (k.startsWith("_")) o.remove(k);
        return o;
    }

    // ---------------------------------------------------------------- http

    private static final class Reply {
        /**
         * status is the HTTP status; application errors still use 200 and carry their code in the
         * JSON body.
         */
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Thrown from deep inside a handler to end the request; handle() turns it into err(code,
     * message).
     */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * The body is read before the lock is taken. All routing runs inside synchronized(this), so
     * every map and list is touched by one request at a time.
     */
    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                try {
                    r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), q, body, ex);
                } catch (Fail f) {
                    // A Fail keeps its own code. Any other unchecked exception, such as bad JSON,
                    // a non-numeric query value or a missing seed field, becomes code 400 with
                    // HTTP 200.
                    r = err(f.code, f.getMessage());
                } catch (RuntimeException e) { // malformed body or query
                    System.out.println("[stub-server] bad request " + ex.getRequestURI() + ": " + e);
                    r = err(400, "请求参数错误");
                }
            }
        } catch (Exception e) {
            // Only checked exceptions reach here, from picture() or upload(); they give a
            // plain-text HTTP 500.
            e.printStackTrace();
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        // A length of -1 tells HttpServer that the response has no body.
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(r.body);
        }
    }

    private Reply route(String m, String p, Map<String, String> q, byte[] body, HttpExchange ex) throws Exception {
        // Leading slashes are stripped from the name, so "/pic//a.png" looks up "a.png".
        if (p.startsWith("/pic/")) return picture(p.substring(5).replaceAll("^/+", ""));
        // Echoes the order id from the path into the page and changes no order state.
        if (p.startsWith("/pay/")) return new Reply(200, "text/html; charset=utf-8", ("<html><body><h3>订单 "
                + p.substring(5) + "</h3><p>在线支付暂不可用，订单仍为未支付。</p></body></html>").getBytes(StandardCharsets.UTF_8));
        // Any path under this prefix returns the same seed version object, whatever follows it.
        if (m.equals("GET") && p.startsWith("/ver/api/appversion/")) {
            JsonObject r = new JsonObject();
            r.addProperty("status", 0);
            r.addProperty("msg", "ok");
            r.add("data", seed.get("version"));
            return json(200, r);
        }
        if (m.equals("GET") && p.equals("/amap/regeo")) return regeo(q);
        if (m.equals("GET") && p.equals("/amap/poi")) return poi(q);
        // The boundary comes from the request's Content-Type header; upload() itself checks the
        // upload token.
        if (m.equals("POST") && p.equals("/qiniu/upload")) return upload(body, ex.getRequestHeaders().getFirst("Content-Type"));
        if (!p.startsWith("/api/")) return json(404, obj("error", "no such path"));
        // The "Bearer " prefix is optional. An unknown token leaves u null, because
        // users.get(null) finds nothing.
        String t = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject u = t == null ? null : users.get(tokens.get(t.replaceFirst("^Bearer ", "").trim()));
        // Any path that contains "/pub/" is answered without login, including the order pay route.
        if (u == null && !p.contains("/pub/")) return err(401, "请先登录");
        // Matches method and exact path; query strings are not part of getPath(), so they never
        // affect the match.
        switch (m + " " + p) {
            case "POST /api/user/pub/login": return login(parse(body));
            case "POST /api/user/pub/refresh": return refresh(q.get("token"));
            case "POST /api/user/pub/sms": return sms(q);
            case "POST /api/user/pub/set/pwd": return resetPwd(q);
            case "GET /api/user/pub/pic/gateway": return ok(obj("path", url() + "/pic"));
            case "GET /api/user/info": return ok(strip(u));
            case "POST /api/user/update/info": return updateInfo(u, parse(body));
            case "GET /api/user/address/list": return addressList(u);
            case "POST /api/user/address/save": return saveAddress(u, parse(body));
            case "POST /api/user/address/del": return delAddress(u, q.get("addressid"));
            case "POST /api/user/feedback": return feedback(u, parse(body));
            case "GET /api/user/upload/config": return uploadConfig(q.get("fileName"));
            case "GET /api/user/msg/list": return msgList(u, qi(q, "page", 1), qi(q, "size", 20));
            // Reading sets state 2; message() throws Fail 5001 unless the message belongs to this
            // user.
            case "POST /api/user/msg/read": message(u, q.get("msgId")).addProperty("state", 2); return ok("");
            case "POST /api/user/msg/del": messages.remove(message(u, q.get("msgId"))); return ok("");
            case "POST /api/user/msg/clear": messages.removeIf(x -> mine(x, u)); return ok("");
            case "GET /api/company/pub/info": return codeId(q.get("code"));
            case "GET /api/service/pub/indexAd/list":
                return homeAds(q.get("CompanyId"), qi(q, "AdType", 0), qi(q, "Page", 1), qi(q, "Size", 20));
            case "GET /api/service/pub/service/search": return search(q.get("companyId"), q.get("name"));
            case "GET /api/service/pub/service/evaluate":
                return commentPage(service(q.get("ServiceId")), null, qi(q, "Page", 1), qi(q, "Size", 10));
            case "GET /api/service/evaluate": return commentPage(null, u, qi(q, "page", 1), qi(q, "size", 10));
            case "POST /api/order/user": return submitOrder(u, parse(body));
            case "POST /api/order/user/list": return orderList(u, parse(body));
            case "GET /api/order/user": return ok(orderView(order(u, q.get("orderid"))));
            case "GET /api/order/list/order/state": return stateRecord(order(u, q.get("orderId")));
            case "DELETE /api/order/user/cancel": return cancel(u, order(u, q.get("orderId")), q.get("remark"));
            // The order is looked up without an owner, because this path is reachable without a
            // token.
            case "POST /api/order/pub/pay": return pay(order(null, q.get("orderId")), qi(q, "payType", 0));
            case "POST /api/order/user/list/eva": return unCommented(u, parse(body));
            case "POST /api/order/user/eva": return submitComment(u, parse(body));
            case "GET /api/order/list/status": return allStates();
            default: break;
        }
        // Both prefixes are 25 characters long, so substring(25) is the trailing id. They are
        // checked after the switch, so "/api/service/pub/service/search" is handled as a search,
        // not as a service id.
        if (m.equals("GET") && p.startsWith("/api/service/pub/options/")) return shelves(p.substring(25));
        if (m.equals("GET") && p.startsWith("/api/service/pub/service/")) return ok(detail(service(p.substring(25))));
        return json(404, obj("error", "no such path"));
    }

    // ---------------------------------------------------------------- users

    private Reply login(JsonObject b) {
        // mobile() throws Fail 1001 before any lookup when the number is malformed.
        String mobile = mobile(str(b, "mobile"));
        JsonObject u = userByMobile(mobile);
        int type = b.has("loginType") ? b.get("loginType").getAsInt() : 0;
        // Password login rejects an empty stored password, so users created by SMS login cannot
        // use it until resetPwd() sets one.
        if (type == 1) {
            if (u == null) return err(1002, "该手机号未注册");
            String pw = str(u, "_password");
            if (pw == null || pw.isEmpty() || !pw.equals(str(b, "password"))) return err(1003, "密码错误");
        } else if (type == 2) {
            useCode(mobile, 2, str(b, "code"));
            if (u == null) {
                u = new JsonObject();
                u.addProperty("userId", "u" + (++seq));
                u.addProperty("mobile", mobile);
                u.addProperty("nickName", "用户" + mobile.substring(7));
                u.addProperty("pic", "");
                u.addProperty("gender", 0);
                u.addProperty("birthday", "");
                u.addProperty("_password", "");
                users.put(str(u, "userId"), u);
            }
        } else {
            return err(1004, "登录方式错误");
        }
        return ok(issueTokens(str(u, "userId")));
    }

    /**
     * Each call adds a new pair; earlier access tokens are never removed, so they stay valid.
     */
    private JsonObject issueTokens(String userId) {
        JsonObject t = new JsonObject();
        t.addProperty("accessToken", token());
        t.addProperty("refreshToken", token());
        tokens.put(str(t, "accessToken"), userId);
        refreshTokens.put(str(t, "refreshToken"), userId);
        return t;
    }

    /**
     * remove() makes each refresh token single-use; the access token issued with it stays in
     * tokens.
     */
    private Reply refresh(String token) {
        String userId = token == null ? null : refreshTokens.remove(token);
        if (userId == null) return err(1005, "登录已过期，请重新登录");
        return ok(issueTokens(userId));
    }

    /**
     * Type 1, used by resetPwd(), needs a registered number; type 2, used by login(), does not.
     */
    private Reply sms(Map<String, String> q) {
        int type = qi(q, "type", 0);
        String mobile = mobile(q.get("mobile"));
        if (type != 1 && type != 2) return err(1006, "短信类型错误");
        if (type == 1 && userByMobile(mobile) == null) return err(1002, "该手机号未注册");
        // The code is zero-padded to six digits, for example 4217 becomes "004217".
        String code = String.format("%06d", rnd.nextInt(1000000));
        // Keyed by mobile and type, so a new send replaces the pending code of that type.
        codes.put(mobile + "#" + type, new Object[]{code, now() + CODE_TTL_MS});
        lastCodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " type " + type + " code " + code);
        return ok("发送成功");
    }

    /** Checks and consumes a code; throws Fail when it is wrong or expired. */
    private void useCode(String mobile, int type, String code) {
        // A wrong code throws before remove(), so the pending code survives a typo. A matching but
        // expired code is consumed and then rejected with 1008.
        Object[] c = codes.get(mobile + "#" + type);
        if (c == null || code == null || !c[0].equals(code.trim())) throw new Fail(1007, "验证码错误");
        codes.remove(mobile + "#" + type);
        if ((Long) c[1] < now()) throw new Fail(1008, "验证码已过期，请重新获取");
    }

    private Reply resetPwd(Map<String, String> q) {
        String mobile = mobile(q.get("mobile")), pwd = q.get("pwd");
        JsonObject u = userByMobile(mobile);
        if (u == null) return err(1002, "该手机号未注册");
        // 6–16 letters and digits with at least one of each: "abc123" passes, "abcdef" does not.
        // The password is checked before the code, so a bad password does not consume the code.
        if (pwd == null || !pwd.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,16}")) return err(1009, "密码须为6-16位字母和数字组合");
        useCode(mobile, 1, q.get("code"));
        u.addProperty("_password", pwd);
        return ok("修改成功");
    }

    /**
     * Every field is validated before any write, so a rejected request leaves the user unchanged;
     * a field absent from the body keeps its old value.
     */
    private Reply updateInfo(JsonObject u, JsonObject b) {
        String nick = str(b, "nickName"), pic = str(b, "pic"), birthday = str(b, "birthday");
        if (nick != null && nick.trim().isEmpty()) return err(1010, "昵称不能为空");
        if (birthday != null && !birthday.isEmpty() && !birthday.matches("-?\\d+")) return err(1011, "生日格式错误");
        // gender falls back to the stored value, or 0 when none is stored.
        int gender = b.has("gender") ? b.get("gender").getAsInt() : str(u, "gender") == null ? 0 : u.get("gender").getAsInt();
        if (gender < 0 || gender > 2) return err(1012, "性别错误");
        if (nick != null) u.addProperty("nickName", nick.trim());
        if (pic != null) u.addProperty("pic", pic);
        if (birthday != null) u.addProperty("birthday", birthday);
        u.addProperty("gender", gender);
        return ok("修改成功");
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) if (mobile.equals(str(u, "mobile"))) return u;
        return null;
    }

    private static String mobile(String m) {
        // The number must be 11 digits starting with 1 after trimming; the trimmed form is what
        // gets stored and compared.
        if (m == null || !m.trim().matches("1\\d{10}")) throw new Fail(1001, "手机号格式不正确");
        return m.trim();
    }

    private static boolean mine(JsonObject x, JsonObject u) {
        // Ownership is the object's "_user" equal to the caller's userId.
        return str(u, "userId").equals(str(x, "_user"));
    }

    // ---------------------------------------------------------------- addresses, feedback, upload

    private Reply addressList(JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject x : addresses) if (mine(x, u)) a.add(strip(x));
        return ok(a);
    }

    /**
     * Returns null when no address matches, including a null id, and only searches that user's
     * addresses.
     */
    private JsonObject address(String userId, String id) {
        for (JsonObject x : addresses) if (userId.equals(str(x, "_user")) && str(x, "addressId").equals(id)) return x;
        return null;
    }

    /**
     * Validation runs in order: consignee, mobile (which throws Fail 1001), address, then number.
     * An existing id must belong to the caller; an empty id creates a new address.
     */
    private Reply saveAddress(JsonObject u, JsonObject b) {
        String id = str(b, "addressId");
        if (empty(str(b, "consignee"))) return err(2001, "请填写联系人");
        mobile(str(b, "mobile"));
        if (empty(str(b, "address"))) return err(2002, "请选择服务地址");
        if (empty(str(b, "number"))) return err(2003, "请填写门牌号");
        JsonObject a = empty(id) ? new JsonObject() : address(str(u, "userId"), id);
        if (a == null) return err(2004, "地址不存在");
        if (empty(id)) {
            a.addProperty("addressId", "a" + (++seq));
            a.addProperty("_user", str(u, "userId"));
            addresses.add(a);
        }
        // Each listed field is copied when present and non-null and removed otherwise, so a save
        // replaces these fields rather than merging them; addressId and _user survive.
        for (String k : new String[]{"address", "number", "area", "consignee", "mobile", "gender", "isDefault", "district", "location"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) a.add(k, b.get(k));
            else a.remove(k);
        }
        if (!a.has("isDefault")) a.addProperty("isDefault", false);
        // Setting a default clears the flag on the user's other addresses, so each user has at
        // most one default after a save.
        if (a.get("isDefault").getAsBoolean()) {
            for (JsonObject x : addresses) if (x != a && mine(x, u)) x.addProperty("isDefault", false);
        }
        return ok(str(a, "addressId"));
    }

    private Reply delAddress(JsonObject u, String id) {
        JsonObject a = address(str(u, "userId"), id);
        if (a == null) return err(2004, "地址不存在");
        addresses.remove(a);
        return ok("");
    }

    private Reply feedback(JsonObject u, JsonObject b) {
        if (empty(str(b, "evaluate"))) return err(2101, "请填写反馈内容");
        mobile(str(b, "linkTel"));
        // The whole body is stored as sent, plus the owner, after only the content and phone
        // number are checked.
        JsonObject f = b.deepCopy();
        f.addProperty("_user", str(u, "userId"));
        feedback.add(f);
        return ok("提交成功");
    }

    private Reply uploadConfig(String fileName) {
        if (empty(fileName)) return err(2201, "文件名不能为空");
        JsonObject r = new JsonObject();
        r.addProperty("token", token());
        // Characters outside letters, digits, ".", "_" and "-" become "_". For example, "my
        // photo.jpg" with the counter at 2000 gives the key "up2001_my_photo.jpg".
        r.addProperty("key", "up" + (++seq) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        r.addProperty("gateway", url() + "/pic");
        // Upload tokens are never removed, so one token can be used for more than one upload.
        uploadTokens.put(str(r, "token"), str(r, "key"));
        return ok(r);
    }

    private Reply upload(byte[] body, String ctype) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher mb = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype == null ? "" : ctype);
        if (mb.find()) {
            // ISO-8859-1 maps each byte to one char, so binary file data survives the split and is
            // turned back into the same bytes by getBytes(ISO_8859_1). The body is split on "--"
            // plus the boundary.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + mb.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher mn = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                // Pieces with no blank line or no name, such as the preamble and the closing "--",
                // are skipped; this also keeps substring(h + 4) from running with h = -1.
                if (!mn.find()) continue;
                String c = part.substring(h + 4);
                // The CRLF that precedes the next boundary is trimmed from the content.
                parts.put(mn.group(1), (c.endsWith("\r\n") ? c.substring(0, c.length() - 2) : c).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        // A "key" field in the form wins over the key issued with the token.
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : uploadTokens.get(token);
        if (token == null || !uploadTokens.containsKey(token)) return json(401, obj("error", "invalid upload token"));
        if (!parts.containsKey("file") || empty(key)) return json(400, obj("error", "file and key are required"));
        files.put(key, parts.get("file"));
        StringBuilder hash = new StringBuilder();
        // The hash is the SHA-1 of the stored bytes, written as lowercase hex.
        for (byte x : MessageDigest.getInstance("SHA-1").digest(parts.get("file"))) hash.append(String.format("%02x", x));
        JsonObject r = obj("key", key);
        r.addProperty("hash", hash.toString());
        return json(200, r);
    }

    private Reply picture(String name) throws IOException {
        byte[] f = files.get(name);
        if (f != null) {
            // The type is guessed from the file extension, with a generic binary type when the
            // guess fails.
            String t = URLConnection.guessContentTypeFromName(name);
            return new Reply(200, t == null ? "application/octet-stream" : t, f);
        }
        if (!seedPics.contains(name)) return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        // The colour is the low 24 bits of the name's hash, so the same name always gets the same
        // colour.
        return new Reply(200, "image/png", png(name.hashCode() & 0xffffff));
    }

    /** A 32x32 PNG of one colour, written by hand (no AWT). */
    private static byte[] png(int rgb) throws IOException {
        // Each of the 32 scanlines starts with filter byte 0 (None) followed by 32 RGB triples, as
        // PNG requires for 8-bit truecolour.
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // The zlib stream is closed before toByteArray() so it is finished; IDAT data must be
        // zlib-format.
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 32; y++) {
                z.write(0);
                for (int x = 0; x < 32; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        // Width 32, height 32, bit depth 8, colour type 2 (RGB), then the standard compression,
        // filter and no interlace.
        chunk(out, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * Writes one PNG chunk: length, type, data, then a CRC32 taken over the type and the data
     * only.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- companies and services

    private Reply codeId(String code) {
        if (empty(code)) return err(3001, "未获得区域位置信息");
        for (JsonObject a : companies.values()) {
            String ad = str(a, "adcode");
            // The first company whose adcode shares the first four characters of the code wins;
            // for example, "310115" matches "310100". Codes shorter than four characters never
            // match and get 3002.
            if (code.length() >= 4 && ad.startsWith(code.substring(0, 4))) {
                JsonObject c = obj("id", str(a, "companyId"));
                for (String k : new String[]{"tel", "beginTime", "endTime"}) c.add(k, a.get(k));
                return ok(c);
            }
        }
        return err(3002, "当前区域暂未开通服务");
    }

    private void company(String id) {
        // Throws Fail 3003 for a null or unknown company id, so callers can use the id afterwards
        // without checking.
        if (id == null || !companies.containsKey(id)) throw new Fail(3003, "企业不存在");
    }

    private Reply homeAds(String companyId, int type, int page, int size) {
        company(companyId);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject a = e.getAsJsonObject();
            // Ads come straight from the seed and are filtered by company and by ad type on every
            // call.
            if (companyId.equals(str(a, "company")) && a.get("type").getAsInt() == type) all.add(a);
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : page(all, page, size)) {
            JsonObject s = services.get(str(a, "service"));
            JsonObject p = obj("id", str(a, "id"));
            p.addProperty("serviceId", str(s, "id"));
            // An ad's own pic and title are used when present; otherwise the service's picture and
            // name are used.
            p.addProperty("pic", a.has("pic") ? str(a, "pic") : str(s, "pic"));
            p.addProperty("title", a.has("title") ? str(a, "title") : str(s, "name"));
            p.add("chargeMethod", s.get("chargeMethod"));
            p.add("price", firstPrice(s));
            list.add(p);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        return ok(r);
    }

    /**
     * The list price is the first entry of the service's prices array.
     */
    private static JsonElement firstPrice(JsonObject s) {
        return s.getAsJsonArray("prices").get(0).getAsJsonObject().get("price");
    }

    /**
     * Also used as a value key: JsonObject.equals compares content, which is how tree() removes
     * duplicates and how submitOrder() tests whether a company offers a service.
     */
    private JsonObject serviceItem(JsonObject s) {
        JsonObject c = obj("name", str(s, "name"));
        c.addProperty("value", str(s, "id"));
        c.addProperty("pic", str(s, "pic"));
        c.add("chargeMethod", s.get("chargeMethod"));
        c.add("price", firstPrice(s));
        c.addProperty("label", str(s, "label"));
        c.add("children", new JsonArray());
        return c;
    }

    /** Categories → groups → services (ShelvesClass tree); the services alone are also added to flat, if given. */
    private JsonArray tree(String companyId, List<JsonObject> flat) {
        company(companyId);
        JsonArray top = new JsonArray();
        // A company that passes company() but has no shelves entry fails here with a null array
        // and ends as a 400 error.
        for (JsonElement ce : seed.getAsJsonObject("shelves").getAsJsonArray(companyId)) {
            JsonObject cat = ce.getAsJsonObject(), c = obj("name", str(cat, "name"));
            c.addProperty("pic", str(cat, "pic"));
            JsonArray groups = new JsonArray();
            for (JsonElement ge : cat.getAsJsonArray("children")) {
                JsonObject g = obj("name", str(ge.getAsJsonObject(), "name"));
                JsonArray items = new JsonArray();
                for (JsonElement se : ge.getAsJsonObject().getAsJsonArray("services")) {
                    JsonObject item = serviceItem(services.get(se.getAsString()));
                    items.add(item);
                    // A service placed in several groups is added to flat once, by value equality.
                    if (flat != null && !flat.contains(item)) flat.add(item);
                }
                g.add("children", items);
                groups.add(g);
            }
            c.add("children", groups);
            top.add(c);
        }
        return top;
    }

    private Reply shelves(String companyId) {
        return ok(tree(companyId, null));
    }

    private Reply search(String companyId, String name) {
        List<JsonObject> flat = new ArrayList<>();
        tree(companyId, flat);
        JsonArray r = new JsonArray();
        // Matching is a case-sensitive substring test on the trimmed name; a null or empty name
        // returns every service.
        for (JsonObject s : flat) if (name == null || str(s, "name").contains(name.trim())) r.add(s);
        return ok(r);
    }

    private JsonObject service(String id) {
        JsonObject s = id == null ? null : services.get(id);
        if (s == null) throw new Fail(3004, "服务不存在");
        return s;
    }

    private JsonObject detail(JsonObject s) {
        JsonObject d = new JsonObject();
        // Every listed key must exist in the seed service, or the request fails as a 400 error.
        for (String k : new String[]{"id", "name", "pic", "chargeMethod", "prices", "pics", "contents"}) d.add(k, s.get(k).deepCopy());
        return d;
    }

    private Reply commentPage(JsonObject service, JsonObject user, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : comments) {
            // With a service, that service's comments are listed; otherwise the given user's own
            // comments are.
            if (service != null ? str(service, "id").equals(str(c, "_service")) : mine(c, user)) all.add(c);
        }
        // Newest first by time; total is counted before paging.
        all.sort(Comparator.comparingLong((JsonObject c) -> c.get("time").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject c : page(all, page, size)) {
            JsonObject u = users.get(str(c, "_user"));
            JsonObject v = obj("userPhoto", u == null || str(u, "pic") == null ? "" : str(u, "pic"));
            v.add("score", c.get("score"));
            // A comment whose user is unknown is shown with a placeholder name and an empty photo.
            v.addProperty("userName", u == null ? "匿名用户" : str(u, "nickName"));
            v.add("time", c.get("time"));
            v.add("content", c.get("content"));
            v.add("pics", c.get("pics"));
            list.add(v);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("total", all.size());
        return ok(r);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject newOrder(String id, String userId, String companyId, JsonObject addr, String priceId, int count,
                                String remark, JsonArray pics, long serviceTime, long time) {
        // priceId must be a known price id; its service is found through priceService.
        JsonObject price = prices.get(priceId), s = services.get(priceService.get(priceId));
        int cm = s.get("chargeMethod").getAsInt();
        JsonObject d = obj("id", str(s, "id"));
        d.addProperty("name", str(s, "name"));
        d.addProperty("photo", str(s, "pic"));
        d.add("price", price.get("price"));
        d.addProperty("count", count);
        // Charge method 2 shows the price's lower and upper limits as an area range in the detail
        // remark.
        d.addProperty("remark", cm == 2 ? price.get("lowerLimit") + "-" + price.get("upperLimit") + "㎡" : "");
        JsonObject a = obj("userName", str(addr, "consignee"));
        a.addProperty("mobile", str(addr, "mobile"));
        a.addProperty("address", str(addr, "address") + str(addr, "number"));
        JsonObject o = obj("id", id);
        // The code is "HK" + time + id; for example, time 1000 and id "2001" give "HK10002001".
        o.addProperty("code", "HK" + time + id);
        o.add("address", a);
        o.addProperty("serviceTime", serviceTime);
        JsonArray details = new JsonArray();
        details.add(d);
        o.add("details", details);
        o.addProperty("priceType", cm);
        // Charge method 4 has amount 0; otherwise the amount is unit price times count, so 50 × 3
        // gives 150.0.
        o.addProperty("amount", cm == 4 ? 0.0 : price.get("price").getAsDouble() * count);
        o.addProperty("remark", remark == null ? "" : remark);
        o.add("pic", pics);
        o.addProperty("_user", userId);
        o.addProperty("_company", companyId);
        o.add("_states", new JsonArray());
        o.addProperty("_commented", false);
        // Every order starts in state 1 with one history record.
        setState(o, 1, time);
        return o;
    }

    /**
     * The current state and the history always change together; orderView() and stateRecord() both
     * rely on the last record matching "state".
     */
    private static void setState(JsonObject o, int state, long time) {
        o.addProperty("state", state);
        JsonObject r = obj("orderId", str(o, "id"));
        r.addProperty("state", state);
        r.addProperty("recordTime", time);
        o.getAsJsonArray("_states").add(r);
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = strip(o);
        JsonArray st = o.getAsJsonArray("_states");
        // The label comes from the last history record, not from the "state" field.
        JsonObject last = st.get(st.size() - 1).getAsJsonObject(), m = obj("stateName", STATES.get(last.get("state").getAsInt()));
        m.add("recordTime", last.get("recordTime"));
        v.add("mState", m);
        return v;
    }

    /** The order with that id; with a user, only that user's orders count. */
    private JsonObject order(JsonObject u, String id) {
        // Throws Fail 4001 both for an unknown id and for another user's order, so the two cases
        // look the same to the client.
        for (JsonObject o : orders) if (str(o, "id").equals(id) && (u == null || mine(o, u))) return o;
        throw new Fail(4001, "订单不存在");
    }

    private Reply submitOrder(JsonObject u, JsonObject b) {
        String userId = str(u, "userId"), company = str(b, "shopId");
        JsonObject addrRef = b.has("address") && b.get("address").isJsonObject() ? b.getAsJsonObject("address") : new JsonObject();
        // The address must be one of the caller's, looked up by "userAddressId".
        JsonObject addr = address(userId, str(addrRef, "userAddressId"));
        if (addr == null) return err(4002, "请选择服务地址");
        JsonArray details = b.has("details") && b.get("details").isJsonArray() ? b.getAsJsonArray("details") : new JsonArray();
        if (details.size() == 0) return err(4003, "请选择服务项目");
        // Only the first detail is used. Its id may be a price id, or a service id, which falls
        // back to that service's first price.
        JsonObject d = details.get(0).getAsJsonObject();
        String pid = str(d, "id");
        if (pid != null && !prices.containsKey(pid) && services.containsKey(pid)) {
            pid = str(services.get(pid).getAsJsonArray("prices").get(0).getAsJsonObject(), "id");
        }
        if (pid == null || !prices.containsKey(pid)) return err(3004, "服务不存在");
        company(company);
        List<JsonObject> offered = new ArrayList<>();
        // The shop must exist and list the service in its shelves tree; this is compared by value
        // through serviceItem().
        tree(company, offered);
        if (!offered.contains(serviceItem(services.get(priceService.get(pid))))) return err(4004, "当前区域不提供该服务");
        // serviceTime is in epoch seconds and must not be in the past.
        long serviceTime = b.has("serviceTime") ? b.get("serviceTime").getAsLong() : 0;
        if (serviceTime <= 0) return err(4005, "请选择服务时间");
        if (serviceTime < now() / 1000) return err(4006, "服务时间已过，请重新选择");
        int count = d.has("count") ? d.get("count").getAsInt() : 1;
        if (count < 1) return err(4007, "数量错误");
        JsonArray pics = new JsonArray();
        if (b.has("pic") && b.get("pic").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("pic")) {
                JsonObject p = obj("name", str(e.getAsJsonObject(), "name"));
                // A picture's source defaults to 1 when absent.
                p.addProperty("source", e.getAsJsonObject().has("source") ? e.getAsJsonObject().get("source").getAsInt() : 1);
                pics.add(p);
            }
        }
        // The order id is the next counter value, and the creation time is in seconds.
        JsonObject o = newOrder(String.valueOf(++seq), userId, company, addr, pid, count, str(b, "remark"), pics, serviceTime, now() / 1000);
        orders.add(o);
        notify(o, "订单已提交", "您的订单" + str(o, "code") + "已提交，请等待客服确认");
        return ok(str(o, "id"));
    }

    /**
     * The tab values 0, 1, 2, 4 and 8 each select a set of states; for example, 2 gives states 10,
     * 20 and 30. Tab 0 includes cancelled orders, and any other value throws Fail 4008.
     */
    private static int[] group(int tab) {
        switch (tab) {
            case 0: return new int[]{1, 2, 10, 20, 30, 40, 50, 60};
            case 1: return new int[]{1};
            case 2: return new int[]{10, 20, 30};
            case 4: return new int[]{40, 50};
            case 8: return new int[]{60};
            default: throw new Fail(4008, "订单状态错误");
        }
    }

    /** The user's orders that pass the filter, newest first, after lastId, one page. */
    private List<JsonObject> afterLastId(JsonObject u, String lastId, java.util.function.Predicate<JsonObject> f) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : orders) if (mine(o, u) && f.test(o)) all.add(o);
        // Orders are appended on submit, so reversing gives newest first.
        Collections.reverse(all);
        int from = 0;
        // Paging starts after the last matching position of lastId. An unknown lastId gives an
        // empty page, and an empty lastId starts at the newest. For example, with 12 orders and
        // lastId at position 5, positions 6–10 are returned.
        if (!empty(lastId)) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) if (str(all.get(i), "id").equals(lastId)) from = i + 1;
        }
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private Reply orderList(JsonObject u, JsonObject b) {
        int[] g = group(b.has("state") ? b.get("state").getAsInt() : 0);
        JsonArray r = new JsonArray();
        for (JsonObject o : afterLastId(u, str(b, "lastId"), o -> {
            for (int s : g) if (s == o.get("state").getAsInt()) return true;
            return false;
        })) r.add(orderView(o));
        return ok(r);
    }

    private Reply stateRecord(JsonObject o) {
        return ok(o.getAsJsonArray("_states"));
    }

    private Reply cancel(JsonObject u, JsonObject o, String remark) {
        // Only state 1 can be cancelled; state 2 and every later state get distinct errors.
        int st = o.get("state").getAsInt();
        if (st == 2) return err(4009, "订单已取消");
        if (st != 1) return err(4010, "订单已确认，无法取消");
        setState(o, 2, now() / 1000);
        // The remark is kept only as an internal field and is never returned.
        o.addProperty("_cancelRemark", remark == null ? "" : remark);
        notify(o, "订单已取消", "您的订单" + str(o, "code") + "已取消");
        return ok("取消成功");
    }

    private Reply pay(JsonObject o, int payType) {
        int st = o.get("state").getAsInt();
        // Only states 40 and 50 can be paid. The reply is just the pay page URL, and the order
        // state is never changed here.
        if (st != 40 && st != 50) return err(4011, "订单当前状态无需支付");
        if (payType != 1 && payType != 2) return err(4012, "支付方式错误");
        return ok(url() + "/pay/" + str(o, "id"));
    }

    private static boolean commentable(JsonObject o) {
        int st = o.get("state").getAsInt();
        // An order can be reviewed once it is in state 50 or 60, and only once.
        return (st == 50 || st == 60) && !o.get("_commented").getAsBoolean();
    }

    private Reply unCommented(JsonObject u, JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonObject o : afterLastId(u, str(b, "lastId"), StubServer::commentable)) {
            // Both id and orderId carry the order id.
            JsonObject d = o.getAsJsonArray("details").get(0).getAsJsonObject(), v = obj("id", str(o, "id"));
            v.addProperty("orderId", str(o, "id"));
            v.addProperty("photo", str(d, "photo"));
            v.addProperty("name", str(d, "name"));
            v.addProperty("remark", str(o, "remark"));
            r.add(v);
        }
        return ok(r);
    }

    private Reply submitComment(JsonObject u, JsonObject b) {
        JsonObject o = order(u, str(b, "orderId"));
        // The "already commented" check comes first, so a reviewed order gets 4013 rather than
        // 4014.
        if (o.get("_commented").getAsBoolean()) return err(4013, "该订单已评价");
        if (!commentable(o)) return err(4014, "订单未完成，暂不能评价");
        int sum = 0;
        // Each of the three scores must be 1–5, and a missing one counts as 0, which is rejected.
        for (String k : new String[]{"attitudeScore", "timeScore", "qualityScore"}) {
            int v = b.has(k) ? b.get(k).getAsInt() : 0;
            if (v < 1 || v > 5) return err(4015, "请为服务评分");
            sum += v;
        }
        JsonObject c = obj("_service", str(o.getAsJsonArray("details").get(0).getAsJsonObject(), "id"));
        c.addProperty("_user", str(u, "userId"));
        c.addProperty("_order", str(o, "id"));
        // The stored score is the rounded mean: 5, 4, 4 gives 13/3 ≈ 4.33, which rounds to 4, and
        // 5, 5, 4 gives 4.67, which rounds to 5.
        c.addProperty("score", Math.round(sum / 3f));
        c.addProperty("time", now() / 1000);
        c.addProperty("content", str(b, "content") == null ? "" : str(b, "content"));
        JsonArray pics = new JsonArray();
        if (b.has("pics") && b.get("pics").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("pics")) pics.add(str(e.getAsJsonObject(), "name"));
        }
        c.add("pics", pics);
        comments.add(c);
        o.addProperty("_commented", true);
        notify(o, "评价成功", "感谢您对订单" + str(o, "code") + "的评价");
        return ok("评价成功");
    }

    private Reply allStates() {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, String> e : STATES.entrySet()) {
            JsonObject s = obj("stateName", e.getValue());
            s.addProperty("state", e.getKey());
            a.add(s);
        }
        // gson.toJson returns a String, so ok() stores the array as a JSON string inside "data"
        // rather than as a nested array.
        return ok(gson.toJson(a));
    }

    // ---------------------------------------------------------------- messages

    private void notify(JsonObject order, String title, String content) {
        // Each order event adds a message of type 1, state 1; reading it sets state 2. Its time is
        // in milliseconds, unlike order times.
        JsonObject m = obj("noticeId", "m" + (++seq));
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("joinId", str(order, "id"));
        m.addProperty("type", 1);
        m.addProperty("state", 1);
        m.addProperty("time", now());
        m.addProperty("_user", str(order, "_user"));
        messages.add(m);
    }

    private Reply msgList(JsonObject u, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : messages) if (mine(m, u)) all.add(m);
        // Newest first by time, then strip() removes the owner field before paging out.
        all.sort(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed());
        JsonArray r = new JsonArray();
        for (JsonObject m : page(all, page, size)) r.add(strip(m));
        return ok(r);
    }

    private JsonObject message(JsonObject u, String id) {
        for (JsonObject m : messages) if (mine(m, u) && str(m, "noticeId").equals(id)) return m;
        throw new Fail(5001, "消息不存在");
    }

    // ---------------------------------------------------------------- AMap stand-in

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        // Haversine distance on a sphere with a radius of 6,371,000 m, with the inputs in degrees.
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** "LNG,LAT" → {lng, lat}, or null when absent. */
    private static double[] location(String s) {
        // A value without a comma, or with non-numeric parts, throws and becomes a 400 error.
        if (empty(s)) return null;
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    private List<JsonObject> poisByDistance(double[] at) {
        List<JsonObject> all = new ArrayList<>();
        // A fresh list is built from the seed each call; without a location the POIs stay in seed
        // order.
        for (JsonElement e : seed.getAsJsonArray("pois")) all.add(e.getAsJsonObject());
        if (at != null) all.sort(Comparator.comparingDouble(p -> dist(at, p)));
        return all;
    }

    private static double dist(double[] at, JsonObject p) {
        // at is {lng, lat}, so index 1 is the latitude.
        return metres(at[1], at[0], p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
    }

    private Reply regeo(Map<String, String> q) {
        double[] at = location(q.get("location"));
        if (at == null) return json(400, obj("info", "INVALID_PARAMS: location"));
        List<JsonObject> all = poisByDistance(at);
        if (all.isEmpty()) return json(404, obj("info", "no address here"));
        // The nearest POI is returned, with no distance limit, as a copy without its id.
        JsonObject r = all.get(0).deepCopy();
        r.remove("id");
        return json(200, r);
    }

    private Reply poi(Map<String, String> q) {
        double[] at = location(q.get("location"));
        String kw = q.get("keywords"), city = q.get("city");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : poisByDistance(at)) {
            // A keyword must appear in the POI's name or its address.
            if (!empty(kw) && !str(p, "name").contains(kw) && !str(p, "address").contains(kw)) continue;
            String c = str(p, "city"), ad = str(p, "adcode");
            // The city matches by substring in either direction, by exact adcode, or, for a
            // six-digit code ending in "00", by its first four digits; so "310100" matches adcode
            // "310115".
            if (!empty(city) && !(c.contains(city) || city.contains(c) || ad.equals(city)
                    || (city.matches("\\d{4}00") && ad.startsWith(city.substring(0, 4))))) continue;
            // A radius in metres applies only when a location was given.
            if (at != null && !empty(q.get("radius")) && dist(at, p) > Double.parseDouble(q.get("radius"))) continue;
            hits.add(p);
        }
        JsonArray a = new JsonArray();
        for (JsonObject p : page(hits, qi(q, "page", 1), qi(q, "size", 20))) a.add(p);
        JsonObject r = new JsonObject();
        // count is the number of hits before paging.
        r.addProperty("count", hits.size());
        r.add("pois", a);
        return json(200, r);
    }

    // ---------------------------------------------------------------- helpers

    private Reply ok(Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("message", "成功");
        // A non-JsonElement goes through Gson, so a String becomes a JSON string value.
        r.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return json(200, r);
    }

    /**
     * Application errors always use HTTP 200, with the error code in the body.
     */
    private static Reply err(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return json(200, r);
    }

    private static Reply json(int status, JsonElement e) {
        return new Reply(status, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject obj(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    /**
     * Returns null for a null object, a missing key or a JSON null.
     */
    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject parse(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        // An empty body counts as an empty object; JSON that is not an object throws and becomes a
        // 400 error.
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private static int qi(Map<String, String> q, String k, int def) {
        String v = q.get(k);
        return empty(v) ? def : Integer.parseInt(v.trim());
    }

    /**
     * Pages are 1-based: page 0 or below is treated as 1, and size 0 or below as 20. A start past
     * the end gives an empty list; page 2 with size 10 over 25 items returns items 10–19.
     */
    private static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) size = 20;
        int from = Math.max(0, page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        // URLDecoder turns "+" into a space. A repeated key keeps its last value, and a key
        // without "=" maps to "".
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private String token() {
        // Two random longs in hex, up to 32 characters; leading zeros are dropped, so tokens can
        // be shorter.
        return Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
    }

    private static long now() {
        return Instant.now().toEpochMilli();
    }
}
