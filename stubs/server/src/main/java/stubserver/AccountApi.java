// Stand-in for the management server's user, key and lock services (/user, /keys, /locks, /nblock,
// /nbpadlock, /dm083b, /applinelock, /area, /create_apply_task, /message) and for the spare
// (emergency) server's /azy_yingji_server/common paths; answers from data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

/**
 * Keeps the management server's users, keys, locks, areas and departments as JSON records in db
 * and answers the app's requests from them: the constructor stores an MD5 of each user's password
 * as pwd_md5, registers lock pictures and banners as served files, then binds each path to a
 * handler with api(...), or with srv.route(...) for the spare server's paths. Handlers read
 * request fields through Req and change the records in place, so a new password, battery level,
 * coordinate or lock status is what later requests see. Login compares the hash the app sends with
 * pwd_md5 ignoring case and gives the session id as both cookie and token. Remote opening and the
 * openable-lock list rely on authorized, which admits users with ug_id 1 and operators whose
 * issued task (status 3) lists the lock and is not expired. Low-battery and forced-open alarms
 * reach each ug_id 1 user through srv.notify.
 */
final class AccountApi extends Api {

    AccountApi(StubServer srv) {
        super(srv);
        for (JsonObject u : db.where("users", x -> true)) {
            u.addProperty("pwd_md5", md5(Store.s(u, "password")));
        }
        for (JsonObject l : db.where("locks", x -> true)) {
            if (l.has("pics")) {
                l.getAsJsonArray("pics").forEach(p -> srv.file("locks_pic/" + p.getAsString()));
            }
        }
        db.list("banners").forEach(b -> srv.file(b.getAsString()));

        api("/user/login", this::login);
        api("/user/updateUserTime", r -> {
            JsonObject u = user(r.i("user_id"));
            if (u == null) {
                return fail(2, "用户不存在");
            }
            u.addProperty("need_update_pwd", 0);
            return ok();
        });
        api("/user/loginOut", r -> {
            if (r.sid != null) {
                srv.sessions.remove(r.sid);
            }
            return ok();
        });
        api("/user/mPassword", r -> {
            JsonObject u = user(r.i("user_id"));
            if (u == null) {
                return fail(2, "用户不存在");
            }
            if (!Store.s(u, "pwd_md5").equalsIgnoreCase(r.s("user_password"))) {
                return fail(0, "原密码错误");
            }
            u.addProperty("pwd_md5", r.s("new_password").toLowerCase());
            u.addProperty("need_update_pwd", 0);
            return ok();
        });
        api("/appUpdateV2.json", r -> db.obj("version"));

        api("/keys/findKeys", r -> {
            int uid = r.i("user_id");
            return ok("keys", arr(db.where("keys", k -> Store.i(k, "user_id") == uid || Store.i(k, "parent_user_id") == uid)));
        });
        api("/keys/updateKeyElectricity", r -> {
            JsonObject k = db.find("keys", "keys_id", r.i("keys_id"));
            if (k == null) {
                return fail(2, "钥匙不存在");
            }
            k.addProperty("electricity", r.s("electricity"));
            return ok();
        });

        api("/locks/listLocks", r -> {
            String name = r.s("locks_name");
            String area = r.s("area_code");
            String status = r.s("locks_status");
            return ok("locks", page(beans(db.where("locks", l -> like(name, Store.s(l, "locks_name"), Store.s(l, "locks_code"))
                    && Store.s(l, "area_code").startsWith(area)
                    && (status.isEmpty() || status.equals(Store.s(l, "locks_status"))))), r.i("page"), ROWS));
        });
        api("/locks/lockMap", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject l : db.where("locks", l -> "已编码".equals(Store.s(l, "locks_status")) && Store.d(l, "lat") != 0)) {
                a.add(mapPoint(l));
            }
            return ok("lockMap", a);
        });
        api("/locks/locksName", r -> {
            JsonObject l = lockByDevice(r.s("lockId"));
            return l == null ? fail(2, "未找到该锁具") : ok("locks", bean(l));
        });
        api("/locks/updateLockInfo", r -> {
            JsonObject l = lock(r.i("locks_id"));
            if (l == null) {
                return fail(2, "锁具不存在");
            }
            l.addProperty("mac_address", r.s("mac_address"));
            return ok();
        });
        api("/locks/updateLocks", this::updateLocks);
        api("/locks/updateMap", r -> {
            JsonObject l = lock(r.i("locks_id"));
            if (l == null) {
                return fail(2, "锁具不存在");
            }
            l.addProperty("lat", r.d("latitude"));
            l.addProperty("lng", r.d("longitude"));
            return ok();
        });
        api("/locks/update-nb-lock-code", r -> {
            JsonObject l = lock(r.i("locks_id"));
            if (l == null) {
                return fail(2, "锁具不存在");
            }
            l.addProperty("locks_code", r.s("locks_code"));
            if (r.has("mac_address")) {
                l.addProperty("mac_address", r.s("mac_address"));
            }
            for (JsonElement c : l.getAsJsonArray("lockInfo")) {
                if (Store.s(c.getAsJsonObject(), "lock_core_name").contains("NB")) {
                    c.getAsJsonObject().addProperty("unique_id", r.s("locks_code"));
                }
            }
            l.addProperty("locks_status", "已编码");
            return ok();
        });
        api("/locks/findLockNameByMac", r -> {
            JsonObject l = lockByDevice(r.s("mac_address"));
            // an unknown lock is answered with its MAC and advertised name, which the list shows
            JsonObject o = l == null ? fail(2, "未找到该锁具") : ok();
            if (l != null) {
                o.addProperty("locks_name", Store.s(l, "locks_name"));
            }
            o.addProperty("mac_address", r.s("mac_address"));
            o.addProperty("mac_name", r.s("mac_name"));
            return o;
        });
        api("/locks/gprslock-info", r -> {
            JsonObject l = lock(r.i("locks_id"));
            if (l == null || !"GPRS".equals(Store.s(l.getAsJsonObject("lockType"), "lock_type_code"))) {
                return fail(2, "不是GPRS锁");
            }
            JsonObject g = new JsonObject();
            g.addProperty("locks_id", Store.i(l, "locks_id"));
            g.addProperty("locks_name", Store.s(l, "locks_name"));
            g.addProperty("area_name", Store.s(l, "area_name"));
            g.addProperty("latitude", Store.d(l, "lat"));
            g.addProperty("longitude", Store.d(l, "lng"));
            g.addProperty("electricityvalue", Store.d(l, "battery"));
            g.addProperty("openclosestatus", Store.i(l, "status"));
            g.addProperty("blockadestatus", 0);
            g.addProperty("dismantlestatus", 0);
            return ok("GPRSLockInfo", g);
        });
        api("/locks/push_bluetooth_battery", r -> {
            JsonObject l = lockByDevice(r.s("locks_code"));
            if (l == null) {
                return fail(2, "锁具不存在");
            }
            l.addProperty("battery", r.i("battery"));
            if (r.i("battery") < 20) {
                alarmAdmins(1, "notification_bluetooth_battery_alarm", "【" + Store.s(l, "locks_name") + "】电量低(" + r.i("battery") + "%)");
            }
            return ok();
        });
        api("/locks/open_gprs_lock", this::remoteOpen);
        api("/nblock/open_nblock", this::remoteOpen);
        api("/nbpadlock/open", this::remoteOpen);
        api("/locks/saveAppAlarm", r -> {
            JsonObject l = lockByDevice(r.s("deviceId"));
            alarmAdmins(1, "notification_unlocked_alarm", "【" + (l == null ? r.s("deviceId") : Store.s(l, "locks_name")) + "】" + r.s("alarmMsg"));
            return ok();
        });
        api("/locks/geiDM08FourLockStatus", r -> {
            JsonObject l = lockByDevice(r.s("locks_code"));
            if (l == null) {
                return fail(2, "锁具不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("open", Store.i(l, "status") == 0 ? 1 : 0);
            return ok("data", d);
        });
        api("/locks/locksOpenList", r -> {
            int uid = r.i("user_id");
            String method = r.s("unlock_method_code");
            return ok("locks", arr(beans(db.where("locks", l -> "已编码".equals(Store.s(l, "locks_status"))
                    && hasMethod(l, method) && authorized(uid, l)))));
        });
        api("/nblock/listLockDatasLog", r -> {
            JsonObject l = lockByDevice(r.s("unique_id"));
            if (l == null) {
                return fail(2, "锁具不存在");
            }
            return ok("listLockDatasLog", page(Store.where(l.has("nbData") ? l.getAsJsonArray("nbData") : new JsonArray(), x -> true),
                    r.i("pageNum", 1), ROWS));
        });
        api("/nbpadlock/updateLockPower", r -> {
            JsonObject l = lockByDevice(r.s("unique_id"));
            if (l == null) {
                return fail(2, "锁具不存在");
            }
            l.addProperty("battery", r.i("power"));
            return okText("电量上传成功");
        });
        api("/nbpadlock/lock04Epower", r -> lockByDevice(r.s("imei")) == null && lockByDevice(r.s("mac")) == null
                ? fail(2, "锁具不存在") : ok());
        api("/dm083b/getData", r -> {
            JsonArray codes = new JsonArray();
            for (JsonObject l : db.where("locks", l -> Store.s(l, "type_code").startsWith("DM083B"))) {
                JsonObject c = new JsonObject();
                c.addProperty("code", Store.s(l, "locks_code"));
                codes.add(c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("message", "0");
            o.add("codes", codes);
            return o;
        });
        api("/applinelock/bluetoothpwd", r -> {
            JsonObject l = lockByDevice(r.s("mac"));
            if (l == null || !l.has("wired")) {
                return fail(2, "未找到该有线锁");
            }
            JsonObject d = l.getAsJsonObject("wired").deepCopy();
            d.addProperty("UnixTimestamp", System.currentTimeMillis() / 1000);
            return ok("data", d);
        });

        api("/area/select_all_area", r -> ok("area", areaTree("", 1)));
        api("/create_apply_task/getDepartmentList", r -> ok("data", deptTree(0, 1)));
        api("/create_apply_task/getOperateUser", r -> {
            int dept = r.i("dept_id", -1);
            JsonArray a = new JsonArray();
            for (JsonObject u : db.where("users", u -> dept == -1 || inDept(Store.i(u, "dp_id"), dept))) {
                JsonObject o = new JsonObject();
                o.addProperty("user_id", Store.i(u, "user_id"));
                o.addProperty("user_name", Store.s(u, "user_name"));
                a.add(o);
            }
            return ok("data", a);
        });
        api("/message/send_opendoor_message", r -> user(r.i("user_id")) == null ? fail(2, "用户不存在")
                : okText("验证码已发送至" + masked(Store.s(user(r.i("user_id")), "user_phone"))));
        api("/message/check_opendoor_message_code", r -> db.root.get("smsCode").getAsString().equals(r.s("code"))
                ? ok() : fail(0, "验证码错误"));
        api("/taken", r -> ok());

        srv.route("/azy_yingji_server/common/send_open_lock_code", r -> phoneUser(r) == null
                ? fail(2, "用户信息不匹配") : okText("验证码已发送至" + masked(r.s("user_phone"))));
        srv.route("/azy_yingji_server/common/check_open_lock_code", r -> phoneUser(r) == null ? fail(2, "用户信息不匹配")
                : db.root.get("smsCode").getAsString().equals(r.s("code")) ? okText("授权成功") : fail(2, "验证码错误"));
        srv.route("/azy_yingji_server/common/select_spare_server", r -> fail(2, "无备用服务器"));
        srv.route("/azy_yingji_server/common/selectAppWorkingareaPic", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement b : db.list("banners")) {
                JsonObject o = new JsonObject();
                o.addProperty("pic_url", "http://" + r.host + "/" + b.getAsString());
                a.add(o);
            }
            return ok("data", a);
        });
    }

    private Object login(Req r) {
        JsonObject u = db.find("users", "user_number", r.s("user_number"));
        if (u == null || !Store.s(u, "pwd_md5").equalsIgnoreCase(r.s("user_password"))) {
            return fail(0, "用户名或密码错误");
        }
        if ("0".equals(Store.s(u, "user_status"))) {
            return fail(2, "账户已停用");
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        srv.login(r, sid, Store.i(u, "user_id"));
        r.setCookie = sid;
        JsonObject o = ok();
        o.addProperty("token", sid);
        o.addProperty("need_update_pwd", Store.i(u, "need_update_pwd"));
        o.addProperty("serverName", Store.s(db.root, "serverName"));
        JsonObject bean = new JsonObject();
        for (String k : new String[]{"user_id", "ug_id", "c_id", "ug_name", "user_name", "user_number", "user_phone", "dp_name", "user_duty", "user_status"}) {
            bean.add(k, u.get(k));
        }
        o.add("user", bean);
        o.add("funcs", u.get("funcs"));
        o.add("special_needs", u.get("special_needs"));
        return o;
    }

    private Object updateLocks(Req r) {
        JsonObject l = lock(r.i("locks_id"));
        if (l == null) {
            return fail(2, "锁具不存在");
        }
        String uid = r.s("unique_id");
        JsonObject other = lockByDevice(uid);
        if (other != null && other != l) {
            return fail(2, "该锁芯已绑定【" + Store.s(other, "locks_name") + "】");
        }
        JsonObject core = null;
        for (JsonElement c : l.getAsJsonArray("lockInfo")) {
            JsonObject co = c.getAsJsonObject();
            if (core == null && (Store.s(co, "lock_core_name").equals(r.s("lock_core_name")) || Store.s(co, "unique_id").isEmpty())) {
                core = co;
            }
        }
        if (core == null) {
            core = new JsonObject();
            core.addProperty("id", 100 * Store.i(l, "locks_id") + l.getAsJsonArray("lockInfo").size() + 1);
            core.addProperty("locks_id", Store.i(l, "locks_id"));
            l.getAsJsonArray("lockInfo").add(core);
        }
        if (!r.s("lock_core_name").isEmpty()) {
            core.addProperty("lock_core_name", r.s("lock_core_name"));
        }
        core.addProperty("unique_id", uid);
        l.addProperty("type_code", r.s("type_code"));
        if (r.has("imei")) {
            l.addProperty("locks_code", r.s("imei"));
        }
        if (r.has("mac_address")) {
            l.addProperty("mac_address", r.s("mac_address"));
        }
        boolean all = true;
        for (JsonElement c : l.getAsJsonArray("lockInfo")) {
            all &= !Store.s(c.getAsJsonObject(), "unique_id").isEmpty();
        }
        if (all) {
            l.addProperty("locks_status", "已编码");
        }
        return ok();
    }

    /** Remote open/close of an NB or GPRS lock by the server; writes the operation log. */
    private Object remoteOpen(Req r) {
        JsonObject l = lockByDevice(r.s("unique_id"));
        if (l == null) {
            return fail(2, "锁具不存在");
        }
        int uid = r.i("user_id");
        if (!authorized(uid, l)) {
            return fail(2, "您没有该锁具的开锁权限");
        }
        boolean close = r.s("command_type").contains("close") || r.s("open_type").contains("close");
        l.addProperty("status", close ? 1 : 0);
        JsonObject log = new JsonObject();
        log.addProperty("user_id", uid);
        log.addProperty("locks_id", Store.i(l, "locks_id"));
        log.addProperty("operation_time", Store.now());
        log.addProperty("logs_task_type", close ? "远程关锁" : "远程开锁");
        log.addProperty("logs_status", "操作成功");
        log.addProperty("lock_open_type", 1);
        TaskApi.addLog(srv, log);
        return ok();
    }

    /** An administrator, or the operator of an issued task that covers the lock now. */
    boolean authorized(int userId, JsonObject lock) {
        if (Store.i(user(userId), "ug_id") == 1) {
            return true;
        }
        int id = Store.i(lock, "locks_id");
        return !db.where("tasks", t -> Store.i(t, "user_id") == userId && Store.i(t, "task_status") == 3
                && Store.hasInt(t, "lock_ids", id) && TaskApi.expired(t) == 0).isEmpty();
    }

    private static boolean hasMethod(JsonObject lock, String code) {
        if (code.isEmpty()) {
            return true;
        }
        for (JsonElement m : lock.getAsJsonArray("unlockMethod")) {
            if (code.equalsIgnoreCase(Store.s(m.getAsJsonObject(), "unlock_method_code"))) {
                return true;
            }
        }
        return false;
    }

    /** Lock as the lock lists show it (without the server-side fields), with its position. */
    static JsonObject bean(JsonObject l) {
        JsonObject b = copy(l, "lat", "lng", "pics", "battery", "nbData", "wired");
        if (l.has("lat")) {
            b.addProperty("latitude", Store.d(l, "lat"));
            b.addProperty("longitude", Store.d(l, "lng"));
        }
        return b;
    }

    private static List<JsonObject> beans(List<JsonObject> locks) {
        locks.replaceAll(AccountApi::bean);
        return locks;
    }

    static JsonObject mapPoint(JsonObject l) {
        JsonObject p = new JsonObject();
        p.addProperty("locks_id", Store.i(l, "locks_id"));
        p.addProperty("locks_name", Store.s(l, "locks_name"));
        p.addProperty("area_name", Store.s(l, "area_name"));
        p.addProperty("latitude", Store.d(l, "lat"));
        p.addProperty("longitude", Store.d(l, "lng"));
        p.addProperty("status", Store.i(l, "status"));
        JsonArray files = new JsonArray();
        if (l.has("pics")) {
            for (JsonElement f : l.getAsJsonArray("pics")) {
                JsonObject o = new JsonObject();
                o.addProperty("file_src", f.getAsString());
                files.add(o);
            }
        }
        p.add("lockFile", files);
        return p;
    }

    private void alarmAdmins(int module, String type, String info) {
        for (JsonObject u : db.where("users", u -> Store.i(u, "ug_id") == 1)) {
            srv.notify(Store.i(u, "user_id"), module, "alarm_message", type, info);
        }
    }

    private JsonArray areaTree(String parent, int level) {
        JsonArray a = new JsonArray();
        for (JsonObject ar : db.where("areas", x -> Store.s(x, "parent_code").equals(parent))) {
            JsonObject o = new JsonObject();
            o.addProperty("area_code", Store.s(ar, "area_code"));
            o.addProperty("area_name", Store.s(ar, "area_name"));
            if (level < 3) {
                o.add(level == 1 ? "second_area" : "third_area", areaTree(Store.s(ar, "area_code"), level + 1));
            }
            a.add(o);
        }
        return a;
    }

    private JsonArray deptTree(int parent, int level) {
        JsonArray a = new JsonArray();
        for (JsonObject d : db.where("departments", x -> Store.i(x, "parent_id") == parent)) {
            JsonObject o = new JsonObject();
            o.addProperty("dp_id", Store.i(d, "dp_id"));
            o.addProperty("dp_name", Store.s(d, "dp_name"));
            if (level < 3) {
                o.add(level == 1 ? "second_departments" : "third_departments", deptTree(Store.i(d, "dp_id"), level + 1));
            }
            a.add(o);
        }
        return a;
    }

    private boolean inDept(int dp, int dept) {
        return dp != 0 && (dp == dept || inDept(Store.i(db.find("departments", "dp_id", dp), "parent_id"), dept));
    }

    private JsonObject phoneUser(Req r) {
        List<JsonObject> l = db.where("users", u -> Store.s(u, "user_phone").equals(r.s("user_phone"))
                && Store.s(u, "user_name").equals(r.s("user_name")) && !"0".equals(Store.s(u, "user_status")));
        return l.isEmpty() ? null : l.get(0);
    }

    private static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
