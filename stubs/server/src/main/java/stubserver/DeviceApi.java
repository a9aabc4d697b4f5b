// Stand-in for the management server's smart breaker, working area and environment device
// services (/sw, /IsolatingSwitch, /workingarea, /new_workingarea, /environmentDevice) and its
// breaker map page; answers from data.json and publishes breaker changes and alarms over MQTT.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Registers every breaker, working-area and environment-device handler of this stub when it is
 * constructed. Before that, it rewrites each stored breaker timer's "time" text into a "timestamp"
 * in epoch seconds, which is the field the timer handlers write and list. Each handler finds its
 * record from request fields (breakers by MAC, ignoring case) and answers with ok or with fail
 * code 2. Changes are written onto the records it found or appended to lists in the store.
 * Switching a line and the leakage check also notify every user in the breaker's user_ids. The
 * area views count and list the devices of an area and of its direct sub-areas through inArea.
 */
final class DeviceApi extends Api {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    DeviceApi(StubServer srv) {
        super(srv);
        for (JsonObject b : db.where("breakers", x -> true)) {
            for (JsonElement t : b.getAsJsonArray("timers")) {
                JsonObject o = t.getAsJsonObject();
                if (o.has("time")) {
                    o.addProperty("timestamp", TIME.parse(Store.s(o, "time"), new java.text.ParsePosition(0)).getTime() / 1000);
                    o.remove("time");
                }
            }
        }

        api("/sw/listSmartSwitch", r -> {
            List<JsonObject> l = db.where("breakers", b -> Store.hasInt(b, "user_ids", r.i("user_id"))
                    && like(r.s("deviceName"), Store.s(b, "deviceName"), Store.s(b, "mac")));
            l.replaceAll(b -> pick(b, "smart_switch_id", "mac", "deviceName", "areaName", "deviceStatus"));
            return ok("listSmartSwitch", page(l, r.i("page"), r.i("rows", ROWS)));
        });
        api("/IsolatingSwitch/addIsolatingSwitch", r -> {
            String mac = r.s("device_code").toUpperCase();
            if (breaker(mac) != null) {
                return fail(2, "该设备已被添加");
            }
            JsonObject b = new JsonObject();
            b.addProperty("smart_switch_id", db.nextId("breakers", "smart_switch_id"));
            b.addProperty("mac", mac);
            b.addProperty("deviceName", r.s("name"));
            b.addProperty("areaName", r.s("address"));
            b.addProperty("address", r.s("address"));
            b.addProperty("deviceStatus", "在线");
            b.addProperty("deviceType", r.s("deviceType"));
            b.addProperty("working_area_id", 0);
            JsonArray users = new JsonArray();
            users.add(r.i("user_id"));
            b.add("user_ids", users);
            b.addProperty("lat", r.d("latitude"));
            b.addProperty("lng", r.d("longitude"));
            JsonArray lines = new JsonArray();
            String[] names = "1".equals(r.s("deviceType")) ? new String[]{"总闸", "回路1", "回路2", "回路3"} : new String[]{"隔离开关"};
            for (int i = 0; i < names.length; i++) {
                JsonObject n = new JsonObject();
                n.addProperty("sw_device_node_status_id", Store.i(b, "smart_switch_id") * 10 + i + 1);
                n.addProperty("deviceNodeNumber", i + 1);
                n.addProperty("lineName", names[i]);
                n.addProperty("deviceNodeStatus", "关");
                n.addProperty("enableRemoteControl", 0);
                n.addProperty("maxPower", i == 0 ? 42240 : 13200);
                n.addProperty("maxVoltage", 250);
                n.addProperty("maxCurrent", i == 0 ? 100 : 32);
                for (String k : new String[]{"power", "voltage", "temperature", "current", "leakageElectricFlow", "alarm", "this_month", "last_month", "this_year"}) {
                    n.addProperty(k, 0);
                }
                n.add("readings", new JsonObject());
                lines.add(n);
            }
            b.add("lines", lines);
            b.add("timers", new JsonArray());
            b.add("alarms", new JsonArray());
            db.list("breakers").add(b);
            return ok();
        });
        api("/sw/updateSmartSwitch", r -> {
            JsonObject b = breaker(r.s("mac"));
            if (b == null) {
                return fail(2, "设备不存在");
            }
            b.addProperty("deviceName", r.s("deviceName"));
            b.addProperty("areaName", r.s("areaName"));
            return ok();
        });
        api("/sw/listDeviceNodeStatus", r -> {
            JsonObject b = breaker(r.s("mac"));
            return b == null ? fail(2, "设备不存在") : ok("listDeviceNodeStatus", b.getAsJsonArray("lines"));
        });
        api("/sw/openOrClose", r -> {
            JsonObject b = breaker(r.s("mac"));
            JsonObject line = b == null ? null : line(b, r.i("deviceNodeNumber"));
            if (line == null) {
                return fail(2, b == null ? "设备不存在" : "线路不存在");
            }
            if ("不在线".equals(Store.s(b, "deviceStatus"))) {
                return fail(2, "设备不在线");
            }
            if (Store.i(line, "enableRemoteControl") == 1) {
                return fail(2, "该线路禁止远程控制");
            }
            boolean open = "open".equals(r.s("command_type"));
            line.addProperty("deviceNodeStatus", open ? "开" : "关");
            line.addProperty("voltage", open ? 224 : 0);
            if (!open) {
                line.addProperty("power", 0);
                line.addProperty("current", 0);
                line.addProperty("leakageElectricFlow", 0);
            }
            JsonObject u = user(r.i("user_id"));
            JsonObject log = new JsonObject();
            log.addProperty("sw_device_node_id", Store.i(line, "sw_device_node_status_id"));
            log.addProperty("smart_switch_id", Store.i(b, "smart_switch_id"));
            log.addProperty("mac", Store.s(b, "mac"));
            log.addProperty("devicename", Store.s(b, "deviceName"));
            log.addProperty("devicenodenumber", Store.i(line, "deviceNodeNumber"));
            log.addProperty("linename", Store.s(line, "lineName"));
            log.addProperty("sw_operator", open ? 1 : 2);
            log.addProperty("user_name", Store.s(u, "user_name"));
            log.addProperty("create_time", Store.now());
            log.addProperty("response_time", Store.now());
            log.addProperty("update_time", Store.now());
            db.list("switchLogs").add(log);
            for (JsonElement id : b.getAsJsonArray("user_ids")) {
                srv.notify(id.getAsInt(), 3, null, "notification_smartswitch_changes",
                        "【" + Store.s(b, "deviceName") + "】" + Store.s(line, "lineName") + (open ? "已合闸" : "已分闸"));
            }
            return ok();
        });
        api("/sw/timingControlA6", r -> {
            JsonObject b = breaker(r.s("mac"));
            if (b == null) {
                return fail(2, "设备不存在");
            }
            JsonArray timers = b.getAsJsonArray("timers");
            int no = r.i("timingSerialNumber");
            JsonObject t = no == 0 ? null : first(Store.where(timers, x -> Store.i(x, "timingSerialNumber") == no));
            if (t == null) {
                if (no != 0) {
                    return fail(2, "定时不存在");
                }
                t = new JsonObject();
                int max = 0;
                for (JsonElement x : timers) {
                    max = Math.max(max, Store.i(x.getAsJsonObject(), "timingSerialNumber"));
                }
                t.addProperty("timingSerialNumber", max + 1);
                timers.add(t);
            }
            t.addProperty("repeat", r.s("repeat"));
            t.addProperty("timestamp", Long.parseLong("0" + r.s("timestamp")));
            t.addProperty("opcode", r.i("opcode"));
            JsonArray nodes = new JsonArray();
            for (String n : r.s("deviceNodeNumbers").split(",")) {
                if (!n.trim().isEmpty()) {
                    nodes.add(Integer.parseInt(n.trim()));
                }
            }
            t.add("nodes", nodes);
            return ok();
        });
        api("/sw/listTimingControlA6", r -> {
            JsonObject b = breaker(r.s("mac"));
            if (b == null) {
                return fail(2, "设备不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("timers")) {
                JsonObject t = copy(e.getAsJsonObject(), "nodes");
                JsonArray nodes = new JsonArray();
                for (JsonElement n : e.getAsJsonObject().getAsJsonArray("nodes")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("nodeNumber", n.getAsInt());
                    o.addProperty("lineName", Store.s(line(b, n.getAsInt()), "lineName"));
                    nodes.add(o);
                }
                t.add("deviceLineNameAndNodeNumbers", nodes);
                out.add(t);
            }
            return ok("listTiming", out);
        });
        api("/sw/delTimingControlA6", r -> {
            JsonObject b = breaker(r.s("mac"));
            JsonObject t = b == null ? null : first(Store.where(b.getAsJsonArray("timers"),
                    x -> Store.i(x, "timingSerialNumber") == r.i("timingSerialNumber")));
            if (t == null) {
                return fail(2, "定时不存在");
            }
            b.getAsJsonArray("timers").remove(t);
            return ok();
        });
        api("/sw/listDeviceAlarm", r -> {
            JsonObject b = breaker(r.s("mac"));
            if (b == null) {
                return fail(2, "设备不存在");
            }
            List<JsonObject> l = Store.where(b.getAsJsonArray("alarms"), x -> true);
            l.sort(Comparator.comparing((JsonObject a) -> Store.s(a, "time")).reversed());
            return ok("alarms", page(l, r.i("page"), r.i("row", ROWS)));
        });
        api("/sw/leakageCheck", r -> {
            JsonObject b = breaker(r.s("mac"));
            if (b == null || "不在线".equals(Store.s(b, "deviceStatus"))) {
                return fail(2, b == null ? "设备不存在" : "设备不在线");
            }
            JsonObject a = new JsonObject();
            a.addProperty("alarmName", "漏电自检完成");
            a.addProperty("lineName", Store.s(line(b, 1), "lineName"));
            a.addProperty("time", Store.now());
            b.getAsJsonArray("alarms").add(a);
            for (JsonElement id : b.getAsJsonArray("user_ids")) {
                srv.notify(id.getAsInt(), 3, "alarm_message", "notification_smartswitch_leakage_check",
                        "【" + Store.s(b, "deviceName") + "】漏电自检完成，结果正常");
            }
            return ok();
        });
        api("/sw/configDevice", r -> {
            JsonObject b = breaker(r.s("mac"));
            JsonObject line = b == null ? null : line(b, r.i("nodeNumber"));
            if (line == null) {
                return fail(2, b == null ? "设备不存在" : "线路不存在");
            }
            int maxPower = r.i("nodeNumber") == 1 ? 42240 : 13200;
            if (r.i("maxPower") > maxPower || r.i("maxCurrent") > 100) {
                return fail(2, "功率不能超过" + maxPower + "W，电流不能超过100A");
            }
            line.addProperty("lineName", r.s("lineName"));
            line.addProperty("maxPower", r.i("maxPower"));
            line.addProperty("maxCurrent", r.i("maxCurrent"));
            return ok();
        });
        api("/sw/powerCount", r -> {
            JsonObject b = breaker(r.s("mac"));
            if (b == null) {
                return fail(2, "设备不存在");
            }
            JsonObject p = pick(b, "deviceName", "mac");
            JsonArray nodes = new JsonArray();
            double total = 0;
            for (JsonElement e : b.getAsJsonArray("lines")) {
                JsonObject n = pick(e.getAsJsonObject(), "lineName", "this_month", "last_month", "this_year");
                n.addProperty("deviceNode", Store.i(e.getAsJsonObject(), "deviceNodeNumber"));
                total += Store.d(n, "this_year");
                nodes.add(n);
            }
            p.addProperty("total", Math.round(total * 10) / 10.0);
            p.add("deviceNodePowerCount", nodes);
            return ok("powerCount", p);
        });
        api("/sw/findSmartSwitchLoads", r -> {
            JsonObject b = breaker(r.s("mac"));
            if (b == null) {
                return fail(2, "设备不存在");
            }
            List<JsonObject> lines = Store.where(b.getAsJsonArray("lines"), x -> true);
            double sum = 0;
            for (JsonObject l : lines.subList(1, lines.size())) {
                sum += load(l, r);
            }
            JsonObject main = new JsonObject();
            main.addProperty("main_road_name", Store.s(lines.get(0), "lineName"));
            main.addProperty("main_road_load", load(lines.get(0), r));
            JsonArray nodes = new JsonArray();
            int[] colors = {0xFF4A90E2, 0xFF50E3C2, 0xFFF5A623, 0xFFD0021B, 0xFF7ED321};
            for (int i = 1; i < lines.size(); i++) {
                JsonObject n = new JsonObject();
                double load = load(lines.get(i), r);
                n.addProperty("line_name", Store.s(lines.get(i), "lineName"));
                n.addProperty("load", load);
                n.addProperty("percentage", sum == 0 ? "0%" : String.format("%.1f%%", load * 100 / sum));
                n.addProperty("color", colors[(i - 1) % colors.length]);
                nodes.add(n);
            }
            JsonObject d = new JsonObject();
            d.add("main_load", main);
            d.add("node_loads", nodes);
            return ok("data", d);
        });
        api("/sw/unbind", r -> {
            JsonObject b = breaker(r.s("mac"));
            if (b == null || !Store.hasInt(b, "user_ids", r.i("user_id"))) {
                return fail(2, "设备不存在");
            }
            JsonArray ids = new JsonArray();
            b.getAsJsonArray("user_ids").forEach(id -> {
                if (id.getAsInt() != r.i("user_id")) {
                    ids.add(id);
                }
            });
            b.add("user_ids", ids);
            return ok();
        });
        api("/sw/updateTempTimeInterval", r -> breaker(r.s("mac")) == null ? fail(2, "设备不存在") : ok());
        api("/sw/updateLocation", r -> {
            JsonObject b = breaker(r.s("mac"));
            if (b == null) {
                return fail(2, "设备不存在");
            }
            b.addProperty("lat", r.d("latitude"));
            b.addProperty("lng", r.d("longitude"));
            b.addProperty("address", r.s("address"));
            return ok();
        });

        api("/new_workingarea/selectUserAllWorkingArea", r -> {
            int uid = r.i("user_id");
            JsonArray out = new JsonArray();
            for (JsonObject a : db.where("workingAreas", a -> Store.i(a, "parent_id") == 0 && userArea(uid, Store.i(a, "id")))) {
                JsonObject o = counts(Store.i(a, "id"));
                o.addProperty("working_area_id", Store.i(a, "id"));
                o.addProperty("working_area_name", Store.s(a, "working_area_name"));
                JsonArray second = new JsonArray();
                for (JsonObject c : db.where("workingAreas", c -> Store.i(c, "parent_id") == Store.i(a, "id"))) {
                    second.add(areaDetail(c, false));
                }
                o.add("second_areas", second);
                out.add(o);
            }
            return ok("data", out);
        });
        api("/new_workingarea/selectWorkingAreaIndexData", r -> {
            int uid = r.i("user_id");
            int id = r.i("working_area_id");
            JsonObject a = id == 0 ? first(db.where("workingAreas", x -> Store.i(x, "parent_id") != 0 && userArea(uid, Store.i(x, "id"))))
                    : area(id);
            if (a == null || !userArea(uid, Store.i(a, "id"))) {
                return fail(2, "工作区域不存在");
            }
            JsonObject d = new JsonObject();
            d.add("workingarea", areaDetail(a, true));
            JsonObject th = first(db.where("envDevices", e -> Store.i(e, "deviceType") == 16 && inArea(e, Store.i(a, "id"))));
            JsonObject thi = new JsonObject();
            thi.addProperty("environment_name", Store.s(th, "deviceName"));
            thi.addProperty("mtemp", Store.d(th, "temperature"));
            thi.addProperty("mhumi", Store.d(th, "humidity"));
            if (th != null) {
                d.add("temperature_humidity_info", thi);
            }
            d.add("funcs", funcs(uid));
            d.addProperty("camera_type", Store.s(a, "camera_type"));
            d.addProperty("hk_token", VideoApi.token(srv));
            return ok("data", d);
        });
        api("/workingarea/appWorkingAreaMenu", r -> {
            int uid = r.i("user_id");
            int parent = r.i("working_area_id");
            JsonArray areas = new JsonArray();
            for (JsonObject a : db.where("workingAreas", a -> Store.i(a, "parent_id") == parent && userArea(uid, Store.i(a, "id"))
                    && like(r.s("keyword"), Store.s(a, "working_area_name")))) {
                JsonObject o = pick(a, "id", "working_area_name", "created_time", "creator_id");
                JsonObject c = counts(Store.i(a, "id"));
                int sons = db.where("workingAreas", x -> Store.i(x, "parent_id") == Store.i(a, "id")).size();
                o.addProperty("has_son_working_area", sons > 0 ? 1 : 0);
                o.addProperty("son_working_area_count", sons);
                JsonArray devices = new JsonArray();
                int total = 0;
                for (String[] t : new String[][]{{"lock", "lock_num"}, {"smart_switch", "switch_num"}, {"camera", "camera_num"}}) {
                    JsonObject dv = new JsonObject();
                    dv.addProperty("id", devices.size() + 1);
                    dv.addProperty("working_area_id", Store.i(a, "id"));
                    dv.addProperty("device_type", t[0]);
                    dv.addProperty("device_num", Store.i(c, t[1]));
                    dv.addProperty("created_time", Store.s(a, "created_time"));
                    dv.addProperty("creator_id", Store.i(a, "creator_id"));
                    total += Store.i(c, t[1]);
                    devices.add(dv);
                }
                o.addProperty("working_area_device_count", total);
                o.add("working_area_device", devices);
                areas.add(o);
            }
            JsonObject o = ok("workingAreas", areas);
            o.addProperty("all_unread_count", db.where("messages", m -> Store.i(m, "user_id") == uid && Store.i(m, "read_flag") == 0).size());
            JsonArray fl = funcs(uid);
            for (JsonElement f : fl) {
                f.getAsJsonObject().addProperty("open_status", Store.i(f.getAsJsonObject(), "open_statu"));
            }
            o.add("appFuncList", fl);
            return o;
        });
        api("/workingarea/appWorkAreaDetail", r -> {
            List<JsonObject> l = db.where("locks", x -> inArea(x, r.i("working_area_id"))
                    && like(r.s("keyword"), Store.s(x, "locks_name"), Store.s(x, "locks_code")));
            l.replaceAll(x -> {
                JsonObject b = AccountApi.bean(x);
                b.addProperty("lock_logs_count", db.where("logs", g -> Store.i(g, "locks_id") == Store.i(x, "locks_id")).size());
                return b;
            });
            return ok("locksData", page(l, r.i("page"), ROWS));
        });
        api("/workingarea/getWorkingAreaSmartSwitch", r -> {
            List<JsonObject> l = db.where("breakers", x -> inArea(x, r.i("working_area_id"))
                    && like(r.s("keyword"), Store.s(x, "deviceName"), Store.s(x, "mac")));
            l.replaceAll(b -> {
                JsonObject o = pick(b, "smart_switch_id", "mac", "deviceName", "areaName", "deviceStatus");
                List<JsonObject> lines = Store.where(b.getAsJsonArray("lines"), x -> true);
                int open = Store.where(b.getAsJsonArray("lines"), x -> "开".equals(Store.s(x, "deviceNodeStatus"))).size();
                o.addProperty("allNodeCount", lines.size());
                o.addProperty("allOpenNodeCount", open);
                o.addProperty("allCloseNodeCount", lines.size() - open);
                o.addProperty("latitude", Store.d(b, "lat"));
                o.addProperty("longitude", Store.d(b, "lng"));
                return o;
            });
            return ok("smartSwitchList", page(l, r.i("page"), ROWS));
        });
        api("/workingarea/getWorkingAreaCamera", r -> ok("cameraList", page(db.where("cameras", c -> inArea(c, r.i("working_area_id"))
                && like(r.s("keyword"), Store.s(c, "dev_name"), Store.s(c, "dev_mac"))), r.i("page"), ROWS)));
        api("/workingarea/getWorkingAreaLockMap", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject l : db.where("locks", l -> inArea(l, r.i("working_area_id")) && Store.d(l, "lat") != 0)) {
                a.add(AccountApi.mapPoint(l));
            }
            return ok("lockMap", a);
        });
        api("/workingarea/getEnvironmentDevice", r -> ok("data", page(envList(r.i("working_area_id"), null, r.s("keyWord")), r.i("page"), ROWS)));

        api("/environmentDevice/envGatewayAndDeviceList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : db.where("gateways", g -> Store.hasInt(g, "user_ids", r.i("userId")))) {
                JsonObject o = pick(g, "gatewayName", "gatewayDeviceId");
                List<JsonObject> devs = db.where("envDevices", e -> Store.i(e, "deviceType") == 15
                        && Store.s(e, "gatewayDeviceId").equals(Store.s(g, "gatewayDeviceId")));
                devs.replaceAll(e -> pick(e, "id", "deviceName", "deviceId", "deviceOnlineStatus"));
                o.add("devices", arr(devs));
                out.add(o);
            }
            return ok("data", out);
        });
        api("/environmentDevice/gatewayStartNet", r -> {
            JsonObject g = db.find("gateways", "gatewayDeviceId", r.s("gatewayDeviceId"));
            if (g == null) {
                return fail(2, "网关不存在");
            }
            g.addProperty("joining", r.i("type") == 1 ? 1 : 0);
            return okText(r.i("type") == 1 ? "网关已进入入网模式" : "网关已退出入网模式");
        });
        api("/environmentDevice/infraredCommandList", r -> {
            JsonObject e = db.find("envDevices", "id", r.i("id"));
            return e == null ? fail(2, "设备不存在") : ok("data", commands(e));
        });
        api("/environmentDevice/learnInfraredCommand", r -> {
            JsonObject e = db.find("envDevices", "deviceId", r.s("deviceId"));
            if (e == null || Store.i(e, "deviceOnlineStatus") != 1) {
                return fail(2, e == null ? "设备不存在" : "设备不在线");
            }
            JsonArray cmds = commands(e);
            JsonObject c = first(Store.where(cmds, x -> Store.i(x, "commandNum") == r.i("commandNum")));
            if (c == null) {
                int max = 0;
                for (JsonObject x : db.where("envDevices", x -> true)) {
                    for (JsonElement y : commands(x)) {
                        max = Math.max(max, Store.i(y.getAsJsonObject(), "commandId"));
                    }
                }
                c = new JsonObject();
                c.addProperty("commandId", max + 1);
                c.addProperty("commandNum", r.i("commandNum"));
                cmds.add(c);
            }
            c.addProperty("commandName", r.s("commandName"));
            return ok();
        });
        api("/environmentDevice/sendInfraredCommand", r -> {
            JsonObject e = db.find("envDevices", "deviceId", r.s("deviceId"));
            JsonObject c = e == null ? null : first(Store.where(commands(e), x -> Store.i(x, "commandNum") == r.i("commandNum")));
            if (c == null || Store.i(e, "deviceOnlineStatus") != 1) {
                return fail(2, c == null ? "指令不存在" : "设备不在线");
            }
            envLog(r.i("userId"), e, Store.s(c, "commandName"), Store.i(c, "commandNum"), 1);
            return ok();
        });
        api("/environmentDevice/delInfraredCommand", r -> {
            for (JsonObject e : db.where("envDevices", x -> true)) {
                JsonObject c = first(Store.where(commands(e), x -> Store.i(x, "commandId") == r.i("id")));
                if (c != null) {
                    commands(e).remove(c);
                    return ok();
                }
            }
            return fail(2, "指令不存在");
        });
        api("/environmentDevice/envWokringAreaDeviceList", r -> {
            List<String> types = Arrays.asList(r.s("deviceType").split(","));
            return ok("data", arr(envList(r.i("workingAreaId"), types, "")));
        });
        api("/environmentDevice/controlDoubleSwitch", r -> {
            JsonObject e = db.find("envDevices", "deviceId", r.s("deviceId"));
            int node = r.i("nodeNum");
            if (e == null || Store.i(e, "deviceType") != 19 || (node != 1 && node != 2)) {
                return fail(2, "设备不存在");
            }
            if (Store.i(e, "deviceOnlineStatus") != 1) {
                return fail(2, "设备不在线");
            }
            boolean on = r.i("control") == 1;
            e.addProperty(node == 1 ? "doubleSwitchNodeOneStatus" : "doubleSwitchNodeTwoStatus", on ? 1 : 0);
            envLog(r.i("userId"), e, "", node, on ? 1 : 2);
            return ok();
        });
        api("/environmentDevice/environmentLogList", r -> {
            List<JsonObject> l = db.where("envLogs", g -> inArea(g, r.i("workingAreaId")));
            l.sort(Comparator.comparing((JsonObject g) -> Store.s(g, "createTime")).reversed());
            return ok("data", page(l, r.i("page"), ROWS));
        });

        srv.route("/azy/app/circuit_map/goto_app_circuit_map_manage", r -> {
            StringBuilder rows = new StringBuilder();
            for (JsonObject b : db.where("breakers", x -> true)) {
                rows.append("<tr><td>").append(Store.s(b, "deviceName")).append("</td><td>").append(Store.s(b, "deviceStatus"))
                        .append("</td><td>").append(Store.s(b, "address")).append("</td><td>").append(Store.d(b, "lat"))
                        .append(", ").append(Store.d(b, "lng")).append("</td></tr>");
            }
            return StubServer.Reply.text(200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>断路器地图</title></head><body><table border=\"1\"><tr><th>名称</th><th>状态</th><th>地址</th><th>位置</th></tr>"
                    + rows + "</table></body></html>");
        });
    }

    private JsonObject breaker(String mac) {
        return first(db.where("breakers", b -> Store.s(b, "mac").equalsIgnoreCase(mac)));
    }

    /** The sum of a line's stored readings ({"yyyy-MM-dd": load}) in the months start_date..end_date (yyyy-MM). */
    private static double load(JsonObject line, Req r) {
        double sum = 0;
        for (java.util.Map.Entry<String, JsonElement> e : line.getAsJsonObject("readings").entrySet()) {
            String month = e.getKey().substring(0, 7);
            if (month.compareTo(r.s("start_date")) >= 0 && month.compareTo(r.s("end_date")) <= 0) {
                sum += e.getValue().getAsDouble();
            }
        }
        return Math.round(sum * 10) / 10.0;
    }

    private static JsonObject line(JsonObject b, int node) {
        return first(Store.where(b.getAsJsonArray("lines"), x -> Store.i(x, "deviceNodeNumber") == node));
    }

    static JsonObject first(List<JsonObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                c.add(k, o.get(k).deepCopy());
            }
        }
        return c;
    }

    private JsonObject counts(int areaId) {
        JsonObject o = new JsonObject();
        o.addProperty("lock_num", db.where("locks", x -> inArea(x, areaId)).size());
        o.addProperty("switch_num", db.where("breakers", x -> inArea(x, areaId)).size());
        o.addProperty("camera_num", db.where("cameras", x -> inArea(x, areaId)).size() + db.where("hkCameras", x -> inArea(x, areaId)).size());
        o.addProperty("environment_num", db.where("envDevices", x -> inArea(x, areaId)).size());
        return o;
    }

    /** A working area with its device counts and device lists (and environment devices when asked). */
    private JsonObject areaDetail(JsonObject a, boolean env) {
        int id = Store.i(a, "id");
        JsonObject o = counts(id);
        o.addProperty("id", id);
        o.addProperty("working_area_name", Store.s(a, "working_area_name"));
        JsonArray cams = new JsonArray();
        for (JsonObject c : db.where("cameras", x -> inArea(x, id))) {
            JsonObject n = new JsonObject();
            n.addProperty("camera_id", Store.s(c, "nid"));
            n.addProperty("camera_name", Store.s(c, "dev_name"));
            n.addProperty("dev_mac", Store.s(c, "dev_mac"));
            cams.add(n);
        }
        for (JsonObject c : db.where("hkCameras", x -> inArea(x, id))) {
            JsonObject n = new JsonObject();
            n.addProperty("camera_id", Store.s(c, "id"));
            n.addProperty("camera_name", Store.s(c, "camera_name"));
            n.addProperty("dev_mac", Store.s(c, "camera_mac"));
            cams.add(n);
        }
        o.add("cameras", cams);
        List<JsonObject> locks = db.where("locks", x -> inArea(x, id));
        locks.replaceAll(l -> pick(l, "locks_id", "locks_name"));
        o.add("locks", arr(locks));
        List<JsonObject> sw = db.where("breakers", x -> inArea(x, id));
        sw.replaceAll(b -> {
            JsonObject n = pick(b, "smart_switch_id");
            n.addProperty("device_name", Store.s(b, "deviceName"));
            return n;
        });
        o.add("switchs", arr(sw));
        if (env) {
            JsonArray envs = new JsonArray();
            for (JsonObject e : db.where("envDevices", x -> inArea(x, id))) {
                JsonObject n = new JsonObject();
                n.addProperty("environment_id", Store.i(e, "id"));
                n.addProperty("environment_name", Store.s(e, "deviceName"));
                n.addProperty("device_type", Store.i(e, "deviceType"));
                envs.add(n);
            }
            o.add("environments", envs);
        }
        return o;
    }

    private JsonArray funcs(int uid) {
        JsonObject u = user(uid);
        List<JsonObject> l = db.where("workFuncs", f -> u != null && u.getAsJsonArray("wa_funcs").contains(f.get("func_code")));
        l.replaceAll(JsonObject::deepCopy);
        return arr(l);
    }

    private List<JsonObject> envList(int areaId, List<String> types, String kw) {
        List<JsonObject> l = db.where("envDevices", e -> inArea(e, areaId) && (types == null || types.contains(Store.s(e, "deviceType")))
                && like(kw, Store.s(e, "deviceName"), Store.s(e, "deviceId")));
        l.replaceAll(e -> copy(e, "commands", "gatewayDeviceId", "working_area_id"));
        return l;
    }

    private static JsonArray commands(JsonObject e) {
        if (!e.has("commands")) {
            e.add("commands", new JsonArray());
        }
        return e.getAsJsonArray("commands");
    }

    private void envLog(int uid, JsonObject e, String command, int logicNum, int operateType) {
        JsonObject g = new JsonObject();
        g.addProperty("userId", uid);
        g.addProperty("userName", Store.s(user(uid), "user_name"));
        g.addProperty("createTime", Store.now());
        g.addProperty("deviceName", Store.s(e, "deviceName"));
        g.addProperty("commandName", command);
        g.addProperty("deviceType", Store.i(e, "deviceType"));
        g.addProperty("logicNum", logicNum);
        g.addProperty("operateType", operateType);
        g.addProperty("working_area_id", Store.i(e, "working_area_id"));
        db.list("envLogs").add(g);
    }
}
