// Stand-in for the management server's database: the records of data.json, kept in memory. Writes
// change these records, so the next read shows them; nothing is written back to the file.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    private static final Pattern DAY = Pattern.compile("\\{\\{day([+-]\\d+)?}}");

    final JsonObject root;

    Store(String json) {
        // {{day}}, {{day+N}}, {{day-N}} -> dates relative to today
        Matcher m = DAY.matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long offset = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
            m.appendReplacement(sb, LocalDate.now().plusDays(offset).toString());
        }
        m.appendTail(sb);
        root = JsonParser.parseString(sb.toString()).getAsJsonObject();
    }

    JsonObject obj(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The named list; created empty when the file has none, so that writes are kept. */
    JsonArray list(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        return where(list(name), p);
    }

    static List<JsonObject> where(JsonArray arr, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) {
            if (p.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** First record whose field equals value (compared as text), or null. */
    JsonObject find(String name, String field, Object value) {
        List<JsonObject> l = where(name, o -> String.valueOf(value).equals(s(o, field)));
        return l.isEmpty() ? null : l.get(0);
    }

    int nextId(String name, String field) {
        int max = 0;
        for (JsonElement e : list(name)) {
            max = Math.max(max, i(e.getAsJsonObject(), field));
        }
        return max + 1;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean hasInt(JsonObject o, String k, int v) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            return false;
        }
        for (JsonElement x : e.getAsJsonArray()) {
            if (x.getAsInt() == v) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
