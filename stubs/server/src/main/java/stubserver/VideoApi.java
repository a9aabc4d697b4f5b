// Stand-in for the management server's camera and mobile video services (/camera, /flashlight,
// /apparitor, /controlball), for the video server's mobile web login (/LoginAction_loginMobile.action)
// and for the parts of Ezviz's open API the app calls (/api/lapp/token/get, /api/lapp/device/preset/move,
// form posts answering {"code": "200", ...}); answers from data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

final class VideoApi extends Api {
    private static final String[] ALARM_FLAGS = {"push_localio_flag", "push_videomotion_flag", "sms_localio_flag", "sms_videomotion_flag"};

    VideoApi(StubServer srv) {
        super(srv);
        api("/camera/select_camera", r -> {
            List<JsonObject> l = db.where("cameras", c -> Store.i(c, "user_id") == r.i("user_id")
                    && (!r.has("nid") || Store.s(c, "nid").equals(r.s("nid"))) && like(r.s("dev_name"), Store.s(c, "dev_name"), Store.s(c, "dev_mac")));
            return with(code(1, ""), "cameras", arr(l));
        });
        api("/camera/add_camera", r -> {
            if (!db.where("cameras", c -> Store.i(c, "user_id") == r.i("user_id") && Store.s(c, "dev_mac").equalsIgnoreCase(r.s("dev_mac"))).isEmpty()) {
                return code(2, "设备已存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("nid", String.valueOf(db.nextId("cameras", "nid")));
            c.addProperty("dev_mac", r.s("dev_mac"));
            c.addProperty("dev_name", r.s("dev_name"));
            c.addProperty("dev_ip", "");
            c.addProperty("login_name", r.s("login_name"));
            c.addProperty("login_psw", r.s("login_psw"));
            c.addProperty("nport", 34567);
            c.addProperty("ntype", 0);
            c.addProperty("user_id", r.i("user_id"));
            c.addProperty("status", 1);
            c.addProperty("working_area_id", 0);
            for (String f : ALARM_FLAGS) {
                c.addProperty(f, 0);
            }
            db.list("cameras").add(c);
            return code(1, "添加成功");
        });
        api("/camera/delete_camera", r -> {
            JsonObject c = camera(r);
            if (c == null) {
                return code(2, "设备不存在");
            }
            db.list("cameras").remove(c);
            return code(1, "删除成功");
        });
        api("/camera/update_camera", r -> {
            JsonObject c = camera(r);
            if (c == null) {
                return code(2, "设备不存在");
            }
            c.addProperty("dev_name", r.s("dev_name"));
            return code(1, "修改成功");
        });
        api("/camera/select_camera_info", r -> {
            JsonObject c = camera(r);
            return c == null ? fail(2, "设备不存在") : ok("camera", copy(c, "working_area_id", "status"));
        });
        api("/camera/reset_camera_alarm", r -> {
            JsonObject c = camera(r);
            if (c == null || !List.of(ALARM_FLAGS).contains(r.s("alarm_type"))) {
                return fail(2, c == null ? "设备不存在" : "报警类型错误");
            }
            c.addProperty(r.s("alarm_type"), r.i("alarm_value"));
            return ok();
        });
        api("/camera/select_camera2", r -> {
            List<JsonObject> l = db.where("hkCameras", c -> Store.i(c, "user_id") == r.i("user_id") && inArea(c, r.i("working_area_id"))
                    && like(r.s("select_name"), Store.s(c, "camera_name"), Store.s(c, "camera_mac")));
            l.replaceAll(c -> copy(c, "presets", "working_area_id", "user_id"));
            return with(code(1, ""), "cameras", page(l, r.i("pageNum"), ROWS));
        });
        api("/camera/select_camera_type", r -> {
            JsonObject a = area(r.i("working_area_id"));
            JsonObject o = code(1, "");
            o.addProperty("camera_type", a == null ? Store.s(db.root, "defaultCameraType") : Store.s(a, "camera_type"));
            o.addProperty("hk_token", token(srv));
            return o;
        });
        api("/camera/hkCameraPresetList", r -> {
            JsonObject c = db.find("hkCameras", "id", r.i("camera_id"));
            return c == null ? fail(2, "设备不存在") : ok("data", c.getAsJsonArray("presets"));
        });

        api("/flashlight/getFlashlightTeamDevice", r -> teams(r, "videoTeams"));
        api("/apparitor/getApparitorTeamDevice", r -> teams(r, "apparitorTeams"));
        for (String s : new String[]{"flashlight", "apparitor", "controlball"}) {
            api("/" + s + "/getServerInfo", r -> {
                JsonObject d = db.obj("videoServers").getAsJsonObject(s).deepCopy();
                d.addProperty("ip", r.hostName());
                if (!"controlball".equals(s)) {
                    // The video server's mobile web login (LoginAction_loginMobile) is answered here too.
                    d.addProperty("port", String.valueOf(srv.httpPort()));
                }
                return ok("data", d);
            });
        }
        api("/controlball/getControlBallList", r -> ok("data", page(db.where("balls", b -> like(r.s("select_name"),
                Store.s(b, "name"), Store.s(b, "device_id"))), r.i("page"), ROWS)));
        srv.route("/LoginAction_loginMobile.action", r -> {
            JsonObject o = new JsonObject();
            for (String s : new String[]{"flashlight", "apparitor"}) {
                JsonObject v = db.obj("videoServers").getAsJsonObject(s);
                if (Store.s(v, "account").equals(r.s("userAccount")) && Store.s(v, "password").equals(r.s("password"))) {
                    o.addProperty("result", 0);
                    o.addProperty("JSESSIONID", UUID.randomUUID().toString().replace("-", ""));
                    return o;
                }
            }
            o.addProperty("result", 2);
            return o;
        });

        srv.route("/api/lapp/token/get", r -> {
            JsonObject ez = db.obj("ezviz");
            if (!Store.s(ez, "appKey").equals(r.s("appKey"))) {
                return ezviz("10017", "appKey不存在");
            }
            if (!Store.s(ez, "appSecret").equals(r.s("appSecret"))) {
                return ezviz("10030", "appKey和appSecret不匹配");
            }
            token(srv);
            return with(ezviz("200", "操作成功!"), "data", db.obj("ezvizToken").deepCopy());
        });
        // Unlike Ezviz's preset move, which also takes channelNo and index and turns the camera to
        // that preset, this route checks only the token, its expiry and the camera's online flag,
        // ignores channelNo and index, and moves nothing.
        srv.route("/api/lapp/device/preset/move", r -> {
            JsonObject t = db.obj("ezvizToken");
            if (!Store.s(t, "accessToken").equals(r.s("accessToken")) || Store.d(t, "expireTime") < System.currentTimeMillis()) {
                return ezviz("10002", "accessToken异常或过期");
            }
            JsonObject c = db.find("hkCameras", "camera_mac", r.s("deviceSerial"));
            if (c == null) {
                return ezviz("20002", "设备不存在");
            }
            return Store.i(c, "onlie_statu") == 1 ? ezviz("200", "操作成功!") : ezviz("20007", "设备不在线");
        });
    }

    /** The Ezviz access token this server hands out (valid for 7 days, renewed when it has run out). */
    static String token(StubServer srv) {
        JsonObject t = srv.store.obj("ezvizToken");
        if (Store.d(t, "expireTime") < System.currentTimeMillis()) {
            t.addProperty("accessToken", "at." + UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
            srv.store.root.add("ezvizToken", t);
        }
        return Store.s(t, "accessToken");
    }

    private JsonObject camera(Req r) {
        return DeviceApi.first(db.where("cameras", c -> Store.s(c, "nid").equals(r.s("nid")) && Store.i(c, "user_id") == r.i("user_id")));
    }

    private Object teams(Req r, String name) {
        int online = r.i("online_type");
        JsonArray out = new JsonArray();
        for (JsonObject t : db.where(name, x -> true)) {
            List<JsonObject> devs = Store.where(t.getAsJsonArray("devices"), d -> (online == 0 || Store.i(d, "onlineStatus") == (online == 1 ? 1 : 0))
                    && like(r.s("device_name"), Store.s(d, "device_name"), Store.s(d, "imei_code")));
            if (!devs.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("team_name", Store.s(t, "team_name"));
                o.add("devices", arr(devs));
                out.add(o);
            }
        }
        return ok("data", out);
    }

    /** Answer of the camera services that carry code/message instead of message/messageText. */
    private static JsonObject code(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** Answer shape of Ezviz's open API. */
    private static JsonObject ezviz(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }
}
