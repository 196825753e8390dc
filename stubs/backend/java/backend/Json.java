// Stands in for the shop's backend (the REST API of network/BravevoCoreWS.kt): JSON helpers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Builds Gson trees from plain Java values and reads fields back out of JSON objects. Doubles and
 * floats are rounded to two decimals, and collections become arrays. Readers fall back to defaults
 * when a key is missing or null. need and Fail reject blank input with a message. Money is
 * formatted with the Turkish locale, and times with a fixed ISO-like pattern.
 */
final class Json {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Locale TR = new Locale("tr", "TR");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** An answer that fails with this message (isSuccess false). */
    static final class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    private Json() {}

    /** obj("k1", v1, "k2", v2, ...): values may be String, Number, Boolean, JsonElement or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], element(kv[i + 1]));
        return o;
    }

    static JsonElement element(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Double || v instanceof Float) return new JsonPrimitive(round2(((Number) v).doubleValue()));
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(element(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Collection<?> items) { return (JsonArray) element(items); }

    static double round2(double d) { return Math.round(d * 100.0) / 100.0; }

    static String money(double d) { return String.format(TR, "%.2f TL", d); }

    static String now() { return LocalDateTime.now().format(ISO); }

    /** A local date and time with this machine's offset, e.g. "2020-05-01T18:00:00+03:00". */
    static String zoned(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"));
    }

    /** The first of the keys present in o with a non-null value, as text; null when none is. */
    static String text(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    static double number(JsonObject o, String key, double def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsDouble();
    }

    static int integer(JsonObject o, String key, int def) { return (int) number(o, key, def); }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> r = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) r.add(x.getAsJsonObject());
        return r;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> r = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) r.add(x.getAsString());
        return r;
    }

    static JsonObject copy(JsonObject o) { return o.deepCopy(); }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static String need(String value, String message) {
        if (blank(value)) throw new Fail(message);
        return value.trim();
    }
}
