// Stand-in for the management server: what its handler groups share (answer codes, paging,
// filtering, lookups of users, locks and working areas in data.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

abstract class Api {
    /** Rows per page when the request gives no size. */
    static final int ROWS = 10;

    final StubServer srv;
    final Store db;

    Api(StubServer srv) {
        this.srv = srv;
        this.db = srv.store;
    }

    /** Registers an app API path under /azy/app/sign. */
    void api(String path, StubServer.Handler h) {
        srv.route(StubServer.API + path, h);
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("message", 1);
        o.addProperty("messageText", "操作成功");
        return o;
    }

    static JsonObject okText(String text) {
        JsonObject o = ok();
        o.addProperty("messageText", text);
        return o;
    }

    static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    static JsonObject fail(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", code);
        o.addProperty("messageText", text);
        return o;
    }

    /** Page (1-based) of the list; page 0 or less gives the whole list. */
    static JsonArray page(List<JsonObject> l, int page, int size) {
        JsonArray a = new JsonArray();
        int from = page <= 0 ? 0 : (page - 1) * size;
        int to = page <= 0 ? l.size() : Math.min(l.size(), from + size);
        for (int i = from; i < to; i++) {
            a.add(l.get(i));
        }
        return a;
    }

    static JsonArray arr(List<JsonObject> l) {
        return page(l, 0, 0);
    }

    /** True when the keyword is empty or contained in one of the texts. */
    static boolean like(String kw, String... texts) {
        if (kw == null || kw.isEmpty()) {
            return true;
        }
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(kw.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** Copy of a record without the named server-side fields. */
    static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String d : drop) {
            c.remove(d);
        }
        return c;
    }

    JsonObject user(int id) {
        return db.find("users", "user_id", id);
    }

    JsonObject lock(int id) {
        return db.find("locks", "locks_id", id);
    }

    /** A lock by any id the app reads from a lock: core unique_id, MAC (with or without ':') or lock code. */
    JsonObject lockByDevice(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        String plain = id.replace(":", "");
        for (JsonObject l : db.where("locks", x -> true)) {
            if (plain.equalsIgnoreCase(Store.s(l, "mac_address").replace(":", "")) || id.equals(Store.s(l, "locks_code"))) {
                return l;
            }
            for (JsonElement c : l.getAsJsonArray("lockInfo")) {
                if (id.equalsIgnoreCase(Store.s(c.getAsJsonObject(), "unique_id"))) {
                    return l;
                }
            }
        }
        return null;
    }

    JsonObject area(int id) {
        return db.find("workingAreas", "id", id);
    }

    /** The device is in the working area or one of its sub-areas; area 0 means any area. */
    boolean inArea(JsonObject device, int areaId) {
        if (areaId == 0) {
            return true;
        }
        int a = Store.i(device, "working_area_id");
        return a == areaId || Store.i(area(a), "parent_id") == areaId;
    }

    /** Area ids the user may see (listed in user_ids, or under such an area). */
    boolean userArea(int userId, int areaId) {
        JsonObject a = area(areaId);
        return a != null && (Store.hasInt(a, "user_ids", userId) || userArea(userId, Store.i(a, "parent_id")));
    }
}
