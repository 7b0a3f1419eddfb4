/*
 * Requests all pass through serve, which is synchronized, so the handlers that read and grow db,
 * files and uploads run one at a time. serve routes by path; api parses the JSON, resolves the
 * caller from uid and the village, then switches on reqtype to a handler. Handlers look up rows
 * with of and find, copy chosen keys with pick, which turns stored paths into urls of base, and
 * wrap results with ok or fail. Picture paths named in the seed are drawn as PNGs when fetched,
 * and uploaded bytes are served as stored.
 */
package com.ralbenix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for the app's server, for runs and tests. It listens on the loopback address and
 * answers what the app sends: the JSON requests posted to the api path (the body is the raw JSON
 * text; its "reqtype" picks the operation), picture uploads (multipart part "datas") and plain GETs
 * of the picture and page urls it hands out. Its state is loaded from stubs/seed.json at every
 * start and kept in memory; a reply is {"reqtype", "ret": 0, "datas"} on success and
 * {"reqtype", "ret": 1, "msg"} on failure. Point the app at it with the system property
 * ralbenix.server = baseUrl().
 */
public final class StubServer {

    private static final String API = "/ralbenix/index.php/web/api/index";
    private static final String UPLOAD = "/ralbenix/index.php/web/upload/pic";
    /** Tables a /page url may name, with their id key. */
    private static final Map<String, String> PAGE_IDS = Map.of("notices", "tid", "news", "nid",
            "coupons", "cid", "activities", "aid", "services", "sid");

    private final HttpServer http;
    private final String base;
    private final Map<String, List<JSONObject>> db = new HashMap<>();
    private final JSONObject update;
    /** Seeded picture paths, drawn on demand. */
    private final Set<String> pictures = new HashSet<>();
    /** Uploaded files by path. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int uploads;

    private StubServer(HttpServer http) throws IOException, JSONException {
        this.http = http;
        base = "http://localhost:" + http.getAddress().getPort();
        JSONObject seed = new JSONObject(readSeed());
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray arr = seed.optJSONArray(k);
            if (arr != null) {
                db.put(k, list(arr));
            }
        }
        update = seed.getJSONObject("update");
        collectPictures(seed);
    }

    /** Starts a server on the loopback address; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer s;
        try {
            s = new StubServer(http);
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
        http.createContext("/", s::serve);
        http.start();
        return s;
    }

    /** "http://localhost:PORT", the port it is bound to on the loopback address. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** For runs by hand: java ... com.ralbenix.stub.StubServer [port], from the project root. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private static String readSeed() throws IOException {
        Path p = Paths.get("stubs", "seed.json");
        if (!Files.exists(p)) {
            try {
                // target/test-classes -> project root
                Path classes = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                p = classes.getParent().getParent().resolve("stubs").resolve("seed.json");
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    private void collectPictures(Object o) {
        if (o instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) o).keys(); it.hasNext(); ) {
                collectPictures(((JSONObject) o).opt(it.next()));
            }
        } else if (o instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) o).length(); i++) {
                collectPictures(((JSONArray) o).opt(i));
            }
        } else if (o instanceof String && ((String) o).startsWith("/files/")) {
            pictures.add((String) o);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals(API)) {
                send(ex, 200, "application/json; charset=utf-8", api(new String(body, StandardCharsets.UTF_8)).toString());
            } else if (path.equals(UPLOAD)) {
                send(ex, 200, "application/json; charset=utf-8",
                        upload(ex.getRequestHeaders().getFirst("Content-Type"), body).toString());
            } else if (path.startsWith("/files/")) {
                byte[] b = files.get(path);
                if (b == null && pictures.contains(path)) {
                    b = png(path.hashCode());
                }
                if (b == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    String p = path.toLowerCase(Locale.ROOT);
                    send(ex, 200, p.endsWith(".png") ? "image/png"
                            : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", b);
                }
            } else if (path.equals("/page")) {
                String html = page(ex.getRequestURI().getRawQuery());
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "not found" : html);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    /** The web page behind a /page?k=TABLE&id=ID url (the app may append more keys). */
    private String page(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        for (String kv : (rawQuery == null ? "" : rawQuery).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        String k = q.getOrDefault("k", "");
        JSONObject item = "update".equals(k) ? obj("title", "新版本 " + update.optString("ver"), "content", update.optString("content"))
                : PAGE_IDS.containsKey(k) ? find(k, PAGE_IDS.get(k), parse(q.get("id"))) : null;
        if (item == null) {
            return null;
        }
        String title = esc(item.optString("title", item.optString("name")));
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + esc(item.optString("atime", item.optString("time"))) + "</p><p>"
                + esc(item.optString("content", item.optString("des"))).replace("\n", "<br>") + "</p></body></html>";
    }

    // ---------------------------------------------------------------- API

    private JSONObject api(String text) {
        JSONObject q;
        try {
            q = new JSONObject(text);
        } catch (JSONException e) {
            return fail(0, "请求格式错误");
        }
        int t = q.optInt("reqtype", -1);
        JSONObject d = q.optJSONObject("datas");
        if (d == null) {
            d = new JSONObject();
        }
        int vid = q.optInt("village");
        JSONObject me = find("users", "uid", q.optInt("uid"));
        switch (t) {
            case 2:
                return register(t, d);
            case 3:
                return login(t, d);
            case 4:
                return home(t, vid);
            case 5:
                return ok(t, obj("ndata", arr(page(of("news", "village", vid), q), "nid", "pic", "title", "atime", "url")));
            case 6: {
                JSONObject n = find("news", "nid", q.optInt("nid"));
                return n == null ? fail(t, "新闻不存在") : ok(t, pick(n, "nid", "title", "atime", "content"));
            }
            case 7:
                return ok(t, obj("tdata", arr(page(of("notices", "village", vid), q), "tid", "title", "pic", "atime", "url")));
            case 8: {
                JSONObject n = find("notices", "tid", q.optInt("tid"));
                return n == null ? fail(t, "公告不存在") : ok(t, pick(n, "tid", "title", "atime", "content"));
            }
            case 9:
                return posts(t, vid, q);
            case 10:
                return post(t, q.optInt("sid"));
            case 11:
                return publish(t, me, vid, q);
            case 12: {
                List<JSONObject> bills = new ArrayList<>();
                for (JSONObject b : of("bills", "village", vid)) {
                    if (b.optInt("uid") == q.optInt("uid")) {
                        bills.add(b);
                    }
                }
                return ok(t, obj("bdata", arr(page(bills, q), "bid", "title")));
            }
            case 13:
                return bill(t, q.optInt("bid"));
            case 16: {
                JSONArray cells = new JSONArray();
                for (JSONObject s : of("services", "village", vid)) {
                    JSONObject c = pick(s, "sid", "icon", "name", "type");
                    if (s.optInt("type") == 2) {
                        put(c, "source", abs(s.optString("url")));
                    }
                    cells.put(c);
                }
                return ok(t, obj("ndata", cells));
            }
            case 17: {
                JSONObject s = find("services", "sid", q.optInt("sid"));
                return s == null ? fail(t, "服务不存在")
                        : ok(t, obj("tdata", arr(list(s.optJSONArray("contacts")), "name", "tel", "addr", "pic", "mpic", "content")));
            }
            case 18:
                return ok(t, obj("adata", arr(page(of("activities", "village", vid), q), "aid", "icon", "title", "aurl", "time")));
            case 19:
                return ok(t, obj("ndata", arr(of("shopcats", "village", vid), "nid", "icon", "name", "ntype")));
            case 20:
                return ok(t, obj("ndata", arr(of("shops", "cat", q.optInt("nid")), "nsid", "icon", "name", "addr", "tel")));
            case 21: {
                JSONObject s = find("shops", "nsid", q.optInt("nsid"));
                if (s == null) {
                    return fail(t, "商家不存在");
                }
                JSONObject r = pick(s, "nsid", "icon", "name", "tel", "addr", "des");
                put(r, "gdata", arr(list(s.optJSONArray("goods")), "gid", "pic", "name", "price", "discount"));
                return ok(t, r);
            }
            case 22:
                return ok(t, obj("ndata", arr(of("coupons", "village", vid), "cid", "icon", "name", "time", "url")));
            case 27:
                return me == null ? fail(t, "请先登录") : ok(t, account(me));
            case 28:
                return password(t, me, q);
            case 29:
                return verify(t, me, q);
            case 32: {
                List<JSONObject> cities = new ArrayList<>(db.get("cities"));
                cities.sort(Comparator.comparing(c -> c.optString("fletter")));
                return ok(t, obj("pdata", arr(cities, "cid", "city", "fletter")));
            }
            case 33: {
                String key = q.optString("key").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject v : db.get("villages")) {
                    if ((q.optInt("cid") <= 0 || v.optInt("cid") == q.optInt("cid"))
                            && (key.isEmpty() || v.optString("name").contains(key) || v.optString("addr").contains(key))) {
                        found.add(v);
                    }
                }
                return ok(t, obj("vdata", arr(found, "village", "name", "addr")));
            }
            case 34: {
                int sent = q.optInt("vercode");
                return update.optInt("vercode") > sent ? ok(t, pick(update, "ver", "vercode", "url", "content"))
                        : ok(t, obj("ver", q.optString("Ver"), "vercode", sent, "url", "", "content", "已是最新版本"));
            }
            case 35:
                return details(t, me, d);
            default:
                return fail(t, "不支持的请求类型");
        }
    }

    /** Registration: datas {username, passwd, isagree, village}. */
    private JSONObject register(int t, JSONObject d) {
        String name = d.optString("username").trim();
        String pwd = d.optString("passwd");
        JSONObject v = find("villages", "village", d.optInt("village"));
        if (name.isEmpty() || pwd.isEmpty()) {
            return fail(t, "用户名和密码不能为空");
        }
        if (d.optInt("isagree") != 1) {
            return fail(t, "请先同意用户协议");
        }
        if (v == null) {
            return fail(t, "请选择所在小区");
        }
        if (user(name) != null) {
            return fail(t, "用户名已被注册");
        }
        JSONObject city = find("cities", "cid", v.optInt("cid"));
        db.get("users").add(obj("uid", maxId("users", "uid") + 1, "username", name, "passwd", pwd,
                "village", v.optInt("village"), "nickname", name, "realname", "", "mobile", "", "sex", 0, "icon", "",
                "addr", v.optString("addr"), "homecode", "", "province", city == null ? "" : city.optString("province"),
                "city", city == null ? "" : city.optString("city"), "signature", "", "authcode", "", "authtype", 1, "ischeck", 0));
        return ok(t, null);
    }

    /** Login: datas {username, passwd}; the reply is the account with its village. */
    private JSONObject login(int t, JSONObject d) {
        JSONObject u = user(d.optString("username").trim());
        if (u == null) {
            return fail(t, "用户不存在");
        }
        if (!u.optString("passwd").equals(d.optString("passwd"))) {
            return fail(t, "密码错误");
        }
        JSONObject v = find("villages", "village", u.optInt("village"));
        JSONObject r = account(u);
        put(r, "vdata", obj("village", u.optInt("village"), "vname", v == null ? "" : v.optString("name")));
        return ok(t, r);
    }

    private JSONObject home(int t, int vid) {
        JSONObject v = find("villages", "village", vid);
        JSONArray notices = new JSONArray();
        for (JSONObject n : of("notices", "village", vid)) {
            if (notices.length() < 5) {
                notices.put(obj("nid", n.optInt("tid"), "title", n.optString("title"), "url", abs(n.optString("url"))));
            }
        }
        List<JSONObject> ads = new ArrayList<>(of("ads", "village", 0));
        if (vid != 0) {
            ads.addAll(of("ads", "village", vid));
        }
        JSONObject r = obj("tel", v == null ? "" : v.optString("tel"), "ndata", notices,
                "mdata", arr(db.get("menus"), "id", "icon", "name", "isauth", "reqtype"), "adata", arr(ads, "linkurl", "adurl"));
        JSONObject city = v == null ? null : find("cities", "cid", v.optInt("cid"));
        if (city != null) {
            put(r, "winfo", pick(city, "city", "temperature", "weather", "pic"));
        }
        return ok(t, r);
    }

    /** Repair requests (type 1) or complaints (type 2) of the village, newest first. */
    private JSONObject posts(int t, int vid, JSONObject q) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : of("posts", "village", vid)) {
            if (p.optInt("type") == q.optInt("type")) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("sid")).reversed());
        JSONArray items = new JSONArray();
        for (JSONObject p : page(found, q)) {
            JSONArray pics = p.optJSONArray("pics");
            items.put(obj("sid", p.optInt("sid"), "title", p.optString("title"),
                    "pic", pics == null || pics.length() == 0 ? "" : abs(pics.optString(0)), "atime", p.optString("atime")));
        }
        return ok(t, obj("hdata", items));
    }

    private JSONObject post(int t, int sid) {
        JSONObject p = find("posts", "sid", sid);
        if (p == null) {
            return fail(t, "内容不存在");
        }
        JSONObject r = pick(p, "sid", "content", "title", "atime");
        JSONArray pics = new JSONArray();
        JSONArray stored = p.optJSONArray("pics");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            pics.put(obj("pic", abs(stored.optString(i))));
        }
        put(r, "picdata", pics);
        put(r, "repdata", arr(list(p.optJSONArray("replies")), "rid", "uid", "ruid", "atime", "name", "rname", "content"));
        return ok(t, r);
    }

    /** A new repair request or complaint: type, title, content, picdata [{pic, middlepic}]. */
    private JSONObject publish(int t, JSONObject me, int vid, JSONObject q) {
        if (me == null) {
            return fail(t, "请先登录");
        }
        String content = q.optString("content").trim();
        int type = q.optInt("type");
        int village = vid != 0 ? vid : me.optInt("village");
        if (content.isEmpty()) {
            return fail(t, "内容不能为空");
        }
        if (type != 1 && type != 2) {
            return fail(t, "类型错误");
        }
        if (find("villages", "village", village) == null) {
            return fail(t, "请选择小区");
        }
        JSONArray pics = new JSONArray();
        JSONArray sent = q.optJSONArray("picdata");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject pic = sent.optJSONObject(i);
            if (pic != null && !pic.optString("pic").isEmpty()) {
                pics.put(rel(pic.optString("pic")));
            }
        }
        String title = q.optString("title").trim();
        db.get("posts").add(obj("sid", maxId("posts", "sid") + 1, "village", village, "type", type, "uid", me.optInt("uid"),
                "title", title.isEmpty() ? content : title, "content", content,
                "atime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()),
                "pics", pics, "replies", new JSONArray()));
        return ok(t, null);
    }

    private JSONObject bill(int t, int bid) {
        JSONObject b = find("bills", "bid", bid);
        if (b == null) {
            return fail(t, "账单不存在");
        }
        List<JSONObject> items = list(b.optJSONArray("items"));
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject i : items) {
            sum = sum.add(new BigDecimal(i.optString("fee", "0")));
        }
        JSONObject r = pick(b, "bid", "title", "homecode");
        put(r, "sumdebts", sum.setScale(2).toPlainString());
        put(r, "ndata", arr(items, "name", "fee"));
        return ok(t, r);
    }

    private JSONObject password(int t, JSONObject me, JSONObject q) {
        if (me == null) {
            return fail(t, "请先登录");
        }
        if (!me.optString("passwd").equals(q.optString("oldpwd"))) {
            return fail(t, "原密码错误");
        }
        if (q.optString("newpwd").isEmpty()) {
            return fail(t, "新密码不能为空");
        }
        put(me, "passwd", q.optString("newpwd"));
        return ok(t, null);
    }

    /**
     * Owner verification (homecode, tel) or family member verification (authcode of a verified
     * owner, relation); either leaves the account under review (ischeck 2).
     */
    private JSONObject verify(int t, JSONObject me, JSONObject q) {
        if (me == null) {
            return fail(t, "请先登录");
        }
        if (!me.optString("authcode").isEmpty()) {
            return fail(t, "您已通过认证");
        }
        if (q.has("authcode") || q.has("relation")) {
            JSONObject owner = null;
            for (JSONObject u : db.get("users")) {
                if (u.optInt("authtype") == 1 && !u.optString("authcode").isEmpty()
                        && u.optString("authcode").equals(q.optString("authcode").trim())) {
                    owner = u;
                }
            }
            if (owner == null) {
                return fail(t, "业主认证号不存在");
            }
            put(me, "authtype", 2);
            put(me, "owner", owner.optInt("uid"));
            put(me, "relation", q.optString("relation"));
        } else {
            if (q.optString("homecode").trim().isEmpty()) {
                return fail(t, "请填写房号");
            }
            put(me, "authtype", 1);
            put(me, "homecode", q.optString("homecode").trim());
            put(me, "tel", q.optString("tel"));
        }
        for (String k : new String[] {"nickname", "realname", "mobile"}) {
            if (!q.optString(k).isEmpty()) {
                put(me, k, q.optString(k));
            }
        }
        if (q.has("sex")) {
            put(me, "sex", q.optInt("sex"));
        }
        if (q.has("birthday")) {
            put(me, "birthday", q.optInt("birthday"));
        }
        put(me, "ischeck", 2);
        return ok(t, null);
    }

    /** Own details: datas holds only the changed ones of nickname, realname, mobile, icon, sex. */
    private JSONObject details(int t, JSONObject me, JSONObject d) {
        if (me == null) {
            return fail(t, "请先登录");
        }
        if (d.length() == 0) {
            return fail(t, "没有要修改的内容");
        }
        for (String k : new String[] {"nickname", "realname", "mobile"}) {
            if (d.has(k)) {
                put(me, k, d.optString(k));
            }
        }
        if (d.has("icon")) {
            put(me, "icon", rel(d.optString("icon")));
        }
        if (d.has("sex")) {
            put(me, "sex", d.optInt("sex"));
        }
        return ok(t, null);
    }

    private JSONObject account(JSONObject u) {
        return pick(u, "uid", "username", "nickname", "realname", "mobile", "icon", "addr", "homecode", "province",
                "sex", "city", "signature", "authcode", "ischeck", "authtype");
    }

    /** Upload: the multipart part "datas" is stored and served back at the url returned. */
    private JSONObject upload(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        byte[] data = null;
        String ext = "jpg";
        if (m.find()) {
            String boundary = m.group(1);
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0 && data == null) {
                int start = pos + delim.length;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
                if (end < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                if (head.contains("name=\"datas\"")) {
                    data = Arrays.copyOfRange(body, headEnd + 4, end);
                    Matcher f = Pattern.compile("filename=\"[^\"]*\\.(\\w+)\"").matcher(head);
                    if (f.find()) {
                        ext = f.group(1).toLowerCase(Locale.ROOT);
                    }
                }
                pos = end + 2;
            }
        }
        if (data == null || data.length == 0) {
            return obj("ret", 1, "msg", "没有收到图片");
        }
        String path = "/files/up/" + (++uploads) + "." + ext;
        files.put(path, data);
        return obj("ret", 0, "datas", obj("host", base, "pic", base + path, "middlepic", base + path));
    }

    // ---------------------------------------------------------------- state helpers

    private List<JSONObject> of(String table, String key, int value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : db.get(table)) {
            if (o.optInt(key) == value) {
                found.add(o);
            }
        }
        return found;
    }

    private JSONObject find(String table, String key, int id) {
        List<JSONObject> found = of(table, key, id);
        return found.isEmpty() ? null : found.get(0);
    }

    private JSONObject user(String name) {
        for (JSONObject u : db.get("users")) {
            if (u.optString("username").equals(name)) {
                return u;
            }
        }
        return null;
    }

    private int maxId(String table, String key) {
        int max = 0;
        for (JSONObject o : db.get(table)) {
            max = Math.max(max, o.optInt(key));
        }
        return max;
    }

    /** The page "pn" (from 1) of "ps" entries; no "ps" gives all. */
    private static List<JSONObject> page(List<JSONObject> l, JSONObject q) {
        int ps = q.optInt("ps");
        if (ps <= 0) {
            return l;
        }
        int from = Math.min(l.size(), (Math.max(1, q.optInt("pn", 1)) - 1) * ps);
        return l.subList(from, Math.min(l.size(), from + ps));
    }

    private static List<JSONObject> list(JSONArray arr) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            l.add(arr.optJSONObject(i));
        }
        return l;
    }

    private String abs(String path) {
        return path.startsWith("/") ? base + path : path;
    }

    private String rel(String url) {
        return url.startsWith(base + "/") ? url.substring(base.length()) : url;
    }

    /** A copy of the keys given; stored paths ("/files/..", "/page?..") become urls of this server. */
    private JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            Object v = src.opt(k);
            put(o, k, v instanceof String ? abs((String) v) : v == null ? "" : v);
        }
        return o;
    }

    private JSONArray arr(List<JSONObject> l, String... keys) {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) {
            a.put(pick(o, keys));
        }
        return a;
    }

    private static JSONObject ok(int t, JSONObject datas) {
        JSONObject r = obj("reqtype", t, "ret", 0);
        if (datas != null) {
            put(r, "datas", datas);
        }
        return r;
    }

    private static JSONObject fail(int t, String msg) {
        return obj("reqtype", t, "ret", 1, "msg", msg);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A 64x64 RGB picture with a border, its colours taken from seed. */
    private static byte[] png(int seed) {
        int w = 64;
        int h = 64;
        int[] fill = {80 + (seed & 0x7f), 80 + ((seed >> 8) & 0x7f), 80 + ((seed >> 16) & 0x7f)};
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        boolean edge = x < 3 || y < 3 || x >= w - 3 || y >= h - 3;
                        for (int c : fill) {
                            z.write(edge ? c / 2 : c);
                        }
                    }
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
