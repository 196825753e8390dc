// Stands in for the shop's backend (the REST API of network/BravevoCoreWS.kt): the in-memory state
// seeded from catalogue.json (catalogue, regions, content, accounts, addresses, favourites, loyalty).
package backend;

import backend.BackendServer.Req;
import backend.J.Fail;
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

    final JsonObject cat;
    final Map<String, JsonObject> products = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
            places = new LinkedHashMap<>(), shops = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>(), tokens = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<JsonObject> supportMessages = new ArrayList<>(), devices = new ArrayList<>(), searchLogs = new ArrayList<>();
    final List<String> sms = new ArrayList<>();
    Checkout checkout;
    int seq = 100;

    Shop() {
        cat = JsonParser.parseReader(new InputStreamReader(
                Shop.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject p : J.list(cat, "products")) products.put(J.s(p, "id"), p);
        for (JsonObject c : J.list(cat, "categories")) categories.put(J.s(c, "id"), c);
        for (JsonObject s : J.list(cat, "shops")) shops.put(J.s(s, "id"), s);
        for (JsonObject city : J.list(cat, "regions")) addPlace(city, null, 0);
    }

    private void addPlace(JsonObject p, JsonObject parent, int depth) {
        JsonObject place = J.obj("id", J.s(p, "id"), "name", J.s(p, "name"),
                "label", J.s(J.list(cat, "labels").get(depth), "label"), "depth", depth);
        places.put(J.s(p, "id"), J.obj("place", place, "parent", parent == null ? null : J.s(parent, "id"),
                "shopId", J.s(p, "shopId")));
        for (JsonObject child : J.list(p, "children")) addPlace(child, p, depth + 1);
    }

    String newId(String prefix) { return prefix + (++seq); }

    // ---- catalogue -------------------------------------------------------------------------

    JsonArray categories() {
        JsonArray a = new JsonArray();
        for (JsonObject c : categories.values()) a.add(category(c));
        return a;
    }

    private static JsonObject category(JsonObject c) {
        JsonObject o = J.copy(c);
        o.remove("tags");
        return o;
    }

    JsonArray categoriesTagged(String tag) {
        JsonArray a = new JsonArray();
        for (JsonObject c : categories.values()) if (J.strings(c, "tags").contains(tag)) a.add(category(c));
        return a;
    }

    /** The category and all below it. */
    Set<String> subtree(String categoryId) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(categoryId);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : categories.values())
                if (ids.contains(J.s(c, "idParent")) && ids.add(J.s(c, "id"))) grew = true;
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
        for (JsonObject pr : J.list(cat, "promotions")) if (J.strings(pr, "productIds").contains(productId)) r.add(pr);
        return r;
    }

    /** The product as the app reads it; quantity and note come from the user's cart line, if any. */
    JsonObject productJson(JsonObject p, Account a, Double qty, String note) {
        String id = J.s(p, "id");
        if (qty == null && a != null) {
            Checkout.Line l = a.cart.lines.get(id);
            if (l != null) { qty = l.amount; note = l.note; }
        }
        double amount = qty == null ? 0 : qty, price = J.d(p, "price", 0), old = J.d(p, "oldPrice", price);
        JsonObject brand = null;
        for (JsonObject b : J.list(cat, "brands")) if (J.s(b, "id").equals(J.s(p, "brandId"))) brand = b;
        JsonObject c = categories.get(J.s(p, "categoryId"));
        List<JsonObject> discounts = new ArrayList<>();
        for (JsonObject pr : promotionsOf(id)) discounts.add(J.obj("name", J.s(pr, "title"), "hasPromotion", true));
        List<String> images = J.strings(p, "images");
        boolean campaign = old > price || !discounts.isEmpty() || c != null && J.strings(c, "tags").contains("campaign");
        return J.obj("id", id, "name", J.s(p, "name"), "description", J.s(p, "description"),
                "barcode", J.s(p, "barcode"), "price", price, "priceWithoutReduction", old,
                "brand", brand, "category", c == null ? null : J.s(c, "name"), "categoryId", J.s(p, "categoryId"),
                "coverImage", images.isEmpty() ? null : images.get(0), "images", J.arr(images),
                "attributes", p.get("attributes"), "nutritions", p.get("nutritions"),
                "applicableDiscounts", J.arr(discounts), "isCampaignProduct", campaign,
                "isKg", J.b(p, "isKg"), "stepAmount", J.d(p, "stepAmount", 1), "stock", J.d(p, "stock", 0),
                "isFav", a != null && a.favs.contains(id), "quantity", amount, "currentAmount", amount,
                "customerNote", note, "subTotal", J.r2(price * amount));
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
        List<JsonObject> r2 = new ArrayList<>();
        for (JsonObject p : products.values()) if (ids.contains(J.s(p, "categoryId"))) r2.add(p);
        return productList(r2, r);
    }

    JsonObject productDetails(String id, Req r) { return productJson(product(id), r.userOrNull(), null, null); }

    JsonObject search(Req r) {
        String q = J.need(J.s(r.obj(), "query", "text", "barcode", "q"), "Aranacak bir şey yazın.").toLowerCase(J.TR);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products.values()) {
            JsonObject brand = null;
            for (JsonObject b : J.list(cat, "brands")) if (J.s(b, "id").equals(J.s(p, "brandId"))) brand = b;
            String text = (J.s(p, "name") + " " + (brand == null ? "" : J.s(brand, "name"))).toLowerCase(J.TR);
            if (text.contains(q) || q.equals(J.s(p, "barcode"))) found.add(p);
        }
        return J.obj("query", J.s(r.obj(), "query"), "products", productList(found, r));
    }

    /** Products ordered by units sold: the seed's sales figure plus every order not cancelled. */
    JsonArray bestSellers(Req r) { return productList(ranked(null), r); }

    JsonArray topPurchased(Req r) {
        Account a = r.user();
        return productList(ranked(a), r);
    }

    private List<JsonObject> ranked(Account only) {
        final Map<String, Double> sold = new HashMap<>();
        if (only == null) for (JsonObject p : products.values()) sold.put(J.s(p, "id"), J.d(p, "sales", 0));
        for (Order o : orders)
            if (!CANCELLED.equals(o.status) && (only == null || o.account == only))
                for (JsonObject l : o.lines) sold.merge(J.s(l, "id"), J.d(l, "quantity", 0), Double::sum);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : products.values()) if (sold.getOrDefault(J.s(p, "id"), 0.0) > 0) r.add(p);
        r.sort(Comparator.comparing((JsonObject p) -> -sold.get(J.s(p, "id"))));
        return r.subList(0, Math.min(10, r.size()));
    }

    JsonArray discounted(Req r) {
        List<JsonObject> r2 = new ArrayList<>();
        for (JsonObject p : products.values()) if (J.d(p, "oldPrice", 0) > J.d(p, "price", 0)) r2.add(p);
        return productList(r2, r);
    }

    JsonArray related(String productId, Req r) {
        JsonObject p = product(productId);
        List<JsonObject> r2 = new ArrayList<>();
        for (JsonObject x : products.values())
            if (J.s(x, "categoryId").equals(J.s(p, "categoryId")) && x != p) r2.add(x);
        return productList(r2, r);
    }

    JsonArray promotions() {
        JsonArray a = new JsonArray();
        for (JsonObject p : J.list(cat, "promotions")) a.add(p);
        return a;
    }

    JsonObject promotion(String id) {
        for (JsonObject p : J.list(cat, "promotions")) if (J.s(p, "id").equals(id)) return p;
        throw new Fail("Kampanya bulunamadı.");
    }

    JsonArray promotionProducts(String id, Req r) {
        List<JsonObject> r2 = new ArrayList<>();
        for (String pid : J.strings(promotion(id), "productIds")) r2.add(product(pid));
        return productList(r2, r);
    }

    JsonArray recipes() { return cat.getAsJsonArray("recipes"); }

    JsonObject recipe(String id) {
        for (JsonObject p : J.list(cat, "recipes")) if (J.s(p, "id").equals(id)) return p;
        throw new Fail("Tarif bulunamadı.");
    }

    // ---- app -----------------------------------------------------------------------------

    JsonObject configuration() {
        JsonObject c = J.copy(cat.getAsJsonObject("configuration"));
        c.getAsJsonObject("address").add("maxDepth", J.el(J.list(cat, "labels").size()));
        c.getAsJsonObject("address").add("labels", cat.get("labels"));
        return c;
    }

    /** Ads for the platform; with a page, only those of that page and key (an ad with no key matches an empty key). */
    JsonObject ads(String platform, String page, String key) {
        JsonObject m = J.obj("popups", new JsonArray(), "sliders", new JsonArray(), "carousels", new JsonArray(), "icons", new JsonArray());
        for (JsonObject ad : J.list(cat, "ads")) {
            if (!String.valueOf(J.i(ad, "platform", 0)).equals(platform)) continue;
            String adKey = J.s(ad, "pageKey");
            if (page != null && !(String.valueOf(J.i(ad, "pageType", -1)).equals(page)
                    && (key.equals(adKey) || J.blank(adKey) && key.isEmpty()))) continue;
            JsonObject o = J.copy(ad);
            o.remove("kind");
            o.remove("platform");
            m.getAsJsonArray(J.s(ad, "kind") + "s").add(o);
        }
        return m;
    }

    JsonArray sliders() {
        JsonArray a = new JsonArray();
        for (JsonObject ad : J.list(cat, "ads"))
            if ("slider".equals(J.s(ad, "kind")) && J.blank(J.s(ad, "pageKey"))) a.add(J.obj("imageUrl", J.s(ad, "imageUrl"), "magicLink", ad.get("magicLink")));
        return a;
    }

    String page(String name) { return J.s(cat.getAsJsonObject("pages"), name); }

    Boolean supportMessage(Req r) {
        JsonObject m = r.obj();
        String headline = J.s(m, "headlineId");
        boolean known = false;
        for (JsonObject h : J.list(cat, "supportHeadlines")) known |= J.s(h, "id").equals(headline);
        if (!known) throw new Fail("Lütfen bir konu seçin.");
        J.need(J.s(m, "message"), "Lütfen mesajınızı yazın.");
        Account a = r.userOrNull();
        JsonObject saved = J.copy(m);
        saved.addProperty("accountId", a == null ? null : a.id);
        saved.addProperty("createdAt", J.now());
        supportMessages.add(saved);
        r.messages.add("Mesajınız iletildi, en kısa sürede size dönüş yapacağız.");
        return true;
    }

    Boolean registerDevice(Req r) {
        JsonObject d = r.obj();
        J.need(J.s(d, "playerId"), "Cihaz kimliği eksik.");
        Account a = r.userOrNull();
        d.addProperty("accountId", a == null ? null : a.id);
        devices.removeIf(x -> J.s(x, "playerId").equals(J.s(d, "playerId")));
        devices.add(d);
        return true;
    }

    Boolean logRequest(Req r) {
        searchLogs.add(r.obj());
        return true;
    }

    /** Places below geoId ("" or none: the cities). */
    JsonArray places(String geoId) {
        String parent = J.blank(geoId) ? null : geoId;
        if (parent != null && !places.containsKey(parent)) throw new Fail("Bölge bulunamadı.");
        JsonArray a = new JsonArray();
        for (JsonObject p : places.values())
            if (parent == null ? J.s(p, "parent") == null : parent.equals(J.s(p, "parent"))) a.add(p.get("place"));
        return a;
    }

    /** The shop serving a neighbourhood, or null. */
    JsonObject shopForGeo(String geoId) {
        JsonObject p = places.get(geoId);
        if (p == null) throw new Fail("Bölge bulunamadı.");
        return shopOf(J.s(p, "shopId"));
    }

    JsonObject shopOf(String id) { return id == null ? null : shops.get(id); }

    String resolveShop(String geoId) {
        JsonObject s = shopForGeo(geoId);
        if (s == null) throw new Fail("Bu bölgeye henüz hizmet veremiyoruz.");
        return J.s(s, "id");
    }

    /** city, district, neighbourhood of a neighbourhood id */
    List<JsonElement> geoNames(String geoId) {
        List<JsonElement> r = new ArrayList<>();
        for (JsonObject p = places.get(geoId); p != null; p = places.get(String.valueOf(J.s(p, "parent"))))
            r.add(0, p.get("place"));
        return r;
    }

    // ---- account -----------------------------------------------------------------------------

    Account accountByEmail(String email) {
        for (Account a : accounts.values()) if (J.s(a.profile, "email").equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    String token(Account a) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, a);
        return t;
    }

    String login(Req r) {
        JsonObject b = r.obj();
        String email = J.need(J.s(b, "username", "email", "userName"), "E-posta adresinizi girin.");
        Account a = accountByEmail(email);
        if (a == null || !a.password.equals(J.s(b, "password"))) throw new Fail("E-posta adresi veya şifre hatalı.");
        return token(a);
    }

    String forgotPassword(Req r) {
        String email = J.need(J.s(r.obj(), "email"), "E-posta adresinizi girin.");
        if (accountByEmail(email) == null) throw new Fail("Bu e-posta adresiyle kayıtlı bir üye bulunamadı.");
        return "Şifre yenileme bağlantısı " + email + " adresine gönderildi.";
    }

    private static void checkPassword(String pass, String confirmation) {
        if (pass == null || pass.length() < 6) throw new Fail("Şifre en az 6 karakter olmalı.");
        if (confirmation != null && !pass.equals(confirmation)) throw new Fail("Şifreler birbirini tutmuyor.");
    }

    Account newAccount(JsonObject u) {
        String email = J.need(J.s(u, "email"), "E-posta adresinizi girin.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Geçerli bir e-posta adresi girin.");
        if (accountByEmail(email) != null) throw new Fail("Bu e-posta adresiyle kayıtlı bir üye var.");
        J.need(J.s(u, "firstName", "name"), "Adınızı girin.");
        String pass = J.s(u, "password");
        checkPassword(pass, J.s(u, "passwordConfirmation", "confirmPassword"));
        Account a = new Account();
        a.id = J.s(u, "id") != null ? J.s(u, "id") : newId("u");
        a.password = pass;
        a.profile = J.obj("email", email, "isPhoneConfirmed", J.b(u, "isPhoneConfirmed"));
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
        JsonObject u = J.copy(a.profile);
        u.addProperty("id", a.id);
        u.addProperty("fullName", (J.s(u, "firstName") + " " + (J.s(u, "lastName") == null ? "" : J.s(u, "lastName"))).trim());
        return u;
    }

    String updateUser(Req r) {
        Account a = r.user();
        JsonObject u = r.obj();
        String email = J.s(u, "email");
        if (email != null && !email.equalsIgnoreCase(J.s(a.profile, "email"))) {
            if (accountByEmail(email) != null) throw new Fail("Bu e-posta adresiyle kayıtlı bir üye var.");
            a.profile.addProperty("email", email.trim());
        }
        profile(a, u);
        return "Bilgileriniz güncellendi.";
    }

    String updatePassword(Req r) {
        Account a = r.user();
        JsonObject u = r.obj();
        if (!a.password.equals(J.s(u, "oldPassword"))) throw new Fail("Mevcut şifreniz hatalı.");
        String pass = J.s(u, "password");
        checkPassword(pass, J.s(u, "passwordConfirmation"));
        a.password = pass;
        tokens.values().removeIf(x -> x == a);
        return token(a);
    }

    String requestPhoneConfirmation(Req r) {
        Account a = r.user();
        String phone = J.need(J.s(a.profile, "phone"), "Kayıtlı bir telefon numaranız yok.");
        a.phoneCode = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        sms.add(phone + ": " + a.phoneCode);
        return "Doğrulama kodu " + phone + " numarasına gönderildi.";
    }

    String verifyPhone(Req r) {
        Account a = r.user();
        String code = J.s(r.obj(), "code", "verificationCode");
        if (a.phoneCode == null || !a.phoneCode.equals(code)) throw new Fail("Doğrulama kodu hatalı.");
        a.phoneCode = null;
        a.profile.addProperty("isPhoneConfirmed", true);
        return "Telefon numaranız doğrulandı.";
    }

    JsonObject updatePhone(Req r) {
        Account a = r.user();
        String phone = J.need(J.s(r.obj(), "phone", "phoneNumber"), "Telefon numaranızı girin.").replaceAll("\\D", "");
        if (phone.length() < 10) throw new Fail("Geçerli bir telefon numarası girin.");
        a.profile.addProperty("phone", phone);
        a.profile.addProperty("isPhoneConfirmed", false);
        return userJson(a);
    }

    // ---- addresses ---------------------------------------------------------------------------

    JsonObject address(Account a, String id) {
        for (JsonObject x : a.addresses) if (J.s(x, "id").equals(id)) return x;
        throw new Fail("Adres bulunamadı.");
    }

    JsonObject addressJson(JsonObject x) {
        JsonObject o = J.copy(x);
        o.add("geoNames", J.arr(geoNames(J.s(x, "geoNameId"))));
        return o;
    }

    /** The user's addresses; with a shop id, only those in that shop's neighbourhoods. */
    JsonArray addresses(Account a, String shopId) {
        JsonArray r = new JsonArray();
        for (JsonObject x : a.addresses)
            if (J.blank(shopId) || shopId.equals(J.s(places.get(J.s(x, "geoNameId")), "shopId"))) r.add(addressJson(x));
        return r;
    }

    JsonObject saveAddress(Account a, String id, JsonObject body) {
        JsonObject x = id == null ? null : address(a, id);
        String geo = J.need(J.s(body, "geoNameId"), "Lütfen mahallenizi seçin.");
        if (!places.containsKey(geo) || places(geo).size() != 0) throw new Fail("Lütfen mahallenizi seçin.");
        String desc = J.need(J.s(body, "description"), "Lütfen adres tarifinizi yazın.");
        JsonObject n = J.copy(body);
        n.remove("geoNames");
        n.addProperty("id", id == null ? newId("a") : id);
        n.addProperty("alias", J.blank(J.s(body, "alias")) ? "Adresim" : J.s(body, "alias"));
        StringBuilder full = new StringBuilder(desc);
        List<JsonElement> names = geoNames(geo);
        for (int i = names.size() - 1; i >= 0; i--) full.append(", ").append(J.s(names.get(i).getAsJsonObject(), "name"));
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
        return J.obj("code", "LY" + a.id.toUpperCase() + "-" + Long.toString(now / 60, 36).toUpperCase(),
                "remainingSeconds", (int) (60 - now % 60));
    }

    private double spent(Account a, String since) {
        double sum = 0;
        for (Order o : orders)
            if (o.account == a && !CANCELLED.equals(o.status) && J.s(o.json, "createdAt").compareTo(since) >= 0)
                sum += o.total;
        return sum;
    }

    JsonObject loyaltyStats(Account a) {
        return J.obj("cardNumber", "LY" + a.id.toUpperCase(), "holderName", J.s(userJson(a), "fullName"));
    }

    private double recorded(Account a, String categoryId) {
        Set<String> ids = subtree(categoryId);
        double q = 0;
        for (Order o : orders)
            if (o.account == a && !CANCELLED.equals(o.status))
                for (JsonObject l : o.lines) if (ids.contains(J.s(l, "categoryId"))) q += J.d(l, "quantity", 0);
        return q;
    }

    JsonArray gifts(Account a) {
        JsonArray r = new JsonArray();
        String now = J.now();
        for (JsonObject g : J.list(cat, "gifts")) {
            JsonObject o = J.copy(g);
            double rec = Math.min(recorded(a, J.s(g, "categoryId")), J.d(g, "requiredQuantity", 0));
            boolean active = J.s(g, "startAt").compareTo(now) <= 0 && J.s(g, "endAt").compareTo(now) >= 0;
            boolean used = a.consumedGifts.contains(J.s(g, "id"));
            o.add("recordedQuantity", J.el(rec));
            o.addProperty("isActive", active);
            o.addProperty("isUsed", used);
            o.addProperty("isApplicable", active && !used && rec >= J.d(g, "requiredQuantity", 0));
            r.add(o);
        }
        return r;
    }

    String consumeGift(Account a, String id) {
        for (JsonElement e : gifts(a)) {
            JsonObject g = e.getAsJsonObject();
            if (!J.s(g, "id").equals(id)) continue;
            if (J.b(g, "isUsed")) throw new Fail("Bu hediyeyi zaten kullandınız.");
            if (!J.b(g, "isApplicable")) throw new Fail("Bu hediye için gereken alışveriş henüz tamamlanmadı.");
            a.consumedGifts.add(id);
            return J.s(g, "title") + " hesabınıza tanımlandı.";
        }
        throw new Fail("Hediye bulunamadı.");
    }

    JsonArray lotteries(Account a) {
        JsonArray r = new JsonArray();
        for (JsonObject l : J.list(cat, "lotteries")) {
            JsonObject o = J.copy(l);
            double req = J.d(l, "requiredTotal", 1), cur = spent(a, J.s(l, "startAt"));
            int count = (int) Math.floor(cur / req);
            o.add("currentTotal", J.el(cur));
            o.add("achieveCount", J.el(count));
            o.add("tillNext", J.el(req - (cur - count * req)));
            o.add("wholeTotal", J.el((count + 1) * req));
            r.add(o);
        }
        return r;
    }
}
