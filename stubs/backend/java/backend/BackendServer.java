// Stands in for the shop's backend (the REST API of network/BravevoCoreWS.kt): a small HTTP server
// on 127.0.0.1 serving every endpoint under /api/ in the RestResult envelope, computed from the
// in-memory state of Shop, seeded from catalogue.json; beside them each ad's image from resources/img (a placeholder made
// with ImageMagick: one solid shape in the ad's own colour carrying its title), a placeholder pixel for every other
// image, the web pages of catalogue.json and tanitim.mp4, a placeholder video (1.5 s of one colour, made with ffmpeg).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One request as a handler sees it. */
    static final class Req {
        String method, path, id, token, shopId, host;
        Map<String, String> query = new HashMap<>();
        JsonElement body;
        Shop shop;
        final List<String> warnings = new ArrayList<>(), messages = new ArrayList<>();

        String param(String key) {
            String v = query.get(key);
            if (v == null) throw new Json.Fail("Eksik parametre: " + key);
            return v;
        }

        JsonObject obj() {
            if (body == null || !body.isJsonObject()) throw new Json.Fail("Geçersiz istek gövdesi");
            return body.getAsJsonObject();
        }

        /** The signed-in account: a missing or unknown Token header fails the request. */
        Shop.Account user() {
            Shop.Account a = token == null ? null : shop.tokens.get(token);
            if (a == null) throw new Json.Fail("Bu işlem için giriş yapmalısınız.");
            return a;
        }

        Shop.Account userOrNull() { return token == null ? null : shop.tokens.get(token); }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String method; final String[] parts; final Handler handler;
        Route(String method, String pattern, Handler handler) { this.method = method; this.parts = pattern.split("/"); this.handler = handler; }
    }

    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final ExecutorService pool;
    private final Shop shop;
    private final Checkout checkout;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> lastBodies = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private BackendServer(int port) throws IOException {
        shop = new Shop();
        checkout = new Checkout(shop);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        routes();
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot listen on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** "METHOD path?query" of each request that reached the server, oldest first. */
    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    /** The last request body sent to a path (e.g. "/api/Account/Login"), or null. */
    public String lastBody(String path) { return lastBodies.get(path); }

    /** Makes App/Configuration ask for this Android version code at least (0: none), as a shop does to force an update. */
    public void setMinAndroidVersion(int versionCode) {
        synchronized (shop) {
            shop.catalogue.getAsJsonObject("configuration").getAsJsonObject("serviceAppVersion").addProperty("androidVersion", versionCode);
        }
    }

    /** Text messages the shop "sent" (phone confirmation codes), oldest first. */
    public List<String> sentSms() {
        synchronized (shop) { return new ArrayList<>(shop.sms); }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend listening on http://127.0.0.1:" + s.port() + "/api/");
        Thread.currentThread().join();
    }

    private void get(String p, Handler h) { routes.add(new Route("GET", p, h)); }
    private void post(String p, Handler h) { routes.add(new Route("POST", p, h)); }
    private void put(String p, Handler h) { routes.add(new Route("PUT", p, h)); }
    private void delete(String p, Handler h) { routes.add(new Route("DELETE", p, h)); }

    private void routes() {
        Shop s = shop;
        // catalogue
        get("Categories", r -> s.categories());
        get("Categories/Tags", r -> s.categoriesTagged(r.param("tag")));
        get("Products", r -> s.products(r.param("categoryId"), r));
        post("Products/Search", s::search);
        get("Products/TopPurchased", s::topPurchased);
        get("Products/BestSellers", r -> s.bestSellers(r));
        get("Products/Discounted", s::discounted);
        get("Products/RelatedProducts", r -> s.related(r.param("productId"), r));
        get("Products/{id}", r -> s.productDetails(r.id, r));
        get("Promotions", r -> s.promotions());
        get("Promotions/{id}", r -> s.promotion(r.id));
        get("Promotions/{id}/Products", r -> s.promotionProducts(r.id, r));
        get("MealRecipes", r -> s.recipes());
        get("MealRecipes/{id}", r -> s.recipe(r.id));
        // app
        get("App/Configuration", r -> s.configuration());
        get("App/Ads", r -> s.ads(r.param("platform"), r.param("page"), r.param("key")));
        get("App/Ad", r -> s.ads(r.param("platform"), null, null));
        get("App/Sliders", r -> s.sliders());
        get("App/ShopTypes", r -> s.catalogue.get("shopTypes"));
        get("App/ContactInfo", r -> s.catalogue.get("contactInfo"));
        get("App/OfflineShops", r -> s.catalogue.get("offlineShops"));
        get("App/SupportHeadlines", r -> s.catalogue.get("supportHeadlines"));
        post("App/SupportMessage", s::supportMessage);
        post("App/RegisterDevice", s::registerDevice);
        post("App/LogRequest", s::logRequest);
        post("App/ResolveShop", r -> s.resolveShop(r.param("geoId")));
        get("App/ClientAddresses", r -> s.places(r.query.get("geoId")));
        for (String page : new String[]{"ServiceAgreement", "RegistrationRules", "PersonalDataProtectionPolicy",
                "TermsOfUse", "FrequentlyAskedQuestions", "SupportEmail", "PrivacyAgreement", "ClearConsentText"})
            get("App/" + page, r -> s.page(page));
        get("Shops/Exist", r -> s.shopOf(r.shopId) != null);
        // account
        post("Account/Login", s::login);
        post("Account/ForgotPassword", s::forgotPassword);
        post("Account", s::register);
        get("Account", r -> s.userJson(r.user()));
        put("Account", s::updateUser);
        put("Account/UpdatePassword", s::updatePassword);
        post("Account/RequestPhoneConfirmation", s::requestPhoneConfirmation);
        post("Account/VerifyPhoneConfirmation", s::verifyPhone);
        put("Account/UpdatePhoneNumber", s::updatePhone);
        get("Addresses", r -> s.addresses(r.user(), r.query.get("shopId")));
        post("Addresses", r -> s.saveAddress(r.user(), null, r.obj()));
        get("Addresses/{id}", r -> s.addressJson(s.address(r.user(), r.id)));
        put("Addresses/{id}", r -> s.saveAddress(r.user(), r.id, r.obj()));
        delete("Addresses/{id}", r -> checkout.deleteAddress(r.user(), r.id));
        get("Favourites", r -> s.favourites(r));
        post("Favourites", r -> s.favourite(r.user(), r.param("productId"), true));
        delete("Favourites", r -> s.favourite(r.user(), r.param("productId"), false));
        get("Coupons", r -> checkout.coupons(r.user()));
        post("Coupons", r -> checkout.addCoupon(r.user(), r.param("couponCode")));
        // loyalty
        get("Loyalty/Stats", r -> s.loyaltyStats(r.user()));
        get("Loyalty/Qr", r -> s.loyaltyQr(r.user()));
        get("Loyalty/Gifts", r -> s.gifts(r.user()));
        post("Loyalty/Gifts/{id}/Consume", r -> s.consumeGift(r.user(), r.id));
        get("Loyalty/Lotteries", r -> s.lotteries(r.user()));
        // cart and checkout
        get("Cart", r -> checkout.cartJson(r.user(), r));
        put("Cart/UpdateProduct", checkout::updateProduct);
        put("Cart/UpdateProductNote", checkout::updateProductNote);
        put("Cart/UpdateCartNote", checkout::updateCartNote);
        put("Cart/UpdateBagCount", checkout::updateBagCount);
        put("Cart/UpdateCarrier", r -> checkout.updateCarrier(r, r.param("carrierId")));
        put("Cart/UpdateDeliveryAddress", r -> checkout.updateAddresses(r, r.param("addresId"), null));
        put("Cart/UpdateInvoiceAddress", r -> checkout.updateAddresses(r, null, r.param("addresId")));
        put("Cart/UpdateDeliveryAndInvoiceAddress", r -> checkout.updateAddresses(r, r.param("deliveryAddressId"), r.param("invoiceAddressId")));
        put("Cart/UpdatePickLocation", checkout::updatePickLocation);
        put("Cart/UpdatePaymentMethod", checkout::updatePaymentMethod);
        put("Cart/UpdateDeliveryTimeSlot", r -> checkout.updateTimeSlot(r, r.param("deliveryTimeSlotId")));
        put("Cart/UpdateDeliveryTime", r -> checkout.updateTimeSlot(r, Json.text(r.obj(), "deliveryTimeSlotId", "timeSlotId", "id")));
        put("Cart/ApplyCoupon", r -> checkout.applyCoupon(r, r.param("couponId"), true));
        put("Cart/RevokeCoupon", r -> checkout.applyCoupon(r, r.param("couponId"), false));
        put("Cart/UpdateAlternativeProductPreference", checkout::updateAlternativePreference);
        get("Cart/PreliminaryInformationForm", r -> checkout.contract(r, "Ön Bilgilendirme Formu"));
        get("Cart/OnlineSellingContract", r -> checkout.contract(r, "Mesafeli Satış Sözleşmesi"));
        get("checkout", r -> checkout.discount(r));
        post("Cart/Complete", r -> checkout.complete(r, "0") != null);
        post("CoDPayment/CreateOrder", r -> checkout.paymentResult(checkout.complete(r, "0"), null));
        get("Shops/Carriers", r -> s.catalogue.get("carriers"));
        get("Shops/PaymentProviders", r -> Json.obj("paymentProviders", s.catalogue.get("paymentProviders")));
        get("Shops/AvailableTimeSlots", r -> checkout.slotsForAddress(r, r.param("carrierId"), r.param("deliveryAddressId")));
        get("Shops/AvailableTimeSlotsByGeoName/{id}", r -> checkout.slots(r.param("carrierId"), s.shopForGeo(r.id)));
        get("Shops/AvailableTimeSlotsByOrder", r -> checkout.slotsForOrder(r, r.param("orderId")));
        get("Shops/PickLocations", r -> checkout.pickLocations(r, r.param("carrierId"), r.param("deliveryAddressId")));
        post("CCPayment/PayWithThreeD", checkout::payWithThreeD);
        post("SetCardPayment/PayWithSetCard", checkout::payWithSetCard);
        // orders
        get("Orders", r -> checkout.orders(r.user()));
        get("Orders/{id}", r -> checkout.orderJson(checkout.order(r.user(), r.id)));
        post("Orders/{id}/Cancel", r -> checkout.cancel(r.user(), r.id));
        post("Orders/{id}/Repeat", r -> checkout.repeat(r, r.id));
        post("Orders/{id}/UpdateDeliveryTimeSlot", r -> checkout.changeOrderSlot(r.user(), r.id, r.param("deliveryTimeSlotId")));
        get("Orders/{id}/OrderRating", r -> checkout.ratings(r.user(), r.id));
        post("Orders/{id}/OrderRating", checkout::rate);
    }

    private void serve(HttpExchange ex) throws IOException {
        String full = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String body = read(ex.getRequestBody());
        requests.add(ex.getRequestMethod() + " " + full + (rawQuery == null ? "" : "?" + rawQuery));
        if (!body.isEmpty()) lastBodies.put(full, body);
        try {
            if (full.startsWith("/img/")) {
                try (InputStream in = BackendServer.class.getResourceAsStream(full)) { send(ex, 200, "image/png", in == null ? PIXEL : bytes(in)); }
                return;
            }
            if (full.equals("/pages/tanitim.mp4")) {
                try (InputStream in = BackendServer.class.getResourceAsStream("/tanitim.mp4")) { send(ex, 200, "video/mp4", bytes(in)); }
                return;
            }
            if (full.startsWith("/pages/") || full.startsWith("/threed/")) {
                String html;
                synchronized (shop) { html = Json.text(shop.catalogue.getAsJsonObject("webPages"), full.startsWith("/threed/") ? "threed" : full.substring(7)); }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!full.startsWith("/api/")) { send(ex, 404, "text/plain", new byte[0]); return; }
            Req r = new Req();
            r.shop = shop;
            r.method = ex.getRequestMethod();
            r.path = full.substring(5);
            r.token = header(ex, "Token");
            r.shopId = header(ex, "ShopId");
            r.host = header(ex, "Host") == null ? "127.0.0.1:" + port() : header(ex, "Host");
            if (rawQuery != null) for (String kv : rawQuery.split("&")) {
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
                r.query.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
            if (!body.trim().isEmpty()) {
                try { r.body = JsonParser.parseString(body); } catch (RuntimeException e) { r.body = null; }
            }
            if (r.path.startsWith("CCPayment/ThreeD") || r.path.startsWith("SetCardPayment/")
                    && !r.path.equals("SetCardPayment/PayWithSetCard")) {
                String[] page;
                synchronized (shop) { page = checkout.paymentPage(r); }
                if (page[0] != null) ex.getResponseHeaders().add("Location", page[0]);
                send(ex, page[0] != null ? 302 : 200, "text/html; charset=utf-8", page[1].getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = match(r);
            if (route == null) { send(ex, 404, "text/plain", ("No endpoint " + r.method + " " + r.path).getBytes(StandardCharsets.UTF_8)); return; }
            JsonObject env;
            synchronized (shop) {
                try {
                    Object data = route.handler.handle(r);
                    env = envelope(true, data, new ArrayList<String>(), r);
                } catch (Json.Fail f) {
                    env = envelope(false, null, Collections.singletonList(f.getMessage()), r);
                } catch (NumberFormatException f) {
                    env = envelope(false, null, Collections.singletonList("Geçersiz değer: " + f.getMessage()), r);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", Json.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject envelope(boolean ok, Object data, List<String> errors, Req r) {
        return Json.obj("isSuccess", ok, "data", data, "errors", Json.arr(errors),
                "warnings", Json.arr(r.warnings), "messages", Json.arr(r.messages));
    }

    private Route match(Req r) {
        String[] parts = r.path.split("/");
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.parts.length != parts.length) continue;
            String id = null;
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                if (route.parts[i].equals("{id}")) id = urlDecode(parts[i]);
                else ok = route.parts[i].equalsIgnoreCase(parts[i]);
            }
            if (ok) { r.id = id; return route; }
        }
        return null;
    }

    private static String urlDecode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (IOException e) { return s; }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null || v.isEmpty() ? null : v;
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }
}
