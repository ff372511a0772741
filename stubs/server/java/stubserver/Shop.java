/*
 * Part of the stand-in for the app's API server (see StubServer): the shop data it holds in memory
 * (accounts, stores, goods, categories, orders, franchise/trial applications, banners, floors,
 * purchase orders) and the business rules of the endpoints that read or change it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Not thread-safe: StubServer calls it while holding its monitor. */
final class Shop {

    /** A business failure: answered as an envelope with this code and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        Fail(String message) {
            this(500, message);
        }
    }

    static final int PAGE_SIZE = 20;
    static final long MINUTE = 60_000L, DAY = 86_400_000L;
    private static final List<String> BASE_STORE_KEYS = Arrays.asList("address", "areaCode", "businessType", "cityCode",
            "closeDate", "id", "latitude", "longitude", "openDate", "provinceCode", "storeCode", "storeName",
            "storePosPaymentAccount", "storeStatus", "storeType");
    /** Payment types the "移动支付" filter (sent as APP_MUTIl_MOBILE_PAY) stands for. */
    private static final List<String> MOBILE_PAY = Arrays.asList("MOBILE_PAY", "WECHAT_PAY", "ALI_PAY", "APP_WECHAT_PAY",
            "APP_ALI_PAY", "QQ_WALLET", "YI_PAY", "BAIDU_WALLET", "HEBAO_PAY");
    /** PaymentTypeEnum names and descriptions (the app shows payWay as text and looks its icon up by it). */
    private static final String[] PAY_DESC = {"UNKNOWN", "未知支付类型", "MULTI_PAY", "混合支付", "WECHAT_PAY", "微信",
            "ALI_PAY", "支付宝", "MOBILE_PAY", "移动支付", "CASH", "现金支付", "MEITUAN", "美团外卖", "ELEMA", "饿了么外卖",
            "BANK_CARD", "银行卡", "GROUP_BUY", "团购", "BAIDU_WALLET", "百度钱包", "YI_PAY", "翼支付", "QQ_WALLET", "QQ钱包",
            "WEIZHONG_PAY", "微众有折", "JINGDONG_PAY", "京东到家", "GONGHANG_PAY", "工行支付", "ICBC_WALLET", "银联钱包",
            "HEBAO_PAY", "移动和包", "STORE_DISCOUNT_PAY", "门店改价支付", "WECHAT_CODE", "微信收款码", "ALIPAY_CODE",
            "支付宝收款码", "APP_WECHAT_PAY", "APP-微信支付", "APP_ALI_PAY", "APP-支付宝支付"};

    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final JsonObject version;
    private final List<JsonObject> accounts, stores, joins, purchases, goods = new ArrayList<>(),
            catalogue = new ArrayList<>(), orders = new ArrayList<>(), banners = new ArrayList<>();
    private final JsonArray categoryTree = new JsonArray();
    private final Map<String, JsonObject> categories = new HashMap<>();
    private final JsonObject floors;
    private long nextId = 900_000;

    Shop(String json, String baseUrl) {
        JsonObject seed = JsonParser.parseString(json.replace("{base}", baseUrl)).getAsJsonObject();
        long now = System.currentTimeMillis();
        version = seed.getAsJsonObject("version");
        accounts = objs(seed.getAsJsonArray("accounts"));
        stores = objs(seed.getAsJsonArray("stores"));
        purchases = objs(seed.getAsJsonArray("purchases"));
        joins = objs(seed.getAsJsonArray("joins"));
        for (JsonObject j : joins) {
            long created = now - num(j, "daysAgo", 0) * DAY;
            j.remove("daysAgo");
            j.addProperty("createTime", fmt.format(created));
            String status = str(j, "applyStatus");
            if (!"PENDING".equals(status)) j.addProperty("acceptTime", fmt.format(created + DAY / 2));
            if ("REFUSED".equals(status) || "PASSED".equals(status)) j.addProperty("updateTime", fmt.format(created + DAY));
        }
        int sort = 0, id = 100;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject(), top = category(str(c, "code"), str(c, "name"), 1, "", -1, sort++, id++);
            JsonArray children = new JsonArray();
            for (JsonElement ch : c.getAsJsonArray("children")) {
                JsonArray a = ch.getAsJsonArray();
                children.add(category(a.get(0).getAsString(), a.get(1).getAsString(), 2, str(top, "categoryCode"),
                        (int) num(top, "id", 0), children.size(), id++));
            }
            top.add("children", children);
            categoryTree.add(top);
        }
        long goodsId = 4001;
        JsonObject t = seed.getAsJsonObject("goodsTemplate");
        for (int i = 1; i <= num(t, "count", 0); i++) {
            goods.add(goods(goodsId++, str(t, "storeCode"), str(t, "category"), String.format(str(t, "name"), i),
                    String.valueOf(num(t, "barcodeBase", 0) + i), str(t, "skuNoPrefix") + String.format("%03d", i),
                    str(t, "sellingPrice"), str(t, "buyingPrice")));
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonArray a = e.getAsJsonArray();
            JsonObject g = goods(goodsId++, a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString(),
                    a.get(3).getAsString(), a.get(4).getAsString(), a.get(5).getAsString(), a.get(6).getAsString());
            if (a.size() > 7) g.addProperty("skuImageUrl", a.get(7).getAsString());
            goods.add(g);
        }
        for (JsonElement e : seed.getAsJsonArray("catalogue")) {
            JsonArray a = e.getAsJsonArray();
            JsonObject g = goods(null, "", a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString(),
                    a.get(3).getAsString(), a.get(4).getAsString(), a.get(5).getAsString());
            catalogue.add(g);
        }
        long bannerId = 700, picId = 7100;
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            JsonArray pics = new JsonArray();
            for (JsonElement p : b.getAsJsonArray("pics")) {
                JsonArray a = p.getAsJsonArray();
                pics.add(obj("id", picId++, "displayOrder", pics.size(), "deleted", 0, "picUrl", a.get(0).getAsString(),
                        "picName", a.get(1).getAsString(), "carryContent", a.get(2).getAsString(), "contentType", a.get(3).getAsString()));
            }
            banners.add(obj("position", obj("bannerType", "APP", "code", str(b, "code"), "size", str(b, "size")),
                    "po", obj("miniBanner", obj("id", bannerId++, "bannerType", "APP", "bannerName", str(b, "name"),
                            "bannerStatus", "ENABLE", "cityScope", "ALL", "endTime", fmt.format(now + 365 * DAY),
                            "positionCode", str(b, "code"), "positionName", str(b, "name")), "miniBannerPics", pics)));
        }
        floors = seed.getAsJsonObject("floors");
        int index = 0;
        for (JsonElement e : seed.getAsJsonArray("orders")) orders.add(order(e.getAsJsonObject(), index++, now));
    }

    // ---------------------------------------------------------------- accounts and stores

    JsonObject accountByPhone(String phone) {
        for (JsonObject a : accounts) if (a.get("phone").getAsString().equals(phone)) return a;
        return null;
    }

    JsonObject accountById(long id) {
        for (JsonObject a : accounts) if (num(a, "id", 0) == id) return a;
        return null;
    }

    /** The account of a phone that logged in with a right code; a new phone is registered. */
    JsonObject loginAccount(String phone) {
        JsonObject a = accountByPhone(phone);
        if (a == null) {
            a = obj("id", ++nextId, "name", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "phone", phone,
                    "clerkType", "OWNER", "deleted", "N", "headUrl", "");
            accounts.add(a);
        }
        return a;
    }

    /** User JSON (with storeCount) of an account. */
    JsonObject user(JsonObject account) {
        JsonObject u = account.deepCopy();
        u.addProperty("storeCount", storesOf(num(account, "id", 0)).size());
        return u;
    }

    List<JsonObject> storesOf(long accountId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : stores) if (num(s, "accountId", 0) == accountId) list.add(s);
        return list;
    }

    JsonObject store(String storeCode) {
        for (JsonObject s : stores) if (s.get("storeCode").getAsString().equals(storeCode)) return s;
        return null;
    }

    /** UserStoreResp of a phone; miniAccount is absent for an unknown phone. */
    JsonObject accountStores(String phone, String token) {
        JsonObject a = accountByPhone(phone), join = null;
        JsonArray miniStores = new JsonArray();
        if (a != null) {
            for (JsonObject s : storesOf(num(a, "id", 0))) miniStores.add(miniStore(s));
            if (a.has("applyJoinId")) join = join(num(a, "applyJoinId", 0));
        }
        return obj("miniStores", miniStores, "token", token, "miniAccount", a == null ? null : user(a),
                "joinStore", join == null ? null : join.deepCopy());
    }

    JsonArray storesByPhone(String phone) {
        JsonArray list = new JsonArray();
        JsonObject a = accountByPhone(phone);
        if (a != null) for (JsonObject s : storesOf(num(a, "id", 0))) list.add(baseStore(s));
        return list;
    }

    void updateAccount(JsonObject p) {
        JsonObject a = accountById(num(p, "id", -1));
        if (a == null) throw new Fail("账号不存在");
        for (String k : new String[]{"headUrl", "name"}) if (str(p, k) != null) a.addProperty(k, str(p, k));
    }

    JsonArray purchaseOrders(String storeCode) {
        JsonArray list = new JsonArray();
        for (JsonObject o : purchases) {
            if (o.get("storeCode").getAsString().equals(storeCode)) {
                list.add(obj("id", num(o, "id", 0), "code", str(o, "code"), "purchaseStatus", str(o, "purchaseStatus")));
            }
        }
        return list;
    }

    private JsonObject baseStore(JsonObject s) {
        JsonObject b = new JsonObject();
        for (String k : BASE_STORE_KEYS) if (s.has(k)) b.add(k, s.get(k));
        return b;
    }

    /** MiniStore JSON: purchase order, incomes, base store, trial days, franchise application. */
    private JsonObject miniStore(JsonObject s) {
        JsonObject m = obj("store", baseStore(s));
        addExtras(m, s);
        return m;
    }

    /** Store JSON: the base store fields plus the MiniStore extras, flat. */
    private JsonObject flatStore(JsonObject s) {
        JsonObject m = baseStore(s);
        addExtras(m, s);
        return m;
    }

    private void addExtras(JsonObject m, JsonObject s) {
        String code = str(s, "storeCode");
        for (JsonObject o : purchases) {
            if (o.get("storeCode").getAsString().equals(code)) {
                m.add("purchaseResp", obj("code", str(o, "code"), "id", num(o, "id", 0), "purchaseStatus",
                        str(o, "purchaseStatus"), "storeCode", code));
                break;
            }
        }
        long now = System.currentTimeMillis();
        m.add("orderResp", obj("calendar", fmt.format(now).substring(0, 10), "labelName", "营业额",
                "monthTotalAmount", income(code, monthStart(now), now + DAY), "storeCode", code,
                "totalAmount", income(code, dayStart(now), dayStart(now) + DAY)));
        m.addProperty("trialRemainingDays", num(s, "trialRemainingDays", -1));
        for (JsonObject j : joins) {
            if (code.equals(str(j, "storeCode"))) {
                m.add("joinStoreItem", obj("applyStatus", str(j, "applyStatus"), "joinStoreId", num(j, "id", 0)));
            }
        }
    }

    // ---------------------------------------------------------------- franchise and trial applications

    private JsonObject join(long id) {
        for (JsonObject j : joins) if (num(j, "id", 0) == id) return j;
        return null;
    }

    JsonObject applyJoin(JsonObject p) {
        JsonObject s = store(str(p, "storeCode")), a = accountById(num(p, "accountId", -1));
        if (a == null || s == null || num(s, "accountId", 0) != num(a, "id", 0)) throw new Fail("门店不存在");
        for (JsonObject j : joins) if (str(s, "storeCode").equals(str(j, "storeCode"))) throw new Fail("该门店已提交过加盟申请");
        long id = ++nextId;
        joins.add(obj("id", id, "accountId", num(a, "id", 0), "storeCode", str(s, "storeCode"), "name", str(a, "name"),
                "phone", str(a, "phone"), "applyStatus", "PENDING", "createTime", fmt.format(System.currentTimeMillis())));
        return obj("id", id);
    }

    JsonObject joinDetail(JsonObject p) {
        JsonObject j = join(num(p, "id", -1));
        if (j == null) throw new Fail("申请不存在");
        JsonObject s = j.has("storeCode") ? store(str(j, "storeCode")) : null;
        return obj("miniStore", s == null ? null : flatStore(s), "joinStore", j.deepCopy());
    }

    /** New trial application (id absent) or an edit of a pending one. */
    void saveApplication(JsonObject p, Long tokenAccountId) {
        // the app's JoinStore may name the flags isShop/isCash or shop/cash: keep both spellings
        for (String k : new String[]{"Shop", "Cash"}) {
            String lower = k.toLowerCase();
            if (p.has(lower) && !p.has("is" + k)) p.add("is" + k, p.get(lower));
            if (p.has("is" + k) && !p.has(lower)) p.add(lower, p.get("is" + k));
        }
        long id = num(p, "id", 0);
        if (id > 0) {
            JsonObject j = join(id);
            if (j == null) throw new Fail("申请不存在");
            if (!"PENDING".equals(str(j, "applyStatus"))) throw new Fail("当前状态不可修改");
            for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                if (!Arrays.asList("id", "accountId", "storeCode", "applyStatus", "createTime", "acceptTime", "updateTime",
                        "auditReason").contains(e.getKey())) j.add(e.getKey(), e.getValue());
            }
            return;
        }
        JsonObject a = accountById(num(p, "accountId", -1));
        if (a == null && tokenAccountId != null) a = accountById(tokenAccountId);
        if (a == null) a = accountByPhone(str(p, "phone"));
        if (a == null) throw new Fail("账号不存在");
        JsonObject j = p.deepCopy();
        for (String k : new String[]{"storeCode", "acceptTime", "updateTime", "auditReason"}) j.remove(k);
        id = ++nextId;
        j.addProperty("id", id);
        j.addProperty("accountId", num(a, "id", 0));
        j.addProperty("applyStatus", "PENDING");
        j.addProperty("createTime", fmt.format(System.currentTimeMillis()));
        joins.add(j);
        a.addProperty("applyJoinId", id);
    }

    // ---------------------------------------------------------------- goods

    private JsonObject category(String code, String name, int level, String parentCode, int parentId, int sort, int id) {
        JsonObject c = obj("id", id, "sort", sort, "categoryCode", code, "level", level, "categoryName", name,
                "imageUrl", "", "parentCode", parentCode, "parentId", parentId, "children", new JsonArray());
        categories.put(code, c);
        return c;
    }

    private JsonObject goods(Long id, String storeCode, String category, String name, String barcode, String skuNo,
                             String selling, String buying) {
        JsonObject c = categories.get(category);
        return obj("id", id, "storeCode", storeCode, "cityCode", "4201", "miniCategoryCode", category,
                "miniCategoryName", c == null ? "" : str(c, "categoryName"), "skuName", name, "skuBarcode", barcode,
                "storeBarcode", "", "skuNo", skuNo, "skuType", "NORMAL", "skuImageUrl", "",
                "sellingPrice", new BigDecimal(selling), "buyingPrice", new BigDecimal(buying));
    }

    JsonArray categoryTree() {
        return categoryTree;
    }

    JsonObject searchGoods(JsonObject p) {
        String store = str(p, "storeCode"), cat = str(p, "miniCategoryCode"), name = str(p, "skuName");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : goods) {
            JsonObject c = categories.get(str(g, "miniCategoryCode"));
            if (!empty(store) && !store.equals(str(g, "storeCode"))) continue;
            if (!empty(cat) && !cat.equals(str(g, "miniCategoryCode")) && (c == null || !cat.equals(str(c, "parentCode")))) continue;
            if (!empty(name) && !str(g, "skuName").toLowerCase().contains(name.trim().toLowerCase())) continue;
            found.add(g);
        }
        found.sort(Comparator.comparingLong((JsonObject g) -> num(g, "id", 0)).reversed());
        return page(found, p, "skuList");
    }

    JsonObject goodsDetail(JsonObject p) {
        return findGoods(num(p, "id", -1));
    }

    private JsonObject findGoods(long id) {
        for (JsonObject g : goods) if (num(g, "id", 0) == id) return g;
        throw new Fail("商品不存在");
    }

    /** A catalogue product for the barcode, or a Goods whose skuNo is "" when the barcode is unknown. */
    JsonObject goodsByBarcode(JsonObject p) {
        String code = str(p, "skuBarcode") == null ? "" : str(p, "skuBarcode").trim();
        for (JsonObject g : catalogue) {
            if (str(g, "skuBarcode").equals(code)) {
                JsonObject r = g.deepCopy();
                r.remove("id");
                r.addProperty("storeCode", str(p, "storeCode") == null ? "" : str(p, "storeCode"));
                if (str(p, "cityCode") != null) r.addProperty("cityCode", str(p, "cityCode"));
                return r;
            }
        }
        return obj("skuNo", "", "skuBarcode", code, "skuName", "", "miniCategoryCode", "", "miniCategoryName", "",
                "storeCode", str(p, "storeCode") == null ? "" : str(p, "storeCode"));
    }

    void saveGoods(JsonObject g) {
        JsonObject c = categories.get(str(g, "miniCategoryCode"));
        if (c != null) g.addProperty("miniCategoryName", str(c, "categoryName"));
        if (num(g, "id", 0) == 0) {
            long id = ++nextId;
            g.addProperty("id", id);
            if (empty(str(g, "skuNo"))) g.addProperty("skuNo", "S" + id);
            for (String k : new String[]{"skuName", "storeCode", "miniCategoryCode", "miniCategoryName"}) {
                if (str(g, k) == null) g.addProperty(k, "");
            }
            goods.add(g);
        } else {
            JsonObject old = findGoods(num(g, "id", 0));
            for (Map.Entry<String, JsonElement> e : g.entrySet()) if (!e.getValue().isJsonNull()) old.add(e.getKey(), e.getValue());
        }
    }

    void removeGoods(JsonObject p) {
        goods.remove(findGoods(num(p, "id", -1)));
    }

    // ---------------------------------------------------------------- banners, floors

    JsonArray banners() {
        JsonArray list = new JsonArray();
        banners.forEach(list::add);
        return list;
    }

    JsonObject floors() {
        return floors;
    }

    // ---------------------------------------------------------------- orders

    /** Builds an order record from its seed: amounts, per-item discount shares, payments, seeded refunds. */
    private JsonObject order(JsonObject sd, int index, long now) {
        long time;
        if (sd.has("daysAgo")) {
            String[] hm = str(sd, "at").split(":");
            time = dayStart(now - num(sd, "daysAgo", 0) * DAY) + Long.parseLong(hm[0]) * 60 * MINUTE + Long.parseLong(hm[1]) * MINUTE;
        } else {
            time = Math.min(now, Math.max(now - num(sd, "minutesAgo", 0) * MINUTE, dayStart(now) + index * 1000L));
        }
        JsonObject o = obj("orderNo", str(sd, "orderNo"), "storeCode", str(sd, "storeCode"), "time", time,
                "tradeType", str(sd, "tradeType"), "status", str(sd, "status"), "refunds", new JsonArray());
        BigDecimal total = BigDecimal.ZERO, discount = BigDecimal.ZERO, storeDiscount = dec(sd, "storeDiscountAmount");
        JsonArray items = new JsonArray();
        for (JsonElement e : sd.getAsJsonArray("items")) {
            JsonArray a = e.getAsJsonArray();
            BigDecimal price = new BigDecimal(a.get(4).getAsString());
            int count = a.get(5).getAsInt();
            total = total.add(price.multiply(BigDecimal.valueOf(count)));
            items.add(obj("detailSeq", items.size() + 1, "skuNo", a.get(0).getAsString(), "skuName", a.get(1).getAsString(),
                    "barcode", a.get(2).getAsString(), "unit", a.get(3).getAsString(), "salePrice", price, "skuCount", count,
                    "refundCount", 0, "refundAmount", BigDecimal.ZERO));
        }
        for (String k : new String[]{"promotions", "coupons"}) {
            JsonArray list = sd.has(k) ? sd.getAsJsonArray(k) : new JsonArray();
            for (JsonElement e : list) {
                BigDecimal d = dec(e.getAsJsonObject(), "discountAmount");
                e.getAsJsonObject().addProperty("discountAmount", d);
                discount = discount.add(d);
            }
            o.add(k, list);
        }
        BigDecimal allDiscount = discount.add(storeDiscount);
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            BigDecimal price = dec(it, "salePrice"), count = BigDecimal.valueOf(num(it, "skuCount", 0));
            BigDecimal avg = total.signum() == 0 ? BigDecimal.ZERO
                    : allDiscount.multiply(price).divide(total, 2, RoundingMode.HALF_UP);
            it.addProperty("averageDiscountAmount", avg);
            it.addProperty("factAmount", price.subtract(avg).multiply(count).setScale(2, RoundingMode.HALF_UP));
        }
        BigDecimal actual = total.subtract(allDiscount);
        o.add("items", items);
        o.addProperty("total", total.setScale(2, RoundingMode.HALF_UP));
        o.addProperty("discountAmount", discount.setScale(2, RoundingMode.HALF_UP));
        o.addProperty("storeDiscountAmount", storeDiscount.setScale(2, RoundingMode.HALF_UP));
        o.addProperty("actual", actual.setScale(2, RoundingMode.HALF_UP));
        JsonArray payments = new JsonArray();
        if (paid(o)) {
            if (sd.has("payments")) {
                for (JsonElement e : sd.getAsJsonArray("payments")) {
                    JsonArray a = e.getAsJsonArray();
                    payments.add(obj("tradeType", a.get(0).getAsString(), "amount", new BigDecimal(a.get(1).getAsString())));
                }
            } else {
                payments.add(obj("tradeType", str(o, "tradeType"), "amount", actual));
            }
        }
        o.add("payments", payments);
        long refundTime = Math.min(now, time + 10 * MINUTE);
        if (sd.has("refund") && sd.get("refund").isJsonPrimitive()) {
            refundAll(o, refundTime);
        } else if (sd.has("refund")) {
            JsonArray skus = new JsonArray();
            for (JsonElement e : sd.getAsJsonArray("refund")) {
                skus.add(obj("detailSeq", e.getAsJsonArray().get(0).getAsInt(), "skuCount", e.getAsJsonArray().get(1).getAsInt()));
            }
            refundPart(o, skus, refundTime);
        }
        return o;
    }

    private static boolean paid(JsonObject o) {
        return Arrays.asList("DONE", "PART_REFUND", "ALL_REFUND").contains(str(o, "status"));
    }

    private JsonObject order(String orderNo) {
        for (JsonObject o : orders) if (str(o, "orderNo").equals(orderNo)) return o;
        throw new Fail("订单不存在");
    }

    private static BigDecimal refunded(JsonObject o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement r : o.getAsJsonArray("refunds")) sum = sum.add(dec(r.getAsJsonObject(), "amount"));
        return sum;
    }

    /** What the store keeps of an order: paid and not refunded. */
    private static BigDecimal kept(JsonObject o) {
        return paid(o) ? dec(o, "actual").subtract(refunded(o)) : BigDecimal.ZERO;
    }

    private boolean refundable(JsonObject o) {
        return (dayStart(System.currentTimeMillis()) - dayStart(num(o, "time", 0)) + DAY / 2) / DAY <= 7;
    }

    private boolean allRefundAllowed(JsonObject o) {
        return "DONE".equals(str(o, "status")) && refundable(o) && o.getAsJsonArray("refunds").size() == 0;
    }

    private boolean partRefundAllowed(JsonObject o) {
        if (!Arrays.asList("DONE", "PART_REFUND").contains(str(o, "status")) || !refundable(o)) return false;
        if (dec(o, "storeDiscountAmount").signum() != 0 || "MULTI_PAY".equals(str(o, "tradeType"))) return false;
        for (JsonElement e : o.getAsJsonArray("items")) if (num(e.getAsJsonObject(), "refundCount", 0) == 0) return true;
        return false;
    }

    private static String payDesc(String name) {
        for (int i = 0; i < PAY_DESC.length; i += 2) if (PAY_DESC[i].equals(name)) return PAY_DESC[i + 1];
        return name;
    }

    JsonObject orderList(JsonObject p) {
        String store = str(p, "storeCode");
        List<String> statuses = strings(p, "orderStatusList"), types = strings(p, "orderTradeTypeList");
        long from = time(str(p, "startTime"), Long.MIN_VALUE), to = time(str(p, "endTime"), Long.MAX_VALUE);
        if (types.contains("APP_MUTIl_MOBILE_PAY")) types.addAll(MOBILE_PAY);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders) {
            long t = num(o, "time", 0);
            if (!empty(store) && !store.equals(str(o, "storeCode")) || t < from || t > to) continue;
            if (!statuses.isEmpty() && !statuses.contains(str(o, "status"))) continue;
            if (!types.isEmpty() && !types.contains(str(o, "tradeType"))) continue;
            found.add(o);
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> num(o, "time", 0)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : found) {
            rows.add(obj("orderNo", str(o, "orderNo"), "orderCreateTime", fmt.format(num(o, "time", 0)),
                    "orderAmount", dec(o, "actual"), "orderStatus", str(o, "status"), "tradeTypes", str(o, "tradeType")));
        }
        return page(rows, p, "appOrderList");
    }

    JsonObject orderDetail(String orderNo) {
        JsonObject o = order(orderNo);
        BigDecimal refunded = refunded(o);
        int skuCount = 0, refundCount = 0;
        JsonArray details = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject().deepCopy();
            long n = num(it, "skuCount", 0), r = num(it, "refundCount", 0);
            skuCount += n;
            refundCount += r;
            it.addProperty("refundStatus", r == 0 ? "" : r == n ? "F" : "P");
            details.add(it);
        }
        JsonArray payInfo = new JsonArray();
        long paymentId = Long.parseLong(str(o, "orderNo")) * 10;
        for (JsonElement e : o.getAsJsonArray("payments")) {
            JsonObject pm = e.getAsJsonObject();
            payInfo.add(obj("paymentId", ++paymentId, "tradeAmount", dec(pm, "amount"), "paymentType", "PAY",
                    "tradeType", str(pm, "tradeType")));
        }
        String status = str(o, "status");
        BigDecimal discount = dec(o, "discountAmount"), storeDiscount = dec(o, "storeDiscountAmount");
        return obj("allRefundBtnFlag", allRefundAllowed(o), "partRefundBtnFlag", partRefundAllowed(o),
                "actualPaidAmount", paid(o) ? dec(o, "actual") : BigDecimal.ZERO, "createTime", fmt.format(num(o, "time", 0)),
                "discountAmount", discount, "orderActualAmount", dec(o, "actual"), "orderNo", str(o, "orderNo"),
                "orderStatus", status, "orderTotalAmount", dec(o, "total"), "payWay", payDesc(str(o, "tradeType")),
                "refundStatus", "ALL_REFUND".equals(status) ? "F" : refunded.signum() > 0 ? "P" : "W",
                "refundedAmount", refunded, "showStatus", status, "storeDiscountAmount", storeDiscount,
                "showDiscountAmount", discount.add(storeDiscount),
                "detailInfo", obj("detailList", details, "skuTotalAmount", dec(o, "total"), "totalRefundCount", refundCount,
                        "totalSkuCount", skuCount),
                "coupons", o.get("coupons"), "promotions", o.get("promotions"), "payInfoList", payInfo);
    }

    void wholeRefund(JsonObject p) {
        JsonObject o = order(str(p, "orderNo"));
        if (!allRefundAllowed(o)) throw new Fail("该订单不可全部退款");
        refundAll(o, System.currentTimeMillis());
    }

    void partRefund(JsonObject p) {
        JsonObject o = order(str(p, "orderNo"));
        if (!partRefundAllowed(o)) throw new Fail("该订单不可部分退款");
        JsonArray skus = p.has("skus") && p.get("skus").isJsonArray() ? p.getAsJsonArray("skus") : new JsonArray();
        if (skus.size() == 0) throw new Fail("请选择退款商品");
        for (JsonElement e : skus) {
            JsonObject s = e.getAsJsonObject(), it = item(o, s);
            long count = num(s, "skuCount", 0);
            if (num(it, "refundCount", 0) > 0) throw new Fail("商品" + str(it, "skuName") + "已退过款");
            if (count <= 0 || count > num(it, "skuCount", 0)) throw new Fail("退款数量错误");
        }
        refundPart(o, skus, System.currentTimeMillis());
    }

    private static JsonObject item(JsonObject o, JsonObject sku) {
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (num(it, "detailSeq", 0) == num(sku, "detailSeq", -1)
                    && (empty(str(sku, "skuNo")) || str(sku, "skuNo").equals(str(it, "skuNo")))) return it;
        }
        throw new Fail("订单中没有该商品");
    }

    private void refundAll(JsonObject o, long time) {
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            it.addProperty("refundCount", num(it, "skuCount", 0));
            it.add("refundAmount", it.get("factAmount"));
        }
        o.getAsJsonArray("refunds").add(obj("time", time, "amount", dec(o, "actual").subtract(refunded(o))));
        o.addProperty("status", "ALL_REFUND");
    }

    private void refundPart(JsonObject o, JsonArray skus, long time) {
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement e : skus) {
            JsonObject s = e.getAsJsonObject(), it = item(o, s);
            long count = num(s, "skuCount", 0);
            BigDecimal sum = count == num(it, "skuCount", 0) ? dec(it, "factAmount")
                    : dec(it, "salePrice").subtract(dec(it, "averageDiscountAmount")).setScale(2, RoundingMode.HALF_DOWN)
                    .multiply(BigDecimal.valueOf(count));
            it.addProperty("refundCount", count);
            it.addProperty("refundAmount", sum);
            amount = amount.add(sum);
        }
        o.getAsJsonArray("refunds").add(obj("time", time, "amount", amount));
        boolean all = true;
        for (JsonElement e : o.getAsJsonArray("items")) {
            all &= num(e.getAsJsonObject(), "refundCount", 0) == num(e.getAsJsonObject(), "skuCount", 0);
        }
        o.addProperty("status", all ? "ALL_REFUND" : "PART_REFUND");
    }

    /** Today's figures of a store, as the app's order list header defines them. */
    JsonObject todayData(String storeCode) {
        long start = dayStart(System.currentTimeMillis()), end = start + DAY;
        BigDecimal amount = BigDecimal.ZERO, refund = BigDecimal.ZERO, actual = BigDecimal.ZERO;
        int count = 0;
        for (JsonObject o : orders) {
            if (!str(o, "storeCode").equals(storeCode)) continue;
            long t = num(o, "time", 0);
            if (t >= start && t < end) {
                count++;
                if (paid(o)) amount = amount.add(dec(o, "actual"));
                actual = actual.add(kept(o));
            }
            for (JsonElement r : o.getAsJsonArray("refunds")) {
                long rt = num(r.getAsJsonObject(), "time", 0);
                if (rt >= start && rt < end) refund = refund.add(dec(r.getAsJsonObject(), "amount"));
            }
        }
        return obj("todayActualAmount", actual, "todayOrderAmount", amount, "todayRefundAmount", refund, "todayOrderCount", count);
    }

    private BigDecimal income(String storeCode, long from, long to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            long t = num(o, "time", 0);
            if (str(o, "storeCode").equals(storeCode) && t >= from && t < to) sum = sum.add(kept(o));
        }
        return sum;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject page(List<JsonObject> all, JsonObject p, String listKey) {
        JsonObject pr = p.has("pageRequest") && p.get("pageRequest").isJsonObject() ? p.getAsJsonObject("pageRequest") : null;
        int start = (int) Math.max(0, num(pr, "start", 0)), size = (int) num(pr, "pageSize", PAGE_SIZE);
        if (size <= 0) size = PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + size); i++) list.add(all.get(i));
        return obj(listKey, list, "pageResponse", obj("total", all.size(), "start", start, "pageSize", size));
    }

    private long time(String s, long otherwise) {
        if (empty(s)) return otherwise;
        try {
            return fmt.parse(s.trim()).getTime();
        } catch (ParseException e) {
            throw new Fail("时间格式错误: " + s);
        }
    }

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long monthStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(t));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        if (a != null) for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> list = new ArrayList<>();
        if (o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) list.add(e.getAsString());
        return list;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String k, long otherwise) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) return otherwise;
        try {
            return e.getAsBigDecimal().longValue();
        } catch (NumberFormatException ex) {
            return otherwise;
        }
    }

    static BigDecimal dec(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? BigDecimal.ZERO : e.getAsBigDecimal();
    }

    /** JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof String) o.addProperty(k, (String) v);
            else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        }
        return o;
    }
}
