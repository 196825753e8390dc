// Stands in for the shop's backend (the REST API of network/BravevoCoreWS.kt): the in-memory state
// seeded from catalogue.json (catalogue, regions, content, accounts, addresses, favourites, loyalty).
package backend;

import backend.BackendServer.Req;
import backend.Json.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Holds the whole backend state in memory, so it lasts only as long as this object. At
 * construction the /catalogue.json resource is parsed and indexed into products, categories and
 * shops, and its region tree is flattened into places keyed by id with a parent link. Accounts,
 * login tokens, orders and logged messages then accumulate in maps and lists. Handlers take the
 * body and the signed-in account from Req, throw Fail with a Turkish message to reject input, and
 * return trees built with Json. Best sellers, loyalty spend and gift progress are recomputed from
 * the orders list on every call, and cancelled orders are skipped.
 */
final class Shop {

    static final class Account {
        String id, password, phoneCode;
        JsonObject profile;
        final Set<String> favs = new LinkedHashSet<>();
        final List<JsonObject> addresses = new ArrayList<>();
        /** coupon id -> used in an order */
        final Map<String, Boolean> coupons = new LinkedHashMap<>();
        final Set<String> consumedGifts = new HashSet<>();
        final Checkout.Cart cart = new Checkout.Cart();
    }

    static final class Order {
        Account account;
        JsonObject json;
        String status, slotId, carrierId;
        LocalDateTime delivery;
        boolean rated;
        List<JsonObject> lines = new ArrayList<>();
        double total;
    }

    static final String RECEIVED = "Sipariş Alındı", CANCELLED = "İptal Edildi", DELIVERED = "Teslim Edildi";

    final JsonObject catalogue;
    final Map<String, JsonObject> products = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
            places = new LinkedHashMap<>(), shops = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>(), tokens = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<JsonObject> supportMessages = new ArrayList<>(), devices = new ArrayList<>(), searchLogs = new ArrayList<>();
    final List<String> sms = new ArrayList<>();
    Checkout checkout;
    int seq = 100;

    Shop() {
        catalogue = JsonParser.parseReader(new InputStreamReader(
                Shop.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject p : Json.list(catalogue, "products")) products.put(Json.text(p, "id"), p);
        for (JsonObject c : Json.list(catalogue, "categories")) categories.put(Json.text(c, "id"), c);
        for (JsonObject s : Json.list(catalogue, "shops")) shops.put(Json.text(s, "id"), s);
        for (JsonObject city : Json.list(catalogue, "regions")) addPlace(city, null, 0);
    }

    private void addPlace(JsonObject p, JsonObject parent, int depth) {
        JsonObject place = Json.obj("id", Json.text(p, "id"), "name", Json.text(p, "name"),
                "label", Json.text(Json.list(catalogue, "labels").get(depth), "label"), "depth", depth);
        places.put(Json.text(p, "id"), Json.obj("place", place, "parent", parent == null ? null : Json.text(parent, "id"),
                "shopId", Json.text(p, "shopId")));
        for (JsonObject child : Json.list(p, "children")) addPlace(child, p, depth + 1);
    }

    String newId(String prefix) { return prefix + (++seq); }

    // ---- catalogue -------------------------------------------------------------------------

    JsonArray categories() {
        JsonArray a = new JsonArray();
        for (JsonObject c : categories.values()) a.add(category(c));
        return a;
    }

    private static JsonObject category(JsonObject c) {
        JsonObject o = Json.copy(c);
        o.remove("tags");
        return o;
    }

    JsonArray categoriesTagged(String tag) {
        JsonArray a = new JsonArray();
        for (JsonObject c : categories.values()) if (Json.strings(c, "tags").contains(tag)) a.add(category(c));
        return a;
    }

    /** The category and all below it. */
    Set<String> subtree(String categoryId) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(categoryId);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : categories.values())
                if (ids.contains(Json.text(c, "idParent")) && ids.add(Json.text(c, "id"))) grew = true;
        }
        return ids;
    }

    JsonObject product(String id) {
        JsonObject p = id == null ? null : products.get(id);
        if (p == null) throw new Fail("Ürün bulunamadı.");
        return p;
    }

    List<JsonObject> promotionsOf(String productId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject pr : Json.list(catalogue, "promotions")) if (Json.strings(pr, "productIds").contains(productId)) r.add(pr);
        return r;
    }

    /** The product as the app reads it; quantity and note come from the user's cart line, if any. */
    JsonObject productJson(JsonObject p, Account a, Double qty, String note) {
        String id = Json.text(p, "id");
        if (qty == null && a != null) {
            Checkout.Line l = a.cart.lines.get(id);
            if (l != null) { qty = l.amount; note = l.note; }
        }
        double amount = qty == null ? 0 : qty, price = Json.number(p, "price", 0), old = Json.number(p, "oldPrice", price);
        JsonObject brand = null;
        for (JsonObject b : Json.list(catalogue, "brands")) if (Json.text(b, "id").equals(Json.text(p, "brandId"))) brand = b;
        JsonObject c = categories.get(Json.text(p, "categoryId"));
        List<JsonObject> discounts = new ArrayList<>();
        for (JsonObject pr : promotionsOf(id)) discounts.add(Json.obj("name", Json.text(pr, "title"), "hasPromotion", true));
        List<String> images = Json.strings(p, "images");
        boolean campaign = old > price || !discounts.isEmpty() || c != null && Json.strings(c, "tags").contains("campaign");
        return Json.obj("id", id, "name", Json.text(p, "name"), "description", Json.text(p, "description"),
                "barcode", Json.text(p, "barcode"), "price", price, "priceWithoutReduction", old,
                "brand", brand, "category", c == null ? null : Json.text(c, "name"), "categoryId", Json.text(p, "categoryId"),
                "coverImage", images.isEmpty() ? null : images.get(0), "images", Json.arr(images),
                "attributes", p.get("attributes"), "nutritions", p.get("nutritions"),
                "applicableDiscounts", Json.arr(discounts), "isCampaignProduct", campaign,
                "isKg", Json.bool(p, "isKg"), "stepAmount", Json.number(p, "stepAmount", 1), "stock", Json.number(p, "stock", 0),
                "isFav", a != null && a.favs.contains(id), "quantity", amount, "currentAmount", amount,
                "customerNote", note, "subTotal", Json.round2(price * amount));
    }

    JsonArray productList(Iterable<JsonObject> ps, Req r) {
        Account a = r.userOrNull();
        JsonArray arr = new JsonArray();
        for (JsonObject p : ps) arr.add(productJson(p, a, null, null));
        return arr;
    }

    JsonArray products(String categoryId, Req r) {
        if (!categories.containsKey(categoryId)) throw new Fail("Kategori bulunamadı.");
        Set<String> ids = subtree(categoryId);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject p : products.values()) if (ids.contains(Json.text(p, "categoryId"))) matching.add(p);
        return productList(matching, r);
    }

    JsonObject productDetails(String id, Req r) { return productJson(product(id), r.userOrNull(), null, null); }

    JsonObject search(Req r) {
        String q = Json.need(Json.text(r.obj(), "query", "text", "barcode", "q"), "Aranacak bir şey yazın.").toLowerCase(Json.TR);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products.values()) {
            JsonObject brand = null;
            for (JsonObject b : Json.list(catalogue, "brands")) if (Json.text(b, "id").equals(Json.text(p, "brandId"))) brand = b;
            String text = (Json.text(p, "name") + " " + (brand == null ? "" : Json.text(brand, "name"))).toLowerCase(Json.TR);
            if (text.contains(q) || q.equals(Json.text(p, "barcode"))) found.add(p);
        }
        return Json.obj("query", Json.text(r.obj(), "query"), "products", productList(found, r));
    }

    /** Products ordered by units sold: the seed's sales figure plus every order not cancelled. */
    JsonArray bestSellers(Req r) { return productList(ranked(null), r); }

    JsonArray topPurchased(Req r) {
        return productList(ranked(r.user()), r);
    }

    private List<JsonObject> ranked(Account only) {
        final Map<String, Double> sold = new HashMap<>();
        if (only == null) for (JsonObject p : products.values()) sold.put(Json.text(p, "id"), Json.number(p, "sales", 0));
        for (Order o : orders)
            if (!CANCELLED.equals(o.status) && (only == null || o.account == only))
                for (JsonObject l : o.lines) sold.merge(Json.text(l, "id"), Json.number(l, "quantity", 0), Double::sum);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : products.values()) if (sold.getOrDefault(Json.text(p, "id"), 0.0) > 0) r.add(p);
        // Sorting on the negated quantity puts the largest first. Only products with more than
        // zero sold were kept above, and at most ten are returned.
        r.sort(Comparator.comparing((JsonObject p) -> -sold.get(Json.text(p, "id"))));
        return r.subList(0, Math.min(10, r.size()));
    }

    JsonArray discounted(Req r) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject p : products.values()) if (Json.number(p, "oldPrice", 0) > Json.number(p, "price", 0)) matching.add(p);
        return productList(matching, r);
    }

    JsonArray related(String productId, Req r) {
        JsonObject p = product(productId);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject x : products.values())
            if (Json.text(x, "categoryId").equals(Json.text(p, "categoryId")) && x != p) matching.add(x);
        return productList(matching, r);
    }

    JsonArray promotions() {
        JsonArray a = new JsonArray();
        for (JsonObject p : Json.list(catalogue, "promotions")) a.add(p);
        return a;
    }

    JsonObject promotion(String id) {
        for (JsonObject p : Json.list(catalogue, "promotions")) if (Json.text(p, "id").equals(id)) return p;
        throw new Fail("Kampanya bulunamadı.");
    }

    JsonArray promotionProducts(String id, Req r) {
        List<JsonObject> matching = new ArrayList<>();
        for (String pid : Json.strings(promotion(id), "productIds")) matching.add(product(pid));
        return productList(matching, r);
    }

    JsonArray recipes() { return catalogue.getAsJsonArray("recipes"); }

    JsonObject recipe(String id) {
        for (JsonObject p : Json.list(catalogue, "recipes")) if (Json.text(p, "id").equals(id)) return p;
        throw new Fail("Tarif bulunamadı.");
    }

    // ---- app -----------------------------------------------------------------------------

    JsonObject configuration() {
        JsonObject c = Json.copy(catalogue.getAsJsonObject("configuration"));
        c.getAsJsonObject("address").add("maxDepth", Json.element(Json.list(catalogue, "labels").size()));
        c.getAsJsonObject("address").add("labels", catalogue.get("labels"));
        return c;
    }

    /** Ads for the platform; with a page, only those of that page and key (an ad with no key matches an empty key). */
    JsonObject ads(String platform, String page, String key) {
        JsonObject m = Json.obj("popups", new JsonArray(), "sliders", new JsonArray(), "carousels", new JsonArray(), "icons", new JsonArray());
        for (JsonObject ad : Json.list(catalogue, "ads")) {
            if (!String.valueOf(Json.integer(ad, "platform", 0)).equals(platform)) continue;
            String adKey = Json.text(ad, "pageKey");
            if (page != null && !(String.valueOf(Json.integer(ad, "pageType", -1)).equals(page)
                    && (key.equals(adKey) || Json.blank(adKey) && key.isEmpty()))) continue;
            JsonObject o = Json.copy(ad);
            o.remove("kind");
            o.remove("platform");
            m.getAsJsonArray(Json.text(ad, "kind") + "s").add(o);
        }
        return m;
    }

    JsonArray sliders() {
        JsonArray a = new JsonArray();
        for (JsonObject ad : Json.list(catalogue, "ads"))
            if ("slider".equals(Json.text(ad, "kind")) && Json.blank(Json.text(ad, "pageKey"))) a.add(Json.obj("imageUrl", Json.text(ad, "imageUrl"), "magicLink", ad.get("magicLink")));
        return a;
    }

    String page(String name) { return Json.text(catalogue.getAsJsonObject("pages"), name); }

    Boolean supportMessage(Req r) {
        JsonObject m = r.obj();
        String headline = Json.text(m, "headlineId");
        boolean known = false;
        for (JsonObject h : Json.list(catalogue, "supportHeadlines")) known |= Json.text(h, "id").equals(headline);
        if (!known) throw new Fail("Lütfen bir konu seçin.");
        Json.need(Json.text(m, "message"), "Lütfen mesajınızı yazın.");
        Account a = r.userOrNull();
        JsonObject saved = Json.copy(m);
        saved.addProperty("accountId", a == null ? null : a.id);
        saved.addProperty("createdAt", Json.now());
        supportMessages.add(saved);
        r.messages.add("Mesajınız iletildi, en kısa sürede size dönüş yapacağız.");
        return true;
    }

    Boolean registerDevice(Req r) {
        JsonObject d = r.obj();
        Json.need(Json.text(d, "playerId"), "Cihaz kimliği eksik.");
        Account a = r.userOrNull();
        d.addProperty("accountId", a == null ? null : a.id);
        devices.removeIf(x -> Json.text(x, "playerId").equals(Json.text(d, "playerId")));
        devices.add(d);
        return true;
    }

    Boolean logRequest(Req r) {
        searchLogs.add(r.obj());
        return true;
    }

    /** Places below geoId ("" or none: the cities). */
    JsonArray places(String geoId) {
        String parent = Json.blank(geoId) ? null : geoId;
        if (parent != null && !places.containsKey(parent)) throw new Fail("Bölge bulunamadı.");
        JsonArray a = new JsonArray();
        for (JsonObject p : places.values())
            if (parent == null ? Json.text(p, "parent") == null : parent.equals(Json.text(p, "parent"))) a.add(p.get("place"));
        return a;
    }

    /** The shop serving a neighbourhood, or null. */
    JsonObject shopForGeo(String geoId) {
        JsonObject p = places.get(geoId);
        if (p == null) throw new Fail("Bölge bulunamadı.");
        return shopOf(Json.text(p, "shopId"));
    }

    JsonObject shopOf(String id) { return id == null ? null : shops.get(id); }

    String resolveShop(String geoId) {
        JsonObject s = shopForGeo(geoId);
        if (s == null) throw new Fail("Bu bölgeye henüz hizmet veremiyoruz.");
        return Json.text(s, "id");
    }

    /** city, district, neighbourhood of a neighbourhood id */
    List<JsonElement> geoNames(String geoId) {
        List<JsonElement> r = new ArrayList<>();
        for (JsonObject p = places.get(geoId); p != null; p = places.get(String.valueOf(Json.text(p, "parent"))))
            r.add(0, p.get("place"));
        return r;
    }

    // ---- account -----------------------------------------------------------------------------

    Account accountByEmail(String email) {
        for (Account a : accounts.values()) if (Json.text(a.profile, "email").equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    /**
     * Login, registration and a password change each issue a fresh random UUID token mapped to the
     * account. Tokens are never expired here; only updatePassword removes an account's older
     * tokens.
     */
    String token(Account a) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, a);
        return t;
    }

    String login(Req r) {
        JsonObject b = r.obj();
        String email = Json.need(Json.text(b, "username", "email", "userName"), "E-posta adresinizi girin.");
        Account a = accountByEmail(email);
        if (a == null || !a.password.equals(Json.text(b, "password"))) throw new Fail("E-posta adresi veya şifre hatalı.");
        return token(a);
    }

    String forgotPassword(Req r) {
        String email = Json.need(Json.text(r.obj(), "email"), "E-posta adresinizi girin.");
        if (accountByEmail(email) == null) throw new Fail("Bu e-posta adresiyle kayıtlı bir üye bulunamadı.");
        // Nothing is mailed here. The account is only looked up, and the reply names the address.
        return "Şifre yenileme bağlantısı " + email + " adresine gönderildi.";
    }

    private static void checkPassword(String pass, String confirmation) {
        if (pass == null || pass.length() < 6) throw new Fail("Şifre en az 6 karakter olmalı.");
        if (confirmation != null && !pass.equals(confirmation)) throw new Fail("Şifreler birbirini tutmuyor.");
    }

    Account newAccount(JsonObject u) {
        String email = Json.need(Json.text(u, "email"), "E-posta adresinizi girin.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Geçerli bir e-posta adresi girin.");
        if (accountByEmail(email) != null) throw new Fail("Bu e-posta adresiyle kayıtlı bir üye var.");
        Json.need(Json.text(u, "firstName", "name"), "Adınızı girin.");
        String pass = Json.text(u, "password");
        checkPassword(pass, Json.text(u, "passwordConfirmation", "confirmPassword"));
        Account a = new Account();
        a.id = Json.text(u, "id") != null ? Json.text(u, "id") : newId("u");
        a.password = pass;
        a.profile = Json.obj("email", email, "isPhoneConfirmed", Json.bool(u, "isPhoneConfirmed"));
        profile(a, u);
        accounts.put(a.id, a);
        return a;
    }

    String register(Req r) { return token(newAccount(r.obj())); }

    private static void profile(Account a, JsonObject u) {
        String[][] keys = {{"firstName", "name"}, {"lastName", "surname"}, {"phone", "phoneNumber"},
                {"birthDate", "birthday"}, {"gender"}, {"reference"}};
        for (String[] k : keys)
            for (String key : k) if (u.has(key) && !u.get(key).isJsonNull()) { a.profile.add(k[0], u.get(key)); break; }
        if (u.has("isAllowedCommunication")) a.profile.add("isAllowedCommunication", u.get("isAllowedCommunication"));
    }

    JsonObject userJson(Account a) {
        JsonObject u = Json.copy(a.profile);
        u.addProperty("id", a.id);
        u.addProperty("fullName", (Json.text(u, "firstName") + " " + (Json.text(u, "lastName") == null ? "" : Json.text(u, "lastName"))).trim());
        return u;
    }

    String updateUser(Req r) {
        Account a = r.user();
        JsonObject u = r.obj();
        String email = Json.text(u, "email");
        if (email != null && !email.equalsIgnoreCase(Json.text(a.profile, "email"))) {
            if (accountByEmail(email) != null) throw new Fail("Bu e-posta adresiyle kayıtlı bir üye var.");
            a.profile.addProperty("email", email.trim());
        }
        profile(a, u);
        return "Bilgileriniz güncellendi.";
    }

    String updatePassword(Req r) {
        Account a = r.user();
        JsonObject u = r.obj();
        if (!a.password.equals(Json.text(u, "oldPassword"))) throw new Fail("Mevcut şifreniz hatalı.");
        String pass = Json.text(u, "password");
        checkPassword(pass, Json.text(u, "passwordConfirmation"));
        a.password = pass;
        tokens.values().removeIf(x -> x == a);
        return token(a);
    }

    String requestPhoneConfirmation(Req r) {
        Account a = r.user();
        String phone = Json.need(Json.text(a.profile, "phone"), "Kayıtlı bir telefon numaranız yok.");
        // The six-digit code (100000 to 999999) is not sent anywhere. It is stored on the account
        // and appended to the sms list as "phone: code", and verifyPhone clears it after one
        // correct match.
        a.phoneCode = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        sms.add(phone + ": " + a.phoneCode);
        return "Doğrulama kodu " + phone + " numarasına gönderildi.";
    }

    String verifyPhone(Req r) {
        Account a = r.user();
        String code = Json.text(r.obj(), "code", "verificationCode");
        if (a.phoneCode == null || !a.phoneCode.equals(code)) throw new Fail("Doğrulama kodu hatalı.");
        a.phoneCode = null;
        a.profile.addProperty("isPhoneConfirmed", true);
        return "Telefon numaranız doğrulandı.";
    }

    JsonObject updatePhone(Req r) {
        Account a = r.user();
        String phone = Json.need(Json.text(r.obj(), "phone", "phoneNumber"), "Telefon numaranızı girin.").replaceAll("\\D", "");
        if (phone.length() < 10) throw new Fail("Geçerli bir telefon numarası girin.");
        a.profile.addProperty("phone", phone);
        a.profile.addProperty("isPhoneConfirmed", false);
        return userJson(a);
    }

    // ---- addresses ---------------------------------------------------------------------------

    JsonObject address(Account a, String id) {
        for (JsonObject x : a.addresses) if (Json.text(x, "id").equals(id)) return x;
        throw new Fail("Adres bulunamadı.");
    }

    JsonObject addressJson(JsonObject x) {
        JsonObject o = Json.copy(x);
        o.add("geoNames", Json.arr(geoNames(Json.text(x, "geoNameId"))));
        return o;
    }

    /** The user's addresses; with a shop id, only those in that shop's neighbourhoods. */
    JsonArray addresses(Account a, String shopId) {
        JsonArray r = new JsonArray();
        for (JsonObject x : a.addresses)
            if (Json.blank(shopId) || shopId.equals(Json.text(places.get(Json.text(x, "geoNameId")), "shopId"))) r.add(addressJson(x));
        return r;
    }

    JsonObject saveAddress(Account a, String id, JsonObject body) {
        JsonObject x = id == null ? null : address(a, id);
        String geo = Json.need(Json.text(body, "geoNameId"), "Lütfen mahallenizi seçin.");
        if (!places.containsKey(geo) || places(geo).size() != 0) throw new Fail("Lütfen mahallenizi seçin.");
        String desc = Json.need(Json.text(body, "description"), "Lütfen adres tarifinizi yazın.");
        JsonObject n = Json.copy(body);
        n.remove("geoNames");
        n.addProperty("id", id == null ? newId("a") : id);
        n.addProperty("alias", Json.blank(Json.text(body, "alias")) ? "Adresim" : Json.text(body, "alias"));
        StringBuilder full = new StringBuilder(desc);
        List<JsonElement> names = geoNames(geo);
        for (int i = names.size() - 1; i >= 0; i--) full.append(", ").append(Json.text(names.get(i).getAsJsonObject(), "name"));
        n.addProperty("fullAddress", full.toString());
        n.addProperty("other", full.toString());
        if (x == null) a.addresses.add(n); else a.addresses.set(a.addresses.indexOf(x), n);
        return addressJson(n);
    }

    // ---- favourites ----------------------------------------------------------------------------

    JsonArray favourites(Req r) {
        List<JsonObject> ps = new ArrayList<>();
        for (String id : r.user().favs) ps.add(product(id));
        return productList(ps, r);
    }

    Boolean favourite(Account a, String productId, boolean add) {
        product(productId);
        if (add ? !a.favs.add(productId) : !a.favs.remove(productId))
            throw new Fail(add ? "Ürün zaten favorilerinizde." : "Ürün favorilerinizde değil.");
        return true;
    }

    // ---- loyalty -------------------------------------------------------------------------------

    JsonObject loyaltyQr(Account a) {
        long now = System.currentTimeMillis() / 1000;
        // The code changes once a minute. For example, at 125 seconds past the epoch, 125 / 60 = 2
        // gives the suffix "2" in base 36, and remainingSeconds is 60 - 125 % 60 = 55.
        return Json.obj("code", "LY" + a.id.toUpperCase() + "-" + Long.toString(now / 60, 36).toUpperCase(),
                "remainingSeconds", (int) (60 - now % 60));
    }

    private double spent(Account a, String since) {
        double sum = 0;
        for (Order o : orders)
            if (o.account == a && !CANCELLED.equals(o.status) && Json.text(o.json, "createdAt").compareTo(since) >= 0)
                sum += o.total;
        return sum;
    }

    JsonObject loyaltyStats(Account a) {
        return Json.obj("cardNumber", "LY" + a.id.toUpperCase(), "holderName", Json.text(userJson(a), "fullName"));
    }

    private double recorded(Account a, String categoryId) {
        Set<String> ids = subtree(categoryId);
        double q = 0;
        for (Order o : orders)
            if (o.account == a && !CANCELLED.equals(o.status))
                for (JsonObject l : o.lines) if (ids.contains(Json.text(l, "categoryId"))) q += Json.number(l, "quantity", 0);
        return q;
    }

    JsonArray gifts(Account a) {
        JsonArray r = new JsonArray();
        String now = Json.now();
        for (JsonObject g : Json.list(catalogue, "gifts")) {
            JsonObject o = Json.copy(g);
            double rec = Math.min(recorded(a, Json.text(g, "categoryId")), Json.number(g, "requiredQuantity", 0));
            boolean active = Json.text(g, "startAt").compareTo(now) <= 0 && Json.text(g, "endAt").compareTo(now) >= 0;
            boolean used = a.consumedGifts.contains(Json.text(g, "id"));
            o.add("recordedQuantity", Json.element(rec));
            o.addProperty("isActive", active);
            o.addProperty("isUsed", used);
            o.addProperty("isApplicable", active && !used && rec >= Json.number(g, "requiredQuantity", 0));
            r.add(o);
        }
        return r;
    }

    String consumeGift(Account a, String id) {
        for (JsonElement e : gifts(a)) {
            JsonObject g = e.getAsJsonObject();
            if (!Json.text(g, "id").equals(id)) continue;
            if (Json.bool(g, "isUsed")) throw new Fail("Bu hediyeyi zaten kullandınız.");
            if (!Json.bool(g, "isApplicable")) throw new Fail("Bu hediye için gereken alışveriş henüz tamamlanmadı.");
            a.consumedGifts.add(id);
            return Json.text(g, "title") + " hesabınıza tanımlandı.";
        }
        throw new Fail("Hediye bulunamadı.");
    }

    JsonArray lotteries(Account a) {
        JsonArray r = new JsonArray();
        for (JsonObject l : Json.list(catalogue, "lotteries")) {
            JsonObject o = Json.copy(l);
            // requiredTotal defaults to 1 when absent. For example, with requiredTotal 100 and 250
            // spent since startAt, achieveCount is 2, tillNext is 100 - (250 - 200) = 50 and
            // wholeTotal is 300. spent compares createdAt and startAt as strings, which orders
            // correctly only while both use the same yyyy-MM-dd'T'HH:mm:ss layout.
            double req = Json.number(l, "requiredTotal", 1), cur = spent(a, Json.text(l, "startAt"));
            int count = (int) Math.floor(cur / req);
            o.add("currentTotal", Json.element(cur));
            o.add("achieveCount", Json.element(count));
            o.add("tillNext", Json.element(req - (cur - count * req)));
            o.add("wholeTotal", Json.element((count + 1) * req));
            r.add(o);
        }
        return r;
    }
}
