// Stands in for the shop's backend (the REST API of network/BravevoCoreWS.kt): carts and their
// totals, coupons, carriers and time slots, payment and the orders placed from a cart.
package backend;

import backend.BackendServer.Req;
import backend.Json.Fail;
import backend.Shop.Account;
import backend.Shop.Order;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Checkout {

    static final class Line { double amount; String note; }

    static final class Cart {
        final Map<String, Line> lines = new LinkedHashMap<>();
        String id, note = "", deliveryAddressId, invoiceAddressId, pickLocationId, carrierId, slotId, paymentMethodId, couponId;
        Integer bagCount;
        int alternative;
    }

    /** A card or meal-card payment waiting for the bank page's answer. */
    private static final class Pending { Account account; String kind; }

    /** The figures of a cart, all computed from its lines and choices. */
    private static final class Totals {
        double product, productOld, campaign, coupon, bags, fee, feeOld, sub, total, min, free;
        int bagCount, recommended;
        final List<JsonObject> campaignDetails = new ArrayList<>(), applicable = new ArrayList<>(), applied = new ArrayList<>();
        JsonObject shop, carrier, couponItem;
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private final Shop s;
    private final Map<String, Pending> payments = new HashMap<>();

    Checkout(Shop shop) {
        s = shop;
        shop.checkout = this;
        for (JsonObject seed : Json.list(s.catalogue, "accounts")) {
            Account a = s.newAccount(seed);
            for (JsonObject ad : Json.list(seed, "addresses")) {
                s.saveAddress(a, null, ad);
                a.addresses.get(a.addresses.size() - 1).add("id", ad.get("id"));
            }
            a.favs.addAll(Json.strings(seed, "favourites"));
            for (String c : Json.strings(seed, "coupons")) a.coupons.put(c, false);
            for (JsonObject o : Json.list(seed, "orders")) seedOrder(a, o);
        }
    }

    /** A past order of a seeded account, placed through the same steps as the app's. */
    private void seedOrder(Account a, JsonObject o) {
        Cart keep = new Cart();
        keep.lines.putAll(a.cart.lines);
        a.cart.lines.clear();
        for (JsonElement l : o.getAsJsonArray("lines")) {
            Line line = new Line();
            line.amount = l.getAsJsonArray().get(1).getAsDouble();
            a.cart.lines.put(l.getAsJsonArray().get(0).getAsString(), line);
        }
        a.cart.carrierId = Json.text(o, "carrierId");
        a.cart.deliveryAddressId = a.cart.invoiceAddressId = a.addresses.get(0).get("id").getAsString();
        a.cart.paymentMethodId = Json.text(o, "paymentMethodId");
        LocalDate day = LocalDate.now().minusDays(Json.integer(o, "daysAgo", 1));
        JsonObject shop = shopOfAddress(a, a.cart.deliveryAddressId);
        a.cart.slotId = Json.text(shop, "id") + "." + a.cart.carrierId + "." + day.format(DAY) + ".0";
        Order order = place(a, totals(a, null), day.minusDays(1).atTime(9, 0));
        order.rated = Json.bool(o, "rated");
        order.json.add("id", o.get("id"));
        a.cart.carrierId = a.cart.deliveryAddressId = a.cart.invoiceAddressId = null;
        a.cart.lines.putAll(keep.lines);
    }

    // ---- cart --------------------------------------------------------------------------------

    JsonObject shopOfAddress(Account a, String addressId) {
        JsonObject shop = s.shopForGeo(Json.text(s.address(a, addressId), "geoNameId"));
        if (shop == null) throw new Fail("Bu adrese teslimat yapamıyoruz.");
        return shop;
    }

    /** The cart's shop: its delivery address's, else the one the app names, else the first. */
    private JsonObject shopFor(Account a, Req r) {
        JsonObject shop = a.cart.deliveryAddressId == null ? null
                : s.shopForGeo(Json.text(s.address(a, a.cart.deliveryAddressId), "geoNameId"));
        if (shop == null && r != null) shop = s.shopOf(r.shopId);
        return shop != null ? shop : s.shops.values().iterator().next();
    }

    JsonObject carrier(String id) {
        for (JsonObject c : Json.list(s.catalogue, "carriers")) if (Json.text(c, "id").equals(id)) return c;
        throw new Fail("Teslimat şekli bulunamadı.");
    }

    private JsonObject coupon(String id) {
        for (JsonObject c : Json.list(s.catalogue, "coupons")) if (Json.text(c, "id").equals(id)) return c;
        throw new Fail("Kupon bulunamadı.");
    }

    private Totals totals(Account a, Req r) {
        Cart c = a.cart;
        Totals t = new Totals();
        t.shop = shopFor(a, r);
        double units = 0;
        for (Map.Entry<String, Line> e : c.lines.entrySet()) {
            JsonObject p = s.product(e.getKey());
            double price = Json.number(p, "price", 0);
            t.product += price * e.getValue().amount;
            t.productOld += Json.number(p, "oldPrice", price) * e.getValue().amount;
            units += Json.bool(p, "isKg") ? 1 : e.getValue().amount;
        }
        for (JsonObject pr : Json.list(s.catalogue, "promotions")) {
            double qty = 0, value = 0;
            for (String pid : Json.strings(pr, "productIds")) {
                Line l = c.lines.get(pid);
                if (l != null) { qty += l.amount; value += l.amount * Json.number(s.product(pid), "price", 0); }
            }
            if (qty == 0) continue;
            JsonObject d = Json.obj("discountId", "d-" + Json.text(pr, "id"), "hasPromotion", true, "label", Json.text(pr, "title"), "promotionId", Json.text(pr, "id"));
            t.applicable.add(d);
            if (qty < Json.number(pr, "minQuantity", 1)) continue;
            t.applied.add(d);
            double off = Json.round2(value * Json.number(pr, "discountPercent", 0) / 100);
            t.campaign += off;
            t.campaignDetails.add(Json.obj("id", Json.text(pr, "id"), "title", Json.text(pr, "title"), "discountTotal", off, "createdAt", Json.now()));
        }
        if (c.couponId != null) {
            JsonObject item = couponItem(a, coupon(c.couponId), t.product - t.campaign);
            if (Json.bool(item, "couponIsApplicable")) {
                t.couponItem = item;
                t.coupon = Math.min(Json.number(item, "couponDiscountValue", 0), t.product - t.campaign);
            } else {
                c.couponId = null;
                if (r != null) r.warnings.add(Json.text(item, "couponTitle") + " sepetinizden kaldırıldı: "
                        + String.join(", ", Json.strings(item, "couponReason")));
            }
        }
        t.recommended = units == 0 ? 0 : (int) Math.ceil(units / Json.number(s.catalogue.getAsJsonObject("configuration"), "itemsPerBag", 8));
        t.bagCount = c.bagCount != null ? c.bagCount : t.recommended;
        t.bags = t.bagCount * Json.number(t.shop, "bagPrice", 0);
        t.sub = t.product - t.campaign - t.coupon;
        t.min = Json.number(t.shop, "minOrderLimit", 0);
        t.free = Json.number(t.shop, "freeShippingLimit", 0);
        if (c.carrierId != null) t.carrier = carrier(c.carrierId);
        else for (JsonObject k : Json.list(s.catalogue, "carriers")) if (t.carrier == null && Json.integer(k, "type", 0) == 1) t.carrier = k;
        t.feeOld = c.lines.isEmpty() ? 0 : Json.number(t.carrier, "fee", 0);
        t.fee = t.sub >= t.free ? 0 : t.feeOld;
        t.total = t.sub + t.fee + t.bags;
        return t;
    }

    JsonObject cartJson(Account a, Req r) {
        Cart c = a.cart;
        Totals t = totals(a, r);
        if (c.id == null) c.id = s.newId("c");
        JsonArray products = new JsonArray();
        for (Map.Entry<String, Line> e : c.lines.entrySet())
            products.add(s.productJson(s.product(e.getKey()), a, e.getValue().amount, e.getValue().note));
        JsonObject slot = c.slotId == null ? null : slot(c.slotId, false);
        JsonObject cart = Json.obj("id", c.id, "idAddressDelivery", c.deliveryAddressId, "idAddressInvoice", c.invoiceAddressId,
                "idPickLocation", c.pickLocationId, "idCurrency", "TRY", "idCustomer", a.id, "idGuest", "",
                "idCarrier", c.carrierId, "bagCount", t.bagCount, "idUserCoupon", c.couponId,
                "recommendedBagCount", t.recommended, "customerNote", c.note, "idDeliveryTimeSlot", c.slotId,
                "idPaymentMethod", c.paymentMethodId, "alternativeProductPreference", c.alternative);
        return Json.obj("cart", cart, "products", products, "productTotal", t.product, "productTotalWithoutDiscount", t.productOld,
                "campaignDiscountTotal", t.campaign, "couponDiscountTotal", t.coupon, "totalRulesDiscount", t.campaign + t.coupon,
                "subTotal", t.sub, "subTotalWithoutDiscount", t.productOld, "bagPriceTotal", t.bags,
                "shippingFee", t.fee, "shippingFeeWithoutDiscount", t.feeOld, "minOrderLimit", t.min, "freeShippingLimit", t.free,
                "tillFreeShipping", Math.max(0, t.free - t.sub), "tillMinOrder", Math.max(0, t.min - t.sub), "cartTotal", t.total,
                "campaignDetails", Json.arr(t.campaignDetails), "applicableDiscounts", Json.arr(t.applicable),
                "appliedDiscounts", Json.arr(t.applied), "deliveryTimeSlot", slot, "coupon", t.couponItem);
    }

    JsonObject updateProduct(Req r) {
        Account a = r.user();
        JsonObject b = r.obj();
        JsonObject p = s.product(Json.text(b, "productId", "id"));
        String amountText = Json.text(b, "amount", "quantity");
        double amount = amountText == null ? -1 : Double.parseDouble(amountText), step = Json.number(p, "stepAmount", 1);
        if (amount < 0) throw new Fail("Geçersiz miktar.");
        amount = Math.round(amount / step) * step;
        double stock = Json.number(p, "stock", 0);
        if (amount > stock) {
            amount = stock;
            r.warnings.add(Json.text(p, "name") + " için stokta yalnızca " + (stock == Math.floor(stock) ? String.valueOf((long) stock) : String.valueOf(stock)) + " var.");
        }
        String id = Json.text(p, "id");
        if (amount <= 0) a.cart.lines.remove(id);
        else a.cart.lines.computeIfAbsent(id, k -> new Line()).amount = amount;
        return cartJson(a, r);
    }

    JsonObject updateProductNote(Req r) {
        Account a = r.user();
        JsonObject b = r.obj();
        Line l = a.cart.lines.get(Json.text(b, "productId", "id"));
        if (l == null) throw new Fail("Ürün sepetinizde değil.");
        l.note = Json.text(b, "note", "customerNote", "productNote");
        return cartJson(a, r);
    }

    JsonObject updateCartNote(Req r) {
        Account a = r.user();
        String note = Json.text(r.obj(), "message", "note", "customerNote", "cartNote");
        a.cart.note = note == null ? "" : note;
        return cartJson(a, r);
    }

    JsonObject updateBagCount(Req r) {
        Account a = r.user();
        if (!Json.bool(Json.copy(s.catalogue.getAsJsonObject("configuration")).getAsJsonObject("shoppingConfig"), "isBagChangeable"))
            throw new Fail("Poşet sayısı değiştirilemez.");
        int n = Integer.parseInt(r.param("bagCount"));
        if (n < 0 || n > 50) throw new Fail("Geçersiz poşet sayısı.");
        a.cart.bagCount = n;
        return cartJson(a, r);
    }

    JsonObject updateCarrier(Req r, String carrierId) {
        Account a = r.user();
        carrier(carrierId);
        if (!carrierId.equals(a.cart.carrierId)) { a.cart.slotId = null; a.cart.pickLocationId = null; }
        a.cart.carrierId = carrierId;
        return cartJson(a, r);
    }

    JsonObject updateAddresses(Req r, String delivery, String invoice) {
        Account a = r.user();
        if (delivery != null) {
            JsonObject shop = shopOfAddress(a, delivery);
            if (a.cart.deliveryAddressId == null || !Json.text(shop, "id").equals(Json.text(shopOfAddress(a, a.cart.deliveryAddressId), "id")))
                a.cart.slotId = null;
            a.cart.deliveryAddressId = delivery;
            if (a.cart.invoiceAddressId == null) a.cart.invoiceAddressId = delivery;
        }
        if (invoice != null) a.cart.invoiceAddressId = Json.text(s.address(a, invoice), "id");
        return cartJson(a, r);
    }

    JsonObject updatePickLocation(Req r) {
        Account a = r.user();
        String id = r.param("pickLocationId");
        boolean found = false;
        for (JsonObject l : Json.list(shopFor(a, r), "pickLocations")) found |= Json.text(l, "id").equals(id);
        if (!found) throw new Fail("Teslim alma noktası bulunamadı.");
        a.cart.pickLocationId = id;
        return cartJson(a, r);
    }

    private JsonObject provider(String id) {
        for (JsonObject p : Json.list(s.catalogue, "paymentProviders")) if (Json.text(p, "id").equals(id)) return p;
        throw new Fail("Ödeme yöntemi bulunamadı.");
    }

    JsonObject updatePaymentMethod(Req r) {
        Account a = r.user();
        a.cart.paymentMethodId = Json.text(provider(r.param("paymentMethodId")), "id");
        return cartJson(a, r);
    }

    JsonObject updateAlternativePreference(Req r) {
        Account a = r.user();
        int v = Integer.parseInt(r.param("alternativeProductPreference"));
        if (v < 0 || v >= Json.list(s.catalogue, "alternativePreferences").size()) throw new Fail("Geçersiz tercih.");
        a.cart.alternative = v;
        return cartJson(a, r);
    }

    JsonObject discount(Req r) {
        Account a = r.user();
        Totals t = totals(a, r);
        return Json.obj("discount", Json.money(t.campaign + t.coupon));
    }

    // ---- coupons -----------------------------------------------------------------------------

    private JsonObject couponItem(Account a, JsonObject c, double base) {
        List<String> reasons = new ArrayList<>();
        boolean used = Boolean.TRUE.equals(a.coupons.get(Json.text(c, "id")));
        boolean expired = Json.text(c, "endAt").compareTo(Json.now()) < 0;
        if (used) reasons.add("Kupon kullanıldı.");
        if (expired) reasons.add("Kuponun süresi doldu.");
        double min = Json.number(c, "minCartTotal", 0);
        if (base < min) reasons.add("Sepet tutarı en az " + Json.money(min) + " olmalı.");
        double value = Json.bool(c, "isPercent") ? Json.round2(base * Json.number(c, "value", 0) / 100) : Json.number(c, "value", 0);
        return Json.obj("couponId", Json.text(c, "id"), "couponTitle", Json.text(c, "title"), "couponDescription", Json.text(c, "description"),
                "couponDiscountValue", value, "couponEndAt", Json.zoned(LocalDateTime.parse(Json.text(c, "endAt"))), "couponIsActive", !used && !expired,
                "couponIsApplicable", reasons.isEmpty(), "couponReason", Json.arr(reasons));
    }

    JsonArray coupons(Account a) {
        Totals t = totals(a, null);
        JsonArray r = new JsonArray();
        for (String id : a.coupons.keySet()) r.add(couponItem(a, coupon(id), t.product - t.campaign));
        return r;
    }

    JsonArray addCoupon(Account a, String code) {
        JsonObject found = null;
        for (JsonObject c : Json.list(s.catalogue, "coupons")) if (Json.text(c, "code").equalsIgnoreCase(code.trim())) found = c;
        if (found == null) throw new Fail("Kupon kodu geçersiz.");
        if (a.coupons.containsKey(Json.text(found, "id"))) throw new Fail("Bu kupon zaten hesabınızda.");
        a.coupons.put(Json.text(found, "id"), false);
        return coupons(a);
    }

    JsonObject applyCoupon(Req r, String couponId, boolean apply) {
        Account a = r.user();
        if (!a.coupons.containsKey(couponId)) throw new Fail("Kupon bulunamadı.");
        if (apply) {
            Totals t = totals(a, r);
            JsonObject item = couponItem(a, coupon(couponId), t.product - t.campaign);
            if (!Json.bool(item, "couponIsApplicable")) throw new Fail(String.join(" ", Json.strings(item, "couponReason")));
            a.cart.couponId = couponId;
            r.messages.add("Kupon sepetinize uygulandı.");
        } else {
            if (!couponId.equals(a.cart.couponId)) throw new Fail("Bu kupon sepetinize uygulanmadı.");
            a.cart.couponId = null;
        }
        return cartJson(a, r);
    }

    // ---- carriers, pick locations and time slots ---------------------------------------------

    /** Slot ids read "shopId.carrierId.yyyyMMdd.n"; the slot with its remaining quote. */
    JsonObject slot(String id, boolean mustBeOpen) {
        String[] p = id == null ? new String[0] : id.split("\\.");
        if (p.length != 4 || s.shopOf(p[0]) == null) throw new Fail("Teslimat zamanı bulunamadı.");
        List<JsonObject> templates = Json.list(carrier(p[1]), "slots");
        LocalDate day = LocalDate.parse(p[2], DAY);
        int n = Integer.parseInt(p[3]);
        if (n >= templates.size()) throw new Fail("Teslimat zamanı bulunamadı.");
        JsonObject t = templates.get(n);
        int booked = 0;
        for (Order o : s.orders) if (id.equals(o.slotId) && !Shop.CANCELLED.equals(o.status)) booked++;
        int quote = Json.integer(t, "capacity", 0) - booked;
        if (mustBeOpen) {
            long ahead = day.toEpochDay() - LocalDate.now().toEpochDay();
            if (ahead < 1 || ahead > days()) throw new Fail("Bu teslimat zamanı artık seçilemez.");
            if (quote <= 0) throw new Fail("Bu teslimat zamanı doldu, lütfen başka bir zaman seçin.");
        }
        return Json.obj("id", id, "date", day.atStartOfDay().format(Json.ISO), "timeStart", Json.text(t, "start"),
                "timeEnd", Json.text(t, "end"), "quote", quote);
    }

    private int days() {
        return Json.integer(s.catalogue.getAsJsonObject("configuration").getAsJsonObject("shoppingConfig"), "timeSlotDayCount", 3);
    }

    /** The coming days' slots of a carrier at a shop, from tomorrow. */
    JsonArray slots(String carrierId, JsonObject shop) {
        if (shop == null) throw new Fail("Bu bölgeye henüz hizmet veremiyoruz.");
        int n = Json.list(carrier(carrierId), "slots").size();
        JsonArray r = new JsonArray();
        for (int d = 1; d <= days(); d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            JsonArray ts = new JsonArray();
            for (int i = 0; i < n; i++) ts.add(slot(Json.text(shop, "id") + "." + carrierId + "." + day.format(DAY) + "." + i, false));
            r.add(Json.obj("date", day.atStartOfDay().format(Json.ISO), "timeSlots", ts));
        }
        return r;
    }

    JsonArray slotsForAddress(Req r, String carrierId, String addressId) {
        return slots(carrierId, shopOfAddress(r.user(), addressId));
    }

    JsonArray slotsForOrder(Req r, String orderId) {
        Order o = order(r.user(), orderId);
        return slots(o.carrierId, s.shopOf(Json.text(o.json, "shopId")));
    }

    JsonArray pickLocations(Req r, String carrierId, String addressId) {
        Account a = r.user();
        if (Json.integer(carrier(carrierId), "type", 0) != 2) throw new Fail("Bu teslimat şeklinde teslim alma noktası yok.");
        return s.catalogue.getAsJsonArray("shops").size() == 0 ? new JsonArray()
                : BackendServer.toArray(Json.list(Json.blank(addressId) ? shopFor(a, r) : shopOfAddress(a, addressId), "pickLocations"));
    }

    JsonObject updateTimeSlot(Req r, String slotId) {
        Account a = r.user();
        JsonObject slot = slot(slotId, true);
        String[] p = slotId.split("\\.");
        if (!p[0].equals(Json.text(shopFor(a, r), "id"))) throw new Fail("Bu teslimat zamanı adresinize hizmet veren mağazanın değil.");
        if (a.cart.carrierId == null) a.cart.carrierId = p[1];
        if (!p[1].equals(a.cart.carrierId)) throw new Fail("Bu teslimat zamanı seçtiğiniz teslimat şeklinin değil.");
        a.cart.slotId = Json.text(slot, "id");
        return cartJson(a, r);
    }

    // ---- placing orders ----------------------------------------------------------------------

    /** Checks that the cart can become an order; returns its totals. */
    private Totals ready(Account a, Req r, boolean needPayment) {
        Cart c = a.cart;
        if (c.lines.isEmpty()) throw new Fail("Sepetiniz boş.");
        Totals t = totals(a, r);
        if (t.sub < t.min) throw new Fail("Minimum sipariş tutarı " + Json.money(t.min) + ".");
        if (c.carrierId == null) throw new Fail("Lütfen teslimat şeklini seçin.");
        if (c.deliveryAddressId == null) throw new Fail("Lütfen teslimat adresinizi seçin.");
        if (Json.integer(t.carrier, "type", 0) == 2 && c.pickLocationId == null) throw new Fail("Lütfen teslim alma noktasını seçin.");
        if (c.slotId == null) throw new Fail("Lütfen teslimat zamanını seçin.");
        slot(c.slotId, true);
        if (needPayment && c.paymentMethodId == null) throw new Fail("Lütfen ödeme yöntemini seçin.");
        return t;
    }

    /** Places the cart as an order when its payment method is of the given kind (e.g. "0": paid at the door; 1 is a card with 3-D Secure, 2 SetCard). */
    Order complete(Req r, String kind) {
        Account a = r.user();
        Totals t = ready(a, r, true);
        if (!kind.equals(Json.text(provider(a.cart.paymentMethodId), "type")))
            throw new Fail("Seçtiğiniz ödeme yöntemiyle bu işlem yapılamaz.");
        r.messages.add("Siparişiniz alındı.");
        return place(a, t, LocalDateTime.now());
    }

    private Order place(Account a, Totals t, LocalDateTime created) {
        Cart c = a.cart;
        Order o = new Order();
        o.account = a;
        o.carrierId = c.carrierId;
        o.slotId = c.slotId;
        o.status = Shop.RECEIVED;
        o.total = Json.round2(t.total);
        JsonObject slot = slot(c.slotId, false);
        o.delivery = LocalDate.parse(c.slotId.split("\\.")[2], DAY).atTime(LocalTime.parse(Json.text(slot, "timeStart")));
        for (Map.Entry<String, Line> e : c.lines.entrySet()) {
            JsonObject p = s.product(e.getKey());
            o.lines.add(s.productJson(p, a, e.getValue().amount, e.getValue().note));
            p.addProperty("stock", Json.number(p, "stock", 0) - e.getValue().amount);
        }
        JsonObject payment = provider(c.paymentMethodId);
        JsonObject pick = null;
        for (JsonObject l : Json.list(t.shop, "pickLocations")) if (Json.text(l, "id").equals(c.pickLocationId)) pick = l;
        JsonObject delivery = s.addressJson(s.address(a, c.deliveryAddressId));
        JsonObject invoice = s.addressJson(s.address(a, c.invoiceAddressId == null ? c.deliveryAddressId : c.invoiceAddressId));
        String id = s.newId("o");
        o.json = Json.obj("id", id, "reference", "HB" + (100000 + s.orders.size() + 1), "shopId", Json.text(t.shop, "id"),
                "createdAt", created.format(Json.ISO), "bagCount", t.bagCount, "totalBagPrice", t.bags, "total", o.total,
                "carrier", Json.text(t.carrier, "name"), "note", c.note,
                "addresses", Json.obj("deliveryAddress", delivery, "invoiceAddress", invoice),
                "products", BackendServer.toArray(o.lines), "paymentMethod", Json.text(payment, "name"),
                "paymentStatus", "0".equals(Json.text(payment, "type")) ? "Kapıda ödenecek" : "Ödendi",
                "couponDiscountDetail", t.couponItem == null ? null : Json.obj("id", Json.text(t.couponItem, "couponId"),
                        "title", Json.text(t.couponItem, "couponTitle"), "discountTotal", t.coupon, "createdAt", created.format(Json.ISO)),
                "campaignDiscountDetail", Json.arr(t.campaignDetails), "totalCampaignDiscount", t.campaign,
                "totalCouponDiscount", t.coupon, "totalDelivery", t.fee, "totalProduct", t.product,
                "totalProductWithoutDiscount", t.productOld, "pickLocation", pick,
                "alternativeProductPreference", Json.text(Json.list(s.catalogue, "alternativePreferences").get(c.alternative), "title"));
        if (c.couponId != null) a.coupons.put(c.couponId, true);
        s.orders.add(o);
        c.lines.clear();
        c.note = "";
        c.slotId = c.couponId = c.paymentMethodId = null;
        c.bagCount = null;
        return o;
    }

    JsonObject paymentResult(Order o, String html) {
        return Json.obj("orderId", o == null ? null : Json.text(o.json, "id"), "html", html);
    }

    private JsonObject startPayment(Req r, String kind, String callback, String form) {
        Account a = r.user();
        ready(a, r, false);
        for (JsonObject p : Json.list(s.catalogue, "paymentProviders")) if (kind.equals(Json.text(p, "type"))) a.cart.paymentMethodId = Json.text(p, "id");
        Pending p = new Pending();
        p.account = a;
        p.kind = kind;
        String id = s.newId("pay");
        payments.put(id, p);
        String base = "http://" + r.host + "/api/" + callback + "?paymentId=" + id + "&result=";
        String html = "<html><body><h3>Güvenli ödeme</h3>" + form + "<p><a id=\"ok\" href=\"" + base
                + "success\">Onayla</a> <a id=\"fail\" href=\"" + base + "fail\">Vazgeç</a></p></body></html>";
        return paymentResult(null, html);
    }

    JsonObject payWithThreeD(Req r) {
        JsonObject card = r.obj();
        String number = Json.need(Json.text(card, "cardNumber", "number"), "Kart numarasını girin.").replaceAll("\\s", "");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (d < 0 || d > 9) throw new Fail("Kart numarası geçersiz.");
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        if (number.length() < 15 || number.length() > 16 || sum % 10 != 0) throw new Fail("Kart numarası geçersiz.");
        int month = Integer.parseInt(Json.need(Json.text(card, "expireMonth", "month", "expMonth"), "Son kullanma ayını girin."));
        int year = Integer.parseInt(Json.need(Json.text(card, "expireYear", "year", "expYear"), "Son kullanma yılını girin."));
        if (year < 100) year += 2000;
        if (month < 1 || month > 12 || LocalDate.of(year, month, 1).plusMonths(1).isBefore(LocalDate.now().plusDays(1)))
            throw new Fail("Kartın son kullanma tarihi geçersiz.");
        if (!Json.need(Json.text(card, "cvv", "cvc", "cvc2"), "Güvenlik kodunu girin.").matches("\\d{3,4}")) throw new Fail("Güvenlik kodu geçersiz.");
        return startPayment(r, "1", "CCPayment/ThreeDCallback",
                "<p>**** **** **** " + number.substring(number.length() - 4) + "</p>");
    }

    JsonObject payWithSetCard(Req r) {
        return startPayment(r, "2", "SetCardPayment/Callback", "<p>Yemek kartı</p>");
    }

    /** The bank's pages: {redirect location or null, html}. */
    String[] paymentPage(Req r) {
        String path = r.path;
        if (path.endsWith("/Callback") || path.endsWith("/ThreeDCallback")) {
            boolean threeD = path.startsWith("CCPayment");
            String ok = threeD ? "CCPayment/ThreeDSuccess" : "SetCardPayment/SetCardSuccess";
            String fail = threeD ? "CCPayment/ThreeDFail" : "SetCardPayment/SetCardFail";
            Pending p = payments.remove(r.query.get("paymentId"));
            String target = fail;
            if (p != null && "success".equals(r.query.get("result"))) {
                try {
                    Req inner = new Req();
                    inner.shop = s;
                    inner.token = s.token(p.account);
                    Order o = place(p.account, ready(p.account, inner, true), LocalDateTime.now());
                    s.tokens.remove(inner.token);
                    target = ok + "?orderId=" + Json.text(o.json, "id");
                } catch (Fail f) {
                    target = fail;
                }
            }
            return new String[]{"http://" + r.host + "/api/" + target, "<html><body>...</body></html>"};
        }
        boolean success = path.endsWith("Success");
        if (!success && !path.endsWith("Fail")) return new String[]{null, "<html><body>Bilinmeyen sayfa</body></html>"};
        return new String[]{null, "<html><body><h3>" + (success ? "Ödemeniz alındı." : "Ödeme yapılamadı.") + "</h3></body></html>"};
    }

    // ---- orders ------------------------------------------------------------------------------

    Order order(Account a, String id) {
        for (Order o : s.orders) if (o.account == a && Json.text(o.json, "id").equals(id)) return o;
        throw new Fail("Sipariş bulunamadı.");
    }

    private String status(Order o) {
        if (Shop.RECEIVED.equals(o.status) && o.delivery.plusHours(2).isBefore(LocalDateTime.now())) o.status = Shop.DELIVERED;
        return o.status;
    }

    JsonObject orderJson(Order o) {
        JsonObject j = Json.copy(o.json);
        String st = status(o);
        JsonObject slot = slot(o.slotId, false);
        j.addProperty("status", st);
        j.addProperty("deliveryDate", Json.zoned(o.delivery));
        j.addProperty("deliveryAt", Json.text(slot, "timeStart") + " - " + Json.text(slot, "timeEnd"));
        j.addProperty("isCancelable", Shop.RECEIVED.equals(st));
        j.addProperty("isSlotSwitchable", Shop.RECEIVED.equals(st) && Json.integer(carrier(o.carrierId), "type", 0) == 1);
        j.addProperty("isRateable", Shop.DELIVERED.equals(st) && !o.rated);
        j.addProperty("cancelInformationMessage", Shop.RECEIVED.equals(st)
                ? "Siparişinizi teslimat zamanından önce iptal edebilirsiniz." : "");
        return j;
    }

    JsonArray orders(Account a) {
        JsonArray r = new JsonArray();
        for (int i = s.orders.size() - 1; i >= 0; i--) if (s.orders.get(i).account == a) r.add(orderJson(s.orders.get(i)));
        return r;
    }

    JsonObject cancel(Account a, String id) {
        Order o = order(a, id);
        if (!Shop.RECEIVED.equals(status(o))) throw new Fail("Bu sipariş artık iptal edilemez.");
        o.status = Shop.CANCELLED;
        for (JsonObject l : o.lines) {
            JsonObject p = s.products.get(Json.text(l, "id"));
            if (p != null) p.addProperty("stock", Json.number(p, "stock", 0) + Json.number(l, "quantity", 0));
        }
        return orderJson(o);
    }

    Boolean repeat(Req r, String id) {
        Account a = r.user();
        Order o = order(a, id);
        int added = 0;
        for (JsonObject l : o.lines) {
            JsonObject p = s.products.get(Json.text(l, "id"));
            if (p == null || Json.number(p, "stock", 0) <= 0) continue;
            Line line = a.cart.lines.computeIfAbsent(Json.text(p, "id"), k -> new Line());
            line.amount = Math.min(Json.number(p, "stock", 0), line.amount + Json.number(l, "quantity", 0));
            added++;
        }
        if (added == 0) throw new Fail("Bu siparişteki ürünler şu an satışta değil.");
        r.messages.add("Siparişteki ürünler sepetinize eklendi.");
        return true;
    }

    JsonObject changeOrderSlot(Account a, String id, String slotId) {
        Order o = order(a, id);
        if (!Json.bool(orderJson(o), "isSlotSwitchable")) throw new Fail("Bu siparişin teslimat zamanı değiştirilemez.");
        JsonObject slot = slot(slotId, true);
        String[] p = slotId.split("\\.");
        if (!p[0].equals(Json.text(o.json, "shopId")) || !p[1].equals(o.carrierId)) throw new Fail("Bu teslimat zamanı bu sipariş için seçilemez.");
        o.slotId = slotId;
        o.delivery = LocalDate.parse(p[2], DAY).atTime(LocalTime.parse(Json.text(slot, "timeStart")));
        return orderJson(o);
    }

    JsonArray ratings(Account a, String id) {
        if (!Shop.DELIVERED.equals(status(order(a, id)))) throw new Fail("Sipariş teslim edilmeden değerlendirilemez.");
        return s.catalogue.getAsJsonArray("ratings");
    }

    Boolean rate(Req r) {
        Order o = order(r.user(), r.id);
        if (!Json.bool(orderJson(o), "isRateable")) throw new Fail("Bu sipariş değerlendirilemez.");
        if (r.body == null || !r.body.isJsonArray() || r.body.getAsJsonArray().size() == 0) throw new Fail("Değerlendirme boş.");
        JsonArray saved = new JsonArray();
        for (JsonElement e : r.body.getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject(), rating = null;
            for (JsonObject k : Json.list(s.catalogue, "ratings")) if (Json.text(k, "id").equals(Json.text(x, "ratingId"))) rating = k;
            if (rating == null) throw new Fail("Değerlendirme ölçütü bulunamadı.");
            int mark = Json.integer(x, "mark", Json.integer(x, "rate", 0));
            if (Json.bool(rating, "hasRating") && (mark < 1 || mark > 5)) throw new Fail("Lütfen 1 ile 5 arasında puan verin.");
            saved.add(x);
        }
        o.rated = true;
        o.json.add("ratings", saved);
        r.messages.add("Değerlendirmeniz için teşekkürler.");
        return true;
    }

    Boolean deleteAddress(Account a, String id) {
        a.addresses.remove(s.address(a, id));
        if (id.equals(a.cart.deliveryAddressId)) { a.cart.deliveryAddressId = null; a.cart.slotId = null; }
        if (id.equals(a.cart.invoiceAddressId)) a.cart.invoiceAddressId = null;
        return true;
    }

    String contract(Req r, String title) {
        Account a = r.user();
        Totals t = totals(a, r);
        JsonObject u = s.userJson(a);
        StringBuilder h = new StringBuilder("<html><body><h2>").append(title).append("</h2><p>Satıcı: ")
                .append(Json.text(t.shop, "name")).append("</p><p>Alıcı: ").append(Json.text(u, "fullName")).append(" (")
                .append(Json.text(u, "email")).append(")</p>");
        if (a.cart.deliveryAddressId != null)
            h.append("<p>Teslimat adresi: ").append(Json.text(s.address(a, a.cart.deliveryAddressId), "fullAddress")).append("</p>");
        h.append("<table>");
        for (Map.Entry<String, Line> e : a.cart.lines.entrySet()) {
            JsonObject p = s.product(e.getKey());
            h.append("<tr><td>").append(Json.text(p, "name")).append("</td><td>").append(e.getValue().amount)
                    .append("</td><td>").append(Json.money(Json.number(p, "price", 0) * e.getValue().amount)).append("</td></tr>");
        }
        return h.append("</table><p>Toplam: ").append(Json.money(t.total)).append("</p></body></html>").toString();
    }
}
