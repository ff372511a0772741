/*
 * Stand-in for the app's servers, for tests and local runs: the API server (api_host: SMS login,
 * tokens, accounts and stores, goods, categories, banners, floors, orders and refunds, franchise and
 * trial applications, event tracking), the version service (dapeng_host,
 * POST /api/appVersion/getMaxUpdateVersion.html, plus the APK download it points at) and the image
 * store (image_host: PUT /image/<key> stores the bytes, GET /image/<key> serves them back).
 * Built on the JDK's com.sun.net.httpserver and Gson only; binds 127.0.0.1; all state is in memory
 * and is loaded afresh from the seed file (data.json) on every start().
 * API replies are HTTP 200 with {"code":Int,"message":String,"data":T} (200 success, 401 token
 * invalid, 403 permission denied, 500 other failures).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Default seed file, relative to the working directory (the project root in Maven runs). */
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    /** Paths the app sends without a token header (checked by "contains", as the app does). */
    private static final String[] NO_TOKEN = {"/getMaxUpdateVersion", "/stores/stores/open/sendCode",
            "/stores/stores/open/loginByAPP", "open/getAccountStoreByPhone", "open/generateTokenByCustom",
            "track/receiver/receive.do"};
    /** A 1x1 grey PNG, served for seed images ("seed/..." keys) nobody has stored. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGM4AQAAygDJmcpdfgAAAABJRU5ErkJggg==");
    /** What /download/app.apk serves: bytes only, not an installable package. */
    private static final byte[] APK = "stub apk: not an installable package\n".getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    private final ExecutorService pool;
    private final Shop shop;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, String> imageTypes = new ConcurrentHashMap<>();
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    private volatile String newestVersion;

    private StubServer(int port, String dataPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        shop = new Shop(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8), baseUrl());
        newestVersion = Shop.str(shop.version, "currentVersion");
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the seed data of {@link #DEFAULT_DATA}. */
    public static StubServer start(int port) {
        return start(port, DEFAULT_DATA);
    }

    public static StubServer start(int port, String dataPath) {
        try {
            return new StubServer(port, dataPath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to a phone (null if none is pending). */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Every tracking event received so far, as its form fields. */
    public List<Map<String, String>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Forgets every issued token, so the next call with a token gets code 401. */
    public void expireTokens() {
        tokens.clear();
    }

    /** The account ("accountId", 0 for a guest) and store ("storeCode") a live token was issued for. */
    public JsonObject tokenOwner(String token) {
        return tokens.get(token);
    }

    /** The newest app version the version service knows, e.g. "1.5.0.1". */
    public void setNewestVersion(String version) {
        newestVersion = version;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Stub server listening on " + server.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/image/") && path.length() > 7) {
                image(ex, method, path.substring(7), body);
            } else if (path.equals("/download/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
            } else if (path.equals("/api/appVersion/getMaxUpdateVersion.html")) {
                send(ex, 200, "application/json; charset=utf-8", version(form(body)).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/track/receiver/receive.do")) {
                events.add(form(body));
                json(ex, envelope(200, "success", null));
            } else {
                api(ex, path, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void image(HttpExchange ex, String method, String key, byte[] body) throws IOException {
        if (method.equals("PUT") || method.equals("POST")) {
            images.put(key, body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            imageTypes.put(key, type == null ? "application/octet-stream" : type);
            send(ex, 200, "text/plain", new byte[0]);
        } else if (images.containsKey(key)) {
            send(ex, 200, imageTypes.get(key), images.get(key));
        } else if (key.startsWith("seed/")) {
            send(ex, 200, "image/png", PNG);
        } else {
            send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** DaPengResponse: success holds a NewApp only when the held version is newer than the sent one. */
    private String version(Map<String, String> f) {
        JsonObject r = Shop.obj("responseCode", "0000", "responseMsg", "成功", "status", "SUCCESS");
        String newest = newestVersion;
        if (Shop.str(shop.version, "appValue").equals(f.get("appValue")) && compare(newest, f.get("version")) > 0) {
            r.add("success", Shop.obj("currentVersion", newest, "downUrl", baseUrl() + "download/app.apk",
                    "updateContent", Shop.str(shop.version, "updateContent")));
        }
        return gson.toJson(r);
    }

    private static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void api(HttpExchange ex, String path, byte[] body) throws IOException {
        JsonObject token = null;
        if (!exempt(path)) {
            String h = ex.getRequestHeaders().getFirst("token");
            h = h == null ? "" : h.trim();
            if (h.startsWith("Bearer ")) h = h.substring(7).trim();
            token = h.isEmpty() ? null : tokens.get(h);
            if (token == null) {
                json(ex, envelope(401, "token无效或已过期，请重新登录", null));
                return;
            }
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        JsonObject p = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String reply;
        int status = 200;
        synchronized (shop) {
            try {
                reply = envelope(200, "success", route(path, p, query, token));
            } catch (Shop.Fail f) {
                reply = envelope(f.code, f.getMessage(), null);
                if (f.code == 404) status = 404;
            }
        }
        send(ex, status, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean exempt(String path) {
        for (String s : NO_TOKEN) if (path.contains(s)) return true;
        return false;
    }

    private JsonElement route(String path, JsonObject p, Map<String, String> query, JsonObject token) {
        String phone = Shop.str(p, "phone");
        switch (path) {
            case "/stores/stores/open/sendCode":
                if (phone == null || !phone.trim().matches("1\\d{10}")) throw new Shop.Fail("请输入正确的手机号");
                String code;
                do { // a resent code differs from the one it replaces
                    code = String.format("%04d", random.nextInt(10_000));
                } while (code.equals(codes.get(phone.trim())));
                codes.put(phone.trim(), code);
                System.out.println("SMS to " + phone.trim() + ": " + code);
                return null;
            case "/stores/stores/open/loginByAPP": {
                String expected = phone == null ? null : codes.get(phone.trim());
                if (expected == null || !expected.equals(Shop.str(p, "code"))) throw new Shop.Fail("验证码错误");
                codes.remove(phone.trim());
                JsonObject account = shop.loginAccount(phone.trim());
                return Shop.obj("token", issue(Shop.num(account, "id", 0), null), "miniAccount", shop.user(account));
            }
            case "/stores/stores/open/getAccountStoreByPhoneNew": {
                JsonObject account = shop.accountByPhone(phone);
                String t = account == null ? "" : issue(Shop.num(account, "id", 0), null);
                return shop.accountStores(phone, t);
            }
            case "/stores/stores/open/generateTokenByCustom":
                return Shop.obj("token", tokenFor(p));
            case "/stores/stores/open/getMiniStoreByPhone":
                return shop.storesByPhone(phone);
            case "/stores/stores/open/updateAccountById":
                shop.updateAccount(p);
                return null;
            case "/purchase/store/listPurchaseOrderForAppHome":
                return shop.purchaseOrders(Shop.str(p, "storeCode"));
            case "/stores/stores/manager/applyJoin":
                return shop.applyJoin(p);
            case "/stores/stores/manager/joinStoreDetail":
                return shop.joinDetail(p);
            case "/stores/stores/manager/saveOrUpdateApplyTrialOrJoin":
                long accountId = Shop.num(token, "accountId", 0);
                shop.saveApplication(p, accountId > 0 ? accountId : null);
                return null;
            case "/goods/mini-goods/manager/getStoreMiniSkuDetail":
                return shop.goodsDetail(p);
            case "/goods/mini-goods/manager/getStoreMiniSkuByBarcode":
                return shop.goodsByBarcode(p);
            case "/goods/mini-goods/manager/saveStoreMiniSku":
                shop.saveGoods(p);
                return null;
            case "/goods/mini-goods/manager/searchStoreMiniSku":
                return shop.searchGoods(p);
            case "/goods/mini-goods/manager/removeStoreMiniSku":
                shop.removeGoods(p);
                return null;
            case "/outward/miniCate/listAdminFrontCategoryTree":
                return shop.categoryTree();
            case "/stores/banner/open/listBannerByBannerType":
                return shop.banners();
            case "/outward/outward/FloorArea/getFloorAreaData":
                return shop.floors();
            case "/order/queryAppOrderList":
                return shop.orderList(p);
            case "/order/orderDetail/querySaleOrderDetail":
                return shop.orderDetail(query.get("orderNo"));
            case "/order/orderRefund/partRefundNew":
                shop.partRefund(p);
                return new com.google.gson.JsonArray();
            case "/order/orderRefund/wholeRefund":
                shop.wholeRefund(p);
                return new com.google.gson.JsonArray();
            case "/order/queryAppTodayOrderData":
                return shop.todayData(Shop.str(p, "storeCode"));
            default:
                throw new Shop.Fail(404, "接口不存在: " + path);
        }
    }

    /** TokenParam{accountId?, storeCode?}: no account = guest token; else the account's (and store's) token. */
    private String tokenFor(JsonObject p) {
        long accountId = Shop.num(p, "accountId", 0);
        String storeCode = Shop.str(p, "storeCode");
        if (accountId <= 0) return issue(0, null);
        JsonObject account = shop.accountById(accountId);
        if (account == null) throw new Shop.Fail("账号不存在");
        if (Shop.empty(storeCode)) return issue(accountId, null);
        JsonObject store = shop.store(storeCode);
        if (store == null || Shop.num(store, "accountId", 0) != accountId) throw new Shop.Fail("门店不存在");
        return issue(accountId, storeCode);
    }

    private String issue(long accountId, String storeCode) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder("tk");
        for (byte x : b) t.append(String.format("%02x", x));
        tokens.put(t.toString(), Shop.obj("accountId", accountId, "storeCode", storeCode));
        return t.toString();
    }

    private String envelope(int code, String message, JsonElement data) {
        return "{\"code\":" + code + ",\"message\":" + gson.toJson(message) + ",\"data\":"
                + (data == null ? "null" : gson.toJson(data)) + "}";
    }

    private static Map<String, String> form(byte[] body) {
        return query(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void json(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }
}
