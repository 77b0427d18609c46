// Local stand-in for the app's server (the real one can't be had here): an in-memory HTTP server
// on the JDK's HttpServer that answers every endpoint the app calls, under both /api-v4/ and
// /api-miniapps/, and serves the mini-app, H5-bundle and APK downloads under /files/.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    private interface Handler {
        JsonElement handle(Call c) throws Exception;
    }

    private static final String NOT_LOGGED_IN = "10006";
    private static final String NO_COURSE = "10057";

    private final Map<String, Handler> gets = new HashMap<>();
    private final Map<String, Handler> posts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // ---- data held in memory (guarded by this) ----
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> uuidByThirdParty = new HashMap<>();
    private final Map<String, String> anonymousTokens = new HashMap<>(); // token -> did
    private final Map<String, String> dids = new LinkedHashMap<>(); // did -> owner uuid ("" if none)
    private final Map<String, Curriculum> curricula = new LinkedHashMap<>();
    private final Map<String, MiniApp> miniApps = new LinkedHashMap<>();
    private final Map<String, JsonObject> circles = new LinkedHashMap<>();
    private final List<JsonObject> articles = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> schedules = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> ossObjects = new LinkedHashMap<>(); // "bucket/key" -> body
    private final List<String> whiteList = new ArrayList<>();
    private JsonObject calendar;
    private JsonObject nativeUpdate;
    private JsonObject hybridUpdate;
    private final String ossAccessKeyId;
    private final String ossSecret;
    private KeyPair alipayKeys;
    private long nextId = 1;

    private HttpServer http;
    private ExecutorService executor;
    private String publicBase;

    public StubServer() {
        ossAccessKeyId = "LTAI" + hex(4);
        ossSecret = hex(15);
        whiteList.add("127.0.0.1");
        setDefaultCalendar();
        routes();
    }

    // =====================================================================================
    // lifecycle
    // =====================================================================================

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public synchronized String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String apiV4Base() {
        return origin() + "api-v4/";
    }

    public String miniAppsBase() {
        return origin() + "api-miniapps/";
    }

    /** Base used in download URLs (mini-app src, bundle, APK); defaults to origin(). */
    public synchronized void setPublicBase(String base) {
        publicBase = base.endsWith("/") ? base : base + "/";
    }

    private synchronized String base() {
        return publicBase != null ? publicBase : origin();
    }

    /**
     * Starts alone and prints the origin. Arguments: [port (default 8787)] then any of
     * account=phone:password[:nickname[:client]], miniapp=id[:name[:versionCode]],
     * circle=id:name[:tabName|tabUrl,tabName|tabUrl...], hybrid=versionCode:directory (the H5 bundle).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 && args[0].matches("\\d+") ? Integer.parseInt(args[0]) : 8787;
        StubServer server = new StubServer();
        List<String> seeded = new ArrayList<>();
        for (String a : args) {
            if (a.startsWith("account=")) {
                String[] f = a.substring(8).split(":", -1);
                Account account = server.addAccount(f[0], f[1], f.length > 2 ? f[2] : f[0],
                        f.length > 3 && !f[3].isEmpty() ? f[3] : null);
                seeded.add("account " + account.phone + " uuid=" + account.uuid + " im=" + account.imAccount);
            } else if (a.startsWith("hybrid=")) {
                String[] f = a.substring(7).split(":", 2);
                Map<String, byte[]> bundle = new TreeMap<>();
                java.nio.file.Path dir = java.nio.file.Paths.get(f[1]);
                try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(dir)) {
                    for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) walk::iterator) {
                        if (java.nio.file.Files.isRegularFile(file)) {
                            bundle.put(dir.relativize(file).toString().replace('\\', '/'),
                                    java.nio.file.Files.readAllBytes(file));
                        }
                    }
                }
                server.setHybridBundle(Integer.parseInt(f[0]), bundle);
                seeded.add("hybrid bundle " + f[0] + ": " + bundle.size() + " files");
            } else if (a.startsWith("miniapp=")) {
                String[] f = a.substring(8).split(":", -1);
                server.addMiniApp(f[0], f.length > 1 ? f[1] : f[0], null, null, "1",
                        f.length > 2 ? Integer.parseInt(f[2]) : 1, "1.0",
                        "<!DOCTYPE html><html><body><h1>" + (f.length > 1 ? f[1] : f[0]) + "</h1></body></html>");
            } else if (a.startsWith("circle=")) {
                String[] f = a.substring(7).split(":", 3);
                server.addCircle(f[0], f.length > 1 ? f[1] : f[0],
                        f.length > 2 ? f[2].split("[|,]") : new String[0]);
            }
        }
        server.start(port);
        System.out.println(server.origin());
        for (String line : seeded) {
            System.out.println(line);
        }
    }

    // =====================================================================================
    // seeding and reading (for tests and the app's start command)
    // =====================================================================================

    /** Adds an account that can log in with phone/password; client may be null (no school chosen yet). */
    public synchronized Account addAccount(String phone, String password, String nickname, String client) {
        for (Account a : accounts.values()) {
            if (a.phone != null && a.phone.equals(phone)) {
                throw new IllegalArgumentException("phone already held: " + phone);
            }
        }
        Account a = new Account(hex(16), phone, password, nickname, client);
        a.imAccount = "im" + hex(6);
        a.imPassword = hex(8);
        accounts.put(a.uuid, a);
        return a;
    }

    public synchronized Account account(String uuid) {
        return accounts.get(uuid);
    }

    /** Issues a fresh token for an account (as a login does) and returns it. */
    public synchronized String issueToken(String uuid) {
        Account a = accounts.get(uuid);
        String token = hex(16);
        a.tokens.add(token);
        a.lastToken = token;
        return token;
    }

    /** Links a third-party identity: provider "weixin" (key = code), "qq" (key = openid), "weibo" (key = uid). */
    public synchronized void linkThirdParty(String provider, String key, String uuid) {
        uuidByThirdParty.put(provider + ":" + key, uuid);
    }

    /** Adds (or replaces) a mini app whose package is a zip holding entry.html with the given text. */
    public synchronized MiniApp addMiniApp(String id, String name, String icon, String description, String typeId,
                                           int versionCode, String versionName, String entryHtml) {
        MiniApp old = miniApps.get(id);
        if (old != null) {
            files.remove(old.zipPath());
        }
        MiniApp app = new MiniApp(id);
        app.name = name;
        app.icon = icon;
        app.description = description;
        app.typeId = typeId;
        app.versionCode = versionCode;
        app.versionName = versionName;
        Map<String, byte[]> content = new LinkedHashMap<>();
        content.put("entry.html", entryHtml.getBytes(StandardCharsets.UTF_8));
        app.zip = zip(content);
        app.md5 = md5(app.zip);
        files.put(app.zipPath(), app.zip);
        miniApps.put(id, app);
        return app;
    }

    public synchronized MiniApp miniApp(String id) {
        return miniApps.get(id);
    }

    /** Adds a circle; tabs are name, url pairs. */
    public synchronized void addCircle(String circleId, String name, String... tabNameUrlPairs) {
        JsonObject circle = new JsonObject();
        circle.addProperty("circle_id", circleId);
        circle.addProperty("name", name);
        JsonArray tabs = new JsonArray();
        for (int i = 0; i + 1 < tabNameUrlPairs.length; i += 2) {
            JsonObject tab = new JsonObject();
            tab.addProperty("name", tabNameUrlPairs[i]);
            tab.addProperty("url", tabNameUrlPairs[i + 1]);
            tabs.add(tab);
        }
        circle.add("tab", tabs);
        circles.put(circleId, circle);
    }

    /** Sets up a native update: check-app-version then offers it, the APK is served with its Content-Length. */
    public synchronized void setNativeUpdate(int verCode, String verName, String description, byte[] apk) {
        String path = "files/app-" + verCode + ".apk";
        files.put(path, apk);
        nativeUpdate = new JsonObject();
        nativeUpdate.addProperty("ver_code", verCode);
        nativeUpdate.addProperty("ver_name", verName);
        nativeUpdate.addProperty("description", description);
        nativeUpdate.addProperty("download", path);
    }

    /** Sets up an H5 bundle; its files (e.g. app.json, loginpages/login.html) are zipped at their paths. */
    public synchronized void setHybridBundle(int verCode, Map<String, byte[]> bundleFiles) {
        String path = "files/hybrid/" + verCode + ".zip";
        files.put(path, zip(bundleFiles));
        hybridUpdate = new JsonObject();
        hybridUpdate.addProperty("ver_code", String.valueOf(verCode));
        hybridUpdate.addProperty("download", path);
    }

    /** Domains answered as white_list by check-app-version (default: 127.0.0.1). */
    public synchronized void setWhiteList(String... domains) {
        whiteList.clear();
        Collections.addAll(whiteList, domains);
    }

    /** The school calendar answered by calendar/get-calendar. */
    public synchronized void setCalendar(String firstMonday, int maxWeekCount, String sectionTime, String curriculumName) {
        calendar = new JsonObject();
        calendar.addProperty("id", 1);
        calendar.addProperty("first_monday", firstMonday);
        calendar.addProperty("max_week_count", String.valueOf(maxWeekCount));
        calendar.addProperty("section_time", sectionTime);
        calendar.addProperty("curriculum_name", curriculumName);
    }

    public synchronized List<JsonObject> articles() {
        return new ArrayList<>(articles);
    }

    public synchronized List<JsonObject> comments() {
        return new ArrayList<>(comments);
    }

    public synchronized List<JsonObject> schedules() {
        return new ArrayList<>(schedules);
    }

    /** Order strings handed out by mall/get-alipay-order. */
    public synchronized List<String> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Curriculum> curricula(String uuid) {
        List<Curriculum> list = new ArrayList<>();
        for (Curriculum c : curricula.values()) {
            if (c.userUuid.equals(uuid)) {
                list.add(c);
            }
        }
        return list;
    }

    public synchronized boolean isBlocked(String uuid, String otherUuid) {
        Account a = accounts.get(uuid);
        return a != null && a.blocked.contains(otherUuid);
    }

    public synchronized int noticeCount(String uuid) {
        return accounts.get(uuid).noticeCount;
    }

    /** The objects uploaded with an OSS PutObject, by "bucket/key". */
    public synchronized Map<String, byte[]> ossObjects() {
        return new LinkedHashMap<>(ossObjects);
    }

    public String ossAccessKeyId() {
        return ossAccessKeyId;
    }

    public String ossSecret() {
        return ossSecret;
    }

    /** The public key that verifies the sign of the order strings. */
    public synchronized PublicKey alipayPublicKey() throws Exception {
        return alipayKeys().getPublic();
    }

    // =====================================================================================
    // dispatch
    // =====================================================================================

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("PUT".equals(ex.getRequestMethod())) {
                ossPut(ex, path);
                return;
            }
            if (path.startsWith("/files/")) {
                byte[] body;
                synchronized (this) {
                    body = files.get(path.substring(1));
                }
                if (body == null) {
                    Call.sendJson(ex, 404, Call.error("404", "文件不存在", path));
                } else {
                    ex.getResponseHeaders().set("Content-Type", path.endsWith(".apk")
                            ? "application/vnd.android.package-archive" : "application/zip");
                    Call.send(ex, 200, body);
                }
                return;
            }
            String endpoint = null;
            for (String prefix : new String[]{"/api-v4/", "/api-miniapps/"}) {
                if (path.startsWith(prefix)) {
                    endpoint = path.substring(prefix.length());
                }
            }
            Call c = new Call(ex, endpoint);
            Handler h = endpoint == null ? null : ("POST".equals(c.method) ? posts : gets).get(endpoint);
            if (h == null) {
                boolean other = endpoint != null && ("POST".equals(c.method) ? gets : posts).containsKey(endpoint);
                Call.sendJson(ex, other ? 405 : 404, Call.error(other ? "405" : "404",
                        other ? "请求方式错误" : "接口不存在", c.method + " " + path));
                return;
            }
            JsonElement answer;
            try {
                synchronized (this) {
                    answer = h.handle(c);
                }
            } catch (Call.Failure f) {
                answer = Call.error(f.code, f.getMessage(), f.description);
            }
            Call.sendJson(ex, 200, answer);
        } catch (Exception e) {
            Call.sendJson(ex, 500, Call.error("500", "服务器错误", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /**
     * OSS PutObject, path style (PUT /bucket/key, as the OSS client sends to an IP endpoint): the request must carry
     * an "OSS AccessKeyId:signature" Authorization (as the server's get-oss-sign hands out) and, when it sends
     * Content-MD5, a body that matches it.
     */
    private void ossPut(HttpExchange ex, String path) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        byte[] body = readAll(ex);
        String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
        String key = path.substring(1);
        String error = null;
        // Only the "OSS <AccessKeyId>:" prefix is checked, so any signature after the colon is
        // accepted and the Date header is never read. OSS itself recomputes the HMAC-SHA1 over its
        // string to sign, answering 403 SignatureDoesNotMatch on a mismatch, and rejects a request
        // whose time is too far off.
        if (auth == null || !auth.startsWith("OSS " + ossAccessKeyId + ":")) {
            error = "AccessDenied";
        } else if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(digest("MD5", body)))) {
            error = "InvalidDigest";
        } else if (key.indexOf('/') <= 0) {
            error = "InvalidObjectName";
        }
        if (error != null) {
            // The RequestId in this error body is always 0, while OSS gives each request its own
            // id.
            byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + error + "</Code><Message>" + error
                    + "</Message><RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.getResponseHeaders().set("x-oss-request-id", "0");
            Call.send(ex, "AccessDenied".equals(error) ? 403 : 400, xml);
            return;
        }
        synchronized (this) {
            ossObjects.put(key, body);
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5(body).toUpperCase() + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", hex(12));
        Call.send(ex, 200, new byte[0]);
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = ex.getRequestBody().read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account whose token signs this request: SIGN = md5(token + UUID + TS). */
    private Account signedIn(Call c) {
        String uuid = c.header("UUID");
        String sign = c.header("SIGN");
        String ts = c.header("TS");
        Account a = uuid == null ? null : accounts.get(uuid);
        if (a != null && sign != null && ts != null) {
            for (String token : a.tokens) {
                if (md5((token + uuid + ts).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(sign)) {
                    c.token = token;
                    return a;
                }
            }
        }
        return null;
    }

    private Account me(Call c) {
        Account a = signedIn(c);
        if (a == null) {
            throw new Call.Failure(NOT_LOGGED_IN, "未登录", "UUID/SIGN do not match a token this server issued");
        }
        return a;
    }

    private void routes() {
        // ---- user ----
        posts.put("user/phone-login", this::phoneLogin);
        posts.put("user/weixin-login", c -> thirdPartyLogin("weixin", c.need("code")));
        posts.put("user/qq-login", c -> {
            c.need("access_token");
            return thirdPartyLogin("qq", c.need("openid"));
        });
        posts.put("user/weibo-login", c -> {
            c.need("access_token");
            return thirdPartyLogin("weibo", c.need("uid"));
        });
        posts.put("user/bind-weixin", c -> bind(c, "weixin", c.need("code")));
        posts.put("user/bind-qq", c -> {
            c.need("access_token");
            return bind(c, "qq", c.need("openid"));
        });
        posts.put("user/bind-weibo", c -> {
            c.need("access_token");
            return bind(c, "weibo", c.need("uid"));
        });
        posts.put("user/change-information", this::changeInformation);
        gets.put("user/self-details", c -> me(c).toJson(c.token));
        gets.put("user/open-log", c -> {
            me(c).openCount++;
            return new JsonObject();
        });
        gets.put("user/get-oss-sign", this::ossSign);
        posts.put("user/set-client", c -> {
            me(c).clientId = c.need("client_id");
            return new JsonObject();
        });
        gets.put("user/get-client", this::getClient);
        gets.put("user/check-app-version", c -> checkAppVersion());
        gets.put("user/check-hybrid-version", c -> checkHybridVersion(c.intParam("hybrid_version_code", 0)));
        gets.put("user/check-sign", c -> {
            me(c);
            return new JsonObject();
        });
        gets.put("user/get-parameters", this::getParameters);
        gets.put("user/get-did", this::getDid);
        posts.put("user/block", c -> block(c, true));
        posts.put("user/cancel-block", c -> block(c, false));
        // ---- message, circle, mall ----
        gets.put("message/notice-count", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", me(c).noticeCount);
            return o;
        });
        gets.put("message/get-user-info", this::getUserInfo);
        gets.put("circle/circle-details", this::circleDetails);
        posts.put("mall/get-alipay-order", this::alipayOrder);
        // ---- mini apps ----
        gets.put("miniapp/hot-app", c -> hotApps());
        gets.put("miniapp/check-mini-app", this::checkMiniApp);
        posts.put("miniapp/update-app", this::updateApp);
        // ---- schedule, article, comment ----
        gets.put("schedule/get-schedule", this::getSchedule);
        posts.put("schedule/add-schedule", this::addSchedule);
        posts.put("article/article-save", this::saveArticle);
        posts.put("article/comment-save", this::saveComment);
        // ---- curriculum, calendar ----
        posts.put("curriculum/set-current-curriculum", c -> {
            me(c).curriculumId = ownCurriculum(c, c.need("curriculum_id")).id;
            return new JsonObject();
        });
        posts.put("curriculum/create-curriculum", this::createCurriculum);
        posts.put("curriculum/update-curriculum", this::updateCurriculum);
        posts.put("curriculum/delete-curriculum", this::deleteCurriculum);
        posts.put("curriculum/add-course", this::addCourse);
        posts.put("curriculum/update-course", this::updateCourse);
        posts.put("curriculum/delete-course", this::deleteCourse);
        gets.put("curriculum/get-curriculum", this::getCurriculum);
        gets.put("curriculum/get-course", this::getCourse);
        gets.put("curriculum/recommend-course", this::recommendCourse);
        gets.put("curriculum/get-curriculum-by-date", this::curriculumByDate);
        gets.put("calendar/get-calendar", c -> {
            JsonObject o = new JsonObject();
            o.add("calendar", calendar.deepCopy());
            o.add("event_list", new JsonArray());
            return o;
        });
    }

    // =====================================================================================
    // user
    // =====================================================================================

    private JsonElement phoneLogin(Call c) {
        String phone = c.need("phone");
        String password = c.need("password");
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                if (!a.password.equals(password)) {
                    throw new Call.Failure("10002", "密码错误", "wrong password for " + phone);
                }
                return a.toJson(issueToken(a.uuid));
            }
        }
        throw new Call.Failure("10003", "账号不存在", "no account with phone " + phone);
    }

    private JsonElement thirdPartyLogin(String provider, String key) {
        String uuid = uuidByThirdParty.get(provider + ":" + key);
        if (uuid == null || !accounts.containsKey(uuid)) {
            throw new Call.Failure("10004", "账号未绑定", provider + " identity not linked to an account");
        }
        return accounts.get(uuid).toJson(issueToken(uuid));
    }

    private JsonElement bind(Call c, String provider, String key) {
        Account a = me(c);
        String owner = uuidByThirdParty.get(provider + ":" + key);
        if (owner != null && !owner.equals(a.uuid)) {
            throw new Call.Failure("10005", "该账号已被绑定", provider + " identity is linked to another account");
        }
        uuidByThirdParty.put(provider + ":" + key, a.uuid);
        return a.toJson(c.token);
    }

    private JsonElement changeInformation(Call c) {
        Account a = me(c);
        String nickname = c.p("nickname");
        String sex = c.p("sex");
        if (nickname != null && (nickname.trim().isEmpty() || nickname.length() > 20)) {
            throw new Call.Failure("10001", "昵称不合法", "nickname must be 1-20 characters");
        }
        if (sex != null && !sex.matches("[012]")) {
            throw new Call.Failure("10001", "性别不合法", "sex must be 0, 1 or 2");
        }
        if (nickname != null) {
            a.nickname = nickname;
        }
        if (sex != null) {
            a.sex = sex;
        }
        if (c.p("signature") != null) {
            a.signature = c.p("signature");
        }
        if (c.p("avatar") != null) {
            a.avatar = c.p("avatar");
        }
        return new JsonObject();
    }

    /** OSS custom-signer answer: "OSS " + AccessKeyId + ":" + base64(HmacSHA1(secret, content)). */
    private JsonElement ossSign(Call c) throws Exception {
        me(c);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(ossSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String sig = Base64.getEncoder().encodeToString(mac.doFinal(c.need("content").getBytes(StandardCharsets.UTF_8)));
        JsonObject o = new JsonObject();
        o.addProperty("sign", "OSS " + ossAccessKeyId + ":" + sig);
        return o;
    }

    private JsonElement getClient(Call c) {
        Account a = me(c);
        JsonObject o = new JsonObject();
        int id = 0;
        try {
            id = a.clientId == null ? 0 : Integer.parseInt(a.clientId);
        } catch (NumberFormatException ignored) {
            // a non-numeric device id has no int form
        }
        o.addProperty("client_id", id);
        return o;
    }

    private JsonElement checkAppVersion() {
        JsonObject o = new JsonObject();
        if (nativeUpdate != null) {
            o.addProperty("ver_code", nativeUpdate.get("ver_code").getAsInt());
            o.addProperty("ver_name", nativeUpdate.get("ver_name").getAsString());
            o.addProperty("download", base() + nativeUpdate.get("download").getAsString());
            o.add("description", nativeUpdate.get("description"));
        } else {
            o.addProperty("ver_code", 0);
            o.addProperty("ver_name", "");
            o.addProperty("description", "");
        }
        JsonArray wl = new JsonArray();
        for (String w : whiteList) {
            wl.add(w);
        }
        o.add("white_list", wl);
        return o;
    }

    private JsonElement checkHybridVersion(int have) {
        JsonObject o = new JsonObject();
        boolean newer = hybridUpdate != null && Integer.parseInt(hybridUpdate.get("ver_code").getAsString()) > have;
        o.addProperty("is_need_update", newer ? "Y" : "N");
        if (hybridUpdate != null) {
            JsonObject data = new JsonObject();
            data.add("ver_code", hybridUpdate.get("ver_code"));
            data.addProperty("download", base() + hybridUpdate.get("download").getAsString());
            o.add("app_data", data);
        }
        return o;
    }

    private JsonElement getParameters(Call c) {
        Account a = me(c);
        boolean authenticated = "Y".equals(a.isAuthenticated);
        JsonObject o = new JsonObject();
        o.addProperty("client", a.client);
        o.addProperty("set_client", a.client == null ? "Y" : "N");
        o.addProperty("need_set_client", a.client == null ? "Y" : "N");
        o.addProperty("set_username", a.nickname == null ? "Y" : "N");
        o.addProperty("need_set_username", a.nickname == null ? "Y" : "N");
        o.addProperty("authentication", authenticated ? "PASS" : "NONE");
        o.addProperty("set_authentication", authenticated ? "N" : "Y");
        o.addProperty("need_set_authentication", "N");
        JsonArray rc = new JsonArray();
        for (String id : circles.keySet()) {
            if (rc.size() < 5) {
                rc.add(id);
            }
        }
        JsonArray ru = new JsonArray();
        for (Account other : accounts.values()) {
            if (ru.size() < 5 && other != a && !a.blocked.contains(other.uuid)) {
                ru.add(other.uuid);
            }
        }
        o.addProperty("recommend_circle", rc.toString());
        o.addProperty("recommend_user", ru.toString());
        o.addProperty("curriculum_id", a.curriculumId);
        o.addProperty("is_open_top_ten", "N");
        return o;
    }

    /** Issues a device id (or confirms the one sent in DID) with a token: the user's own when signed in. */
    private JsonElement getDid(Call c) {
        Account a = signedIn(c);
        String did = c.header("DID");
        if (did == null || !dids.containsKey(did)) {
            did = "did" + hex(12);
            dids.put(did, "");
        }
        String token;
        if (a != null) {
            dids.put(did, a.uuid);
            token = c.token;
        } else {
            token = hex(16);
            anonymousTokens.put(token, did);
        }
        JsonObject o = new JsonObject();
        o.addProperty("did", did);
        o.addProperty("token", token);
        return o;
    }

    private JsonElement block(Call c, boolean block) {
        Account a = me(c);
        String other = c.need("user_uuid");
        if (block) {
            if (!accounts.containsKey(other)) {
                throw new Call.Failure("10001", "用户不存在", "no user " + other);
            }
            if (other.equals(a.uuid)) {
                throw new Call.Failure("10001", "不能屏蔽自己", "user_uuid is the caller");
            }
            a.blocked.add(other);
        } else {
            a.blocked.remove(other);
        }
        return new JsonObject();
    }

    private JsonElement getUserInfo(Call c) {
        me(c);
        String imId = c.need("userid");
        for (Account a : accounts.values()) {
            if (imId.equals(a.imAccount)) {
                JsonObject o = new JsonObject();
                o.addProperty("uuid", a.uuid);
                o.addProperty("nickname", a.nickname);
                return o;
            }
        }
        throw new Call.Failure("10001", "用户不存在", "no user with IM id " + imId);
    }

    private JsonElement circleDetails(Call c) {
        JsonObject circle = circles.get(c.need("circle_id"));
        if (circle == null) {
            throw new Call.Failure("10001", "圈子不存在", "no circle " + c.p("circle_id"));
        }
        JsonObject o = new JsonObject();
        o.add("circle", circle.deepCopy());
        return o;
    }

    /**
     * Builds an Alipay app-pay order string from the posted items (price x count/quantity/num),
     * signed SHA256withRSA with this server's key.
     */
    private JsonElement alipayOrder(Call c) throws Exception {
        Account a = me(c);
        JsonElement posted;
        try {
            posted = JsonParser.parseString(c.need("json"));
        } catch (RuntimeException e) {
            throw new Call.Failure("10001", "参数错误", "json is not JSON");
        }
        JsonArray items = posted.isJsonArray() ? posted.getAsJsonArray() : new JsonArray();
        if (posted.isJsonObject()) {
            items.add(posted);
        }
        long cents = 0;
        List<String> names = new ArrayList<>();
        for (JsonElement e : items) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject item = e.getAsJsonObject();
            double price = number(item, 0, "price", "amount", "total_amount");
            double count = number(item, 1, "count", "quantity", "num");
            cents += Math.round(price * 100) * Math.round(count);
            for (String k : new String[]{"name", "title", "subject", "goods_name"}) {
                if (item.has(k) && item.get(k).isJsonPrimitive()) {
                    names.add(item.get(k).getAsString());
                    break;
                }
            }
        }
        if (cents <= 0) {
            throw new Call.Failure("10001", "订单金额错误", "the items add up to no amount");
        }
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + (nextId++);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", tradeNo);
        biz.addProperty("total_amount", String.format(java.util.Locale.US, "%d.%02d", cents / 100, cents % 100));
        biz.addProperty("subject", names.isEmpty() ? "订单" : String.join(",", names));
        biz.addProperty("body", a.uuid);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("app_id", "2016000000000000");
        params.put("biz_content", biz.toString());
        params.put("charset", "utf-8");
        params.put("format", "json");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        params.put("version", "1.0");
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            encoded.append(e.getKey()).append('=').append(urlEncode(e.getValue())).append('&');
        }
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(alipayKeys().getPrivate());
        s.update(plain.toString().getBytes(StandardCharsets.UTF_8));
        encoded.append("sign=").append(urlEncode(Base64.getEncoder().encodeToString(s.sign())));
        orders.add(encoded.toString());
        JsonObject o = new JsonObject();
        o.addProperty("order_string", encoded.toString());
        return o;
    }

    // =====================================================================================
    // mini apps
    // =====================================================================================

    private JsonElement hotApps() {
        JsonArray list = new JsonArray();
        for (MiniApp app : miniApps.values()) {
            if (app.active && app.hot) {
                list.add(app.toEntityJson());
            }
        }
        JsonObject o = new JsonObject();
        o.add("app_list", list);
        return o;
    }

    private JsonElement checkMiniApp(Call c) {
        MiniApp app = miniApps.get(c.need("app_id"));
        if (app == null) {
            throw new Call.Failure("10011", "小程序不存在", "no mini app " + c.p("app_id"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_active", app.active ? "Y" : "N");
        o.addProperty("is_need_update", app.versionCode > c.intParam("app_version_code", 0) ? "Y" : "N");
        o.add("app_data", app.toAppData(base()));
        return o;
    }

    private JsonElement updateApp(Call c) {
        me(c);
        String oldId = String.valueOf(c.intParam("old_mini_app_id", 0));
        MiniApp app = miniApps.get(String.valueOf(c.intParam("new_mini_app_id", 0)));
        if (app == null || !app.active) {
            throw new Call.Failure("10011", "小程序不存在", "no active mini app " + c.p("new_mini_app_id"));
        }
        if (c.p("md5") != null && !c.p("md5").equalsIgnoreCase(app.md5)) {
            throw new Call.Failure("10012", "校验失败", "md5 does not match the package");
        }
        JsonObject o = new JsonObject();
        o.addProperty("old_mini_app_id", Integer.parseInt(oldId));
        o.addProperty("new_mini_app_id", Integer.parseInt(app.id));
        o.addProperty("md5", app.md5);
        return o;
    }

    // =====================================================================================
    // schedule, article, comment
    // =====================================================================================

    private JsonElement getSchedule(Call c) {
        Account a = me(c);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject s : schedules) {
            if (a.uuid.equals(s.get("user_uuid").getAsString())) {
                mine.add(s);
            }
        }
        mine.sort((x, y) -> Long.compare(x.get("start_time").getAsLong(), y.get("start_time").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject s : mine) {
            list.add(scheduleJson(s));
        }
        JsonObject o = new JsonObject();
        o.add("schedule_list", list);
        return o;
    }

    private JsonElement addSchedule(Call c) {
        Account a = me(c);
        String title = c.need("title");
        int start = c.intParam("start_time", 0);
        int end = c.intParam("end_time", 0);
        if (start <= 0 || end < start) {
            throw new Call.Failure("10001", "时间错误", "need 0 < start_time <= end_time");
        }
        JsonObject s = new JsonObject();
        s.addProperty("id", String.valueOf(nextId++));
        s.addProperty("title", title);
        s.addProperty("place", c.p("place"));
        s.addProperty("start_time", String.valueOf(start));
        s.addProperty("end_time", String.valueOf(end));
        s.addProperty("user_uuid", a.uuid);
        for (String k : new String[]{"recurring_type", "separation_count", "recurring_count", "day_of_week",
                "day_of_month", "week_of_month", "month_of_year"}) {
            s.addProperty(k, c.p(k));
        }
        schedules.add(s);
        JsonObject o = new JsonObject();
        o.add("schedule", scheduleJson(s));
        return o;
    }

    private static JsonObject scheduleJson(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "place", "start_time", "end_time"}) {
            if (s.has(k)) {
                o.add(k, s.get(k));
            }
        }
        return o;
    }

    private JsonElement saveArticle(Call c) {
        Account a = me(c);
        String circleId = c.need("circle_id");
        String content = c.p("content");
        String images = c.p("images");
        if ((content == null || content.trim().isEmpty()) && (images == null || !images.contains("\""))) {
            throw new Call.Failure("10001", "内容不能为空", "need content or images");
        }
        JsonObject circle = circles.get(circleId);
        JsonObject art = new JsonObject();
        art.addProperty("id", nextId++);
        art.addProperty("type_id", c.intParam("type_id", 1));
        art.addProperty("title", c.p("title") == null ? "" : c.p("title"));
        art.addProperty("content", content);
        art.addProperty("circle_id", circleId);
        art.addProperty("allow_comment", "N".equals(c.p("allow_comment")) ? "N" : "Y");
        art.addProperty("images", images == null ? "" : images);
        art.addProperty("videos", c.p("videos") == null ? "" : c.p("videos"));
        art.addProperty("extension_field", c.p("extension_field") == null ? "" : c.p("extension_field"));
        art.addProperty("circle_name", circle == null ? "" : circle.get("name").getAsString());
        art.addProperty("user_id", a.uuid);
        art.addProperty("create_time", String.valueOf(now()));
        articles.add(art);
        return art.deepCopy();
    }

    private JsonElement saveComment(Call c) {
        Account a = me(c);
        String sourceId = c.need("source_id");
        String content = c.p("content");
        String images = c.p("images");
        if ((content == null || content.trim().isEmpty()) && (images == null || images.isEmpty())) {
            throw new Call.Failure("10001", "评论不能为空", "need content or images");
        }
        JsonObject article = null;
        for (JsonObject art : articles) {
            if (art.get("id").getAsString().equals(sourceId)) {
                article = art;
            }
        }
        if (article == null) {
            throw new Call.Failure("10001", "内容不存在", "no article " + sourceId);
        }
        if ("N".equals(article.get("allow_comment").getAsString())) {
            throw new Call.Failure("10001", "该内容不允许评论", "allow_comment is N");
        }
        String replyTo = c.p("reply_comment_id");
        JsonObject replied = null;
        if (replyTo != null && !replyTo.isEmpty()) {
            for (JsonObject cm : comments) {
                if (cm.get("id").getAsString().equals(replyTo)) {
                    replied = cm;
                }
            }
            if (replied == null) {
                throw new Call.Failure("10001", "评论不存在", "no comment " + replyTo);
            }
        }
        JsonObject cm = new JsonObject();
        cm.addProperty("id", String.valueOf(nextId++));
        cm.addProperty("source_id", sourceId);
        cm.addProperty("content", content);
        cm.addProperty("reply_comment_id", replied == null ? null : replyTo);
        cm.addProperty("images", images);
        cm.addProperty("user_uuid", a.uuid);
        cm.addProperty("nickname", a.nickname);
        cm.addProperty("avatar", a.avatar);
        cm.addProperty("create_time", String.valueOf(now()));
        comments.add(cm);
        notify(article.get("user_id").getAsString(), a);
        if (replied != null) {
            notify(replied.get("user_uuid").getAsString(), a);
        }
        JsonObject o = new JsonObject();
        o.add("comment", cm.deepCopy());
        return o;
    }

    private void notify(String uuid, Account from) {
        Account to = accounts.get(uuid);
        if (to != null && to != from && !to.blocked.contains(from.uuid)) {
            to.noticeCount++;
        }
    }

    // =====================================================================================
    // curriculum, courses
    // =====================================================================================

    private Curriculum ownCurriculum(Call c, String id) {
        Account a = me(c);
        Curriculum cur = curricula.get(id);
        if (cur == null || !cur.userUuid.equals(a.uuid)) {
            throw new Call.Failure(NO_COURSE, "课程表不存在", "no curriculum " + id + " for this user");
        }
        return cur;
    }

    private JsonElement createCurriculum(Call c) {
        Account a = me(c);
        Curriculum cur = new Curriculum(String.valueOf(nextId++), a.uuid);
        applyCurriculum(c, cur);
        long created = c.p("create_time") == null ? now() : parseLong(c.p("create_time"), "create_time");
        cur.createTime = created;
        cur.updateTime = now();
        // The import page reads the school's teaching system, so importing needs a school.
        cur.canImport = a.school != null || a.client != null ? "Y" : "N";
        curricula.put(cur.id, cur);
        return cur.toJson();
    }

    private void applyCurriculum(Call c, Curriculum cur) {
        String name = c.need("curriculum_name");
        String firstMonday = c.need("first_monday");
        Calendar day = parseDay(firstMonday);
        if (day == null || day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            throw new Call.Failure("10001", "开学日期错误", "first_monday must be a Monday as yyyy/MM/dd");
        }
        int weeks = c.intParam("max_week_count", 0);
        if (weeks < 1 || weeks > 60) {
            throw new Call.Failure("10001", "周数错误", "max_week_count must be 1-60");
        }
        String sections = c.p("section_time");
        if (sections != null) {
            try {
                JsonParser.parseString(sections).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Call.Failure("10001", "节次时间错误", "section_time must be a JSON array");
            }
        }
        cur.name = name;
        cur.firstMonday = firstMonday;
        cur.maxWeekCount = weeks;
        if (sections != null) {
            cur.sectionTime = sections;
        } else if (cur.sectionTime == null) {
            cur.sectionTime = calendar.get("section_time").getAsString();
        }
    }

    private JsonElement updateCurriculum(Call c) {
        Curriculum cur = ownCurriculum(c, c.need("curriculum_id"));
        applyCurriculum(c, cur);
        cur.updateTime = now();
        return new JsonObject();
    }

    private JsonElement deleteCurriculum(Call c) {
        Account a = me(c);
        Curriculum cur = ownCurriculum(c, c.need("curriculum_id"));
        curricula.remove(cur.id);
        if (cur.id.equals(a.curriculumId)) {
            a.curriculumId = null;
        }
        return new JsonObject();
    }

    private JsonElement getCurriculum(Call c) {
        Account a = me(c);
        JsonArray list = new JsonArray();
        for (Curriculum cur : curricula(a.uuid)) {
            list.add(cur.toJson());
        }
        JsonObject o = new JsonObject();
        o.add("curriculum_list", list);
        return o;
    }

    private JsonElement addCourse(Call c) {
        Account a = me(c);
        Curriculum cur = ownCurriculum(c, c.need("curriculum_id"));
        JsonArray items = courseItems(c.need("json"));
        long time = now();
        List<Curriculum.Course> added = new ArrayList<>();
        for (JsonElement e : items) {
            Curriculum.Course course = new Curriculum.Course(String.valueOf(nextId++), cur.id);
            applyCourse(e, course);
            course.courseId = courseIdFor(cur, course.courseName, added);
            course.importTime = (long) number(e.getAsJsonObject(), time, "import_time", "importTime");
            course.updateTime = time;
            course.uuid = a.uuid;
            added.add(course);
        }
        cur.courses.addAll(added);
        cur.updateTime = time;
        JsonArray list = new JsonArray();
        for (Curriculum.Course course : added) {
            JsonObject o = new JsonObject();
            o.addProperty("id", course.id);
            o.addProperty("course_id", course.courseId);
            o.addProperty("update_time", course.updateTime);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("course_list", list);
        return o;
    }

    /** Periods of the same course name in one curriculum share one course_id. */
    private String courseIdFor(Curriculum cur, String name, List<Curriculum.Course> pending) {
        List<Curriculum.Course> all = new ArrayList<>(cur.courses);
        all.addAll(pending);
        for (Curriculum.Course other : all) {
            if (other.courseId != null && other.courseName.equals(name)) {
                return other.courseId;
            }
        }
        return "c" + (nextId++);
    }

    private JsonElement updateCourse(Call c) {
        Account a = me(c);
        Curriculum.Course course = ownCourse(a, c.need("id"));
        JsonArray items = courseItems(c.need("json"));
        if (items.size() != 1) {
            throw new Call.Failure("10001", "参数错误", "json must hold one course");
        }
        Curriculum cur = curricula.get(course.curriculumId);
        String oldName = course.courseName;
        applyCourse(items.get(0), course);
        if (!course.courseName.equals(oldName)) {
            course.courseId = null;
            course.courseId = courseIdFor(cur, course.courseName, Collections.<Curriculum.Course>emptyList());
        }
        course.updateTime = now();
        cur.updateTime = course.updateTime;
        return new JsonObject();
    }

    private JsonElement deleteCourse(Call c) {
        Account a = me(c);
        Curriculum.Course course = ownCourse(a, c.need("id"));
        Curriculum cur = curricula.get(course.curriculumId);
        cur.courses.remove(course);
        cur.updateTime = now();
        return new JsonObject();
    }

    private Curriculum.Course ownCourse(Account a, String id) {
        for (Curriculum cur : curricula(a.uuid)) {
            for (Curriculum.Course course : cur.courses) {
                if (course.id.equals(id)) {
                    return course;
                }
            }
        }
        throw new Call.Failure(NO_COURSE, "课程不存在", "no course " + id + " for this user");
    }

    private JsonElement getCourse(Call c) {
        Curriculum cur = ownCurriculum(c, c.need("curriculum_id"));
        JsonArray list = new JsonArray();
        for (Curriculum.Course course : cur.courses) {
            list.add(course.toJson());
        }
        JsonObject o = new JsonObject();
        o.add("course_list", list);
        return o;
    }

    /** Course names of all curricula that start with the given text. */
    private JsonElement recommendCourse(Call c) {
        me(c);
        String prefix = c.need("course_name");
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (Curriculum cur : curricula.values()) {
            for (Curriculum.Course course : cur.courses) {
                if (course.courseName.startsWith(prefix) && !seen.contains(course.courseName)) {
                    seen.add(course.courseName);
                    list.add(course.toJson());
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("course_list", list);
        return o;
    }

    private JsonElement curriculumByDate(Call c) {
        Account a = me(c);
        String date = c.need("date");
        Calendar day = date.matches("\\d{9,}") ? null : parseDay(date);
        long at = day != null ? day.getTimeInMillis() : parseLong(date, "date") * 1000;
        for (Curriculum cur : curricula(a.uuid)) {
            Calendar start = parseDay(cur.firstMonday);
            long from = start.getTimeInMillis();
            start.add(Calendar.DAY_OF_MONTH, 7 * cur.maxWeekCount);
            if (at >= from && at < start.getTimeInMillis()) {
                return cur.toJson();
            }
        }
        throw new Call.Failure(NO_COURSE, "该日期没有课程表", "no curriculum covers " + date);
    }

    private static JsonArray courseItems(String json) {
        JsonElement e;
        try {
            e = JsonParser.parseString(json);
        } catch (RuntimeException ex) {
            throw new Call.Failure("10001", "参数错误", "json is not JSON");
        }
        JsonArray items = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (e.isJsonObject()) {
            items.add(e);
        }
        for (JsonElement item : items) {
            if (!item.isJsonObject()) {
                throw new Call.Failure("10001", "参数错误", "json must hold course objects");
            }
        }
        return items;
    }

    /** Reads a course object (snake_case keys, camelCase accepted) into course; refuses a bad one. */
    private static void applyCourse(JsonElement e, Curriculum.Course course) {
        JsonObject o = e.getAsJsonObject();
        String name = text(o, course.courseName, "course_name", "courseName");
        if (name == null || name.trim().isEmpty()) {
            throw new Call.Failure("10001", "课程名不能为空", "course_name is empty");
        }
        int weekday = (int) number(o, course.weekday, "weekday");
        int start = (int) number(o, course.startSection, "start_section", "startSection");
        int end = (int) number(o, course.endSection, "end_section", "endSection");
        if (weekday < 1 || weekday > 7 || start < 1 || end < start) {
            throw new Call.Failure("10001", "时段错误", "need weekday 1-7 and 1 <= start_section <= end_section");
        }
        course.courseName = name;
        course.week = text(o, course.week, "week");
        course.weekday = weekday;
        course.startSection = start;
        course.endSection = end;
        course.place = text(o, course.place, "place");
        course.teacher = text(o, course.teacher, "teacher");
    }

    // =====================================================================================
    // helpers
    // =====================================================================================

    private static String text(JsonObject o, String def, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                JsonElement v = o.get(k);
                return v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
        }
        return def;
    }

    private static double number(JsonObject o, double def, String... keys) {
        for (String k : keys) {
            if (o.has(k) && o.get(k).isJsonPrimitive()) {
                try {
                    return Double.parseDouble(o.get(k).getAsString().trim());
                } catch (NumberFormatException e) {
                    throw new Call.Failure("10001", "参数错误", k + " is not a number");
                }
            }
        }
        return def;
    }

    private static long parseLong(String s, String name) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new Call.Failure("10001", "参数错误", name + " is not a number");
        }
    }

    /** yyyy/MM/dd or yyyy-MM-dd (not lenient), or null. */
    private static Calendar parseDay(String s) {
        SimpleDateFormat f = new SimpleDateFormat(s.contains("-") ? "yyyy-MM-dd" : "yyyy/MM/dd");
        f.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(s.trim()));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** The term that holds today: autumn from the first Monday on/after 1 Sep, spring from 1 Mar. */
    private void setDefaultCalendar() {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        Calendar start = Calendar.getInstance();
        start.clear();
        if (month >= Calendar.AUGUST) {
            start.set(now.get(Calendar.YEAR), Calendar.SEPTEMBER, 1);
        } else if (month == Calendar.JANUARY) {
            start.set(now.get(Calendar.YEAR) - 1, Calendar.SEPTEMBER, 1);
        } else {
            start.set(now.get(Calendar.YEAR), Calendar.MARCH, 1);
        }
        while (start.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        String[][] times = {{"08:00", "08:45"}, {"08:55", "09:40"}, {"10:00", "10:45"}, {"10:55", "11:40"},
                {"14:00", "14:45"}, {"14:55", "15:40"}, {"16:00", "16:45"}, {"16:55", "17:40"},
                {"19:00", "19:45"}, {"19:55", "20:40"}};
        JsonArray sections = new JsonArray();
        for (String[] t : times) {
            JsonArray pair = new JsonArray();
            pair.add(t[0]);
            pair.add(t[1]);
            sections.add(pair);
        }
        String name = (month >= Calendar.AUGUST || month == Calendar.JANUARY ? "秋季学期" : "春季学期");
        setCalendar(new SimpleDateFormat("yyyy/MM/dd").format(start.getTime()), 20, sections.toString(), name);
    }

    private KeyPair alipayKeys() throws Exception {
        if (alipayKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048, random);
            alipayKeys = g.generateKeyPair();
        }
        return alipayKeys;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    static String md5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] zip(Map<String, byte[]> content) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, byte[]> e : content.entrySet()) {
                    ZipEntry entry = new ZipEntry(e.getKey());
                    entry.setTime(0L);
                    z.putNextEntry(entry);
                    z.write(e.getValue());
                    z.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
