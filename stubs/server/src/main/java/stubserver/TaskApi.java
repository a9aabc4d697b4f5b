// Stand-in for the management server's task, log and message services (/task, /logs,
// /push_message, /weinan) and its task application web page; answers from data.json and
// publishes the task and alarm notifications of these events over MQTT.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class TaskApi extends Api {
    private static final Map<String, String> GROUP_NAMES = Map.of("task_message", "任务消息", "alarm_message", "报警消息",
            "sms_alarm_message", "短信告警", "camera_alarm_message", "摄像头告警", "environment_alarm_message", "动环告警");

    TaskApi(StubServer srv) {
        super(srv);
        for (JsonObject t : db.where("tasks", x -> true)) {
            srv.file(Store.s(t, "pic_path"));
            srv.file(Store.s(t, "task_file_path"));
        }
        for (JsonObject l : db.where("logs", x -> true)) {
            complete(srv, l);
            srv.file(Store.s(l, "img_url"));
        }

        api("/task/findTask", this::findTask);
        api("/task/findTaskV2", this::findTask);
        api("/task/findTaskByDeviceId", this::findTaskByDeviceId);
        api("/task/getTaskLogs", r -> {
            int uid = r.i("user_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : visibleTasks(uid)) {
                // Tasks with operation logs only: the list shows a task's first log.
                if (!like(r.s("select_value"), Store.s(t, "task_name"), Store.s(t, "task_number"))
                        || db.where("logs", g -> Store.i(g, "task_id") == Store.i(t, "task_id")).isEmpty()) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("task_id", Store.i(t, "task_id"));
                o.addProperty("task_name", Store.s(t, "task_name"));
                o.addProperty("user_name", Store.s(t, "user_name"));
                JsonArray locks = new JsonArray();
                for (JsonObject l : locksOf(t, "lock_ids")) {
                    JsonObject n = new JsonObject();
                    n.addProperty("locks_name", Store.s(l, "locks_name"));
                    locks.add(n);
                }
                o.add("task_locks", locks);
                JsonArray logs = new JsonArray();
                for (JsonObject g : db.where("logs", g -> Store.i(g, "task_id") == Store.i(t, "task_id"))) {
                    JsonObject n = new JsonObject();
                    n.addProperty("locks_name", Store.s(g, "logs_locks_name"));
                    n.addProperty("logs_task_type", Store.s(g, "logs_task_type"));
                    n.addProperty("operation_time", Store.s(g, "operation_time"));
                    logs.add(n);
                }
                o.add("task_logs", logs);
                out.add(o);
            }
            return ok("tasks", page(out, r.i("page"), ROWS));
        });
        api("/task/uncheckedTask", this::unchecked);
        api("/task/uncheckedTaskV2", this::unchecked);
        api("/task/checkNumber", r -> {
            JsonObject t = task(r.i("task_id"));
            return t == null ? fail(2, "任务不存在")
                    : Store.s(t, "task_number").equals(r.s("task_number")) ? ok() : fail(2, "命令号不匹配");
        });
        api("/task/examineTaskV2", r -> {
            JsonObject t = task(r.i("task_id"));
            if (t == null || Store.i(t, "task_status") != 1) {
                return fail(2, t == null ? "任务不存在" : "任务不是待审核状态");
            }
            boolean pass = "confirm".equals(r.s("status"));
            t.addProperty("task_status", pass ? 2 : 4);
            srv.notify(Store.i(t, "user_id"), 1, "task_message",
                    pass ? "notification_examine_task_success" : "notification_examine_task_refuse",
                    "您的任务【" + Store.s(t, "task_name") + "】" + (pass ? "已审核通过" : "被驳回"));
            return ok();
        });
        api("/task/confirmTask", r -> {
            JsonObject t = task(r.i("task_id"));
            if (t == null || Store.i(t, "task_status") != 1) {
                return fail(2, t == null ? "任务不存在" : "任务不是待审核状态");
            }
            t.addProperty("task_status", 2);
            t.addProperty("task_confirm_user_id", r.s("user_id"));
            t.addProperty("task_confirm_number", r.s("task_confirm_number"));
            JsonArray time = new JsonArray();
            JsonObject w = new JsonObject();
            w.addProperty("start_time", r.s("task_confirm_start_time"));
            w.addProperty("end_time", r.s("task_confirm_end_time"));
            time.add(w);
            t.add("task_time", time);
            srv.notify(Store.i(t, "user_id"), 1, "task_message", "notification_examine_task_success",
                    "您的任务【" + Store.s(t, "task_name") + "】已确认");
            return ok();
        });
        api("/task/downloadTask", r -> {
            JsonObject t = task(r.i("task_id"));
            if (t == null) {
                return fail(2, "任务不存在");
            }
            int st = Store.i(t, "task_status");
            if (st == 1 || st == 4) {
                return fail(2, st == 1 ? "任务未审核" : "任务已驳回");
            }
            if (st == 2) {
                t.addProperty("task_status", 3);
                t.addProperty("task_sendtime", Store.now());
                srv.notify(Store.i(t, "user_id"), 1, "task_message", "notification_create_task",
                        "您有新任务【" + Store.s(t, "task_name") + "】");
            }
            return ok();
        });
        api("/task/upload_task_img", r -> {
            String name = "task_img/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
            srv.files.put(name, Base64.getMimeDecoder().decode(r.s("photo")));
            JsonObject o = ok();
            o.addProperty("file_name", name);
            return o;
        });

        api("/logs/findLogs", r -> {
            int uid = r.i("user_id");
            boolean admin = Store.i(user(uid), "ug_id") == 1;
            int dept = r.i("select_dept_id", -1);
            int who = r.i("select_user_id", -1);
            int task = r.i("task_id", -1);
            return ok("logs", page(logs(r, g -> (admin || Store.i(g, "user_id") == uid)
                    && (dept == -1 || inDept(Store.i(user(Store.i(g, "user_id")), "dp_id"), dept))
                    && (who == -1 || Store.i(g, "user_id") == who)
                    && (task == -1 || Store.i(g, "task_id") == task)), r.i("page"), ROWS));
        });
        api("/logs/findByLockId", r -> ok("logs", page(logs(r, g -> Store.i(g, "locks_id") == r.i("locks_id")), r.i("page"), ROWS)));
        api("/logs/insertListLogs", r -> {
            JsonArray in = r.p.has("logs") ? r.p.getAsJsonArray("logs") : new JsonArray();
            List<JsonObject> add = new ArrayList<>();
            for (JsonElement e : in) {
                JsonObject g = e.getAsJsonObject();
                JsonObject l = lockByDevice(Store.s(g, "lockId"));
                if (l == null) {
                    return fail(2, "锁具【" + Store.s(g, "lockId") + "】不存在");
                }
                JsonObject log = new JsonObject();
                for (String k : new String[]{"user_id", "operation_time", "logs_task_type", "logs_status", "lock_open_type", "logs_app"}) {
                    log.add(k, g.get(k));
                }
                log.addProperty("locks_id", Store.i(l, "locks_id"));
                JsonObject key = db.find("keys", "keys_code", Store.s(g, "keys_code"));
                if (key == null) {
                    key = db.find("keys", "mac_address", Store.s(g, "keys_code"));
                }
                log.addProperty("keys_id", Store.i(key, "keys_id"));
                add.add(log);
            }
            for (JsonObject log : add) {
                addLog(srv, log);
            }
            return okText("上传成功" + add.size() + "条");
        });
        api("/logs/uploadLogImg", r -> {
            JsonObject g = db.find("logs", "logs_id", r.i("logId"));
            byte[] file = r.files.get("file");
            if (g == null || file == null) {
                return fail(2, g == null ? "日志不存在" : "没有图片");
            }
            String name = "logs_img/" + Store.i(g, "logs_id") + "_" + System.currentTimeMillis() + ".jpg";
            srv.files.put(name, file);
            g.addProperty("img_url", name);
            JsonObject d = new JsonObject();
            d.addProperty("img_url", name);
            return ok("data", d);
        });

        api("/workingarea/getWorkingAreaTask", r -> {
            List<JsonObject> l = visibleTasks(r.i("user_id"));
            l.removeIf(t -> Store.i(t, "working_area_id") == 0);
            l.replaceAll(this::taskBean);
            return ok("tasks", page(l, r.i("page"), ROWS));
        });
        api("/workingarea/getWorkingAreaLogs", r -> {
            int area = r.i("workingAreaId");
            if (r.i("device_type") == 1) {
                List<JsonObject> l = db.where("switchLogs", g -> inArea(db.find("breakers", "smart_switch_id", Store.i(g, "smart_switch_id")), area));
                l.sort(Comparator.comparing((JsonObject g) -> Store.s(g, "create_time")).reversed());
                return ok("logs", page(l, r.i("page"), ROWS));
            }
            return ok("logs", page(logs(r, g -> inArea(g, area)), r.i("page"), ROWS));
        });
        api("/push_message/pushMessageListV2", r -> {
            List<JsonObject> mine = messages(r.i("user_id"), r.i("module_id"), null);
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            int unread = 0;
            for (JsonObject m : mine) {
                String type = Store.s(m, "message_largetype");
                JsonObject gr = groups.get(type);
                if (gr == null) {
                    gr = new JsonObject();
                    gr.addProperty("message_largetype", type);
                    gr.addProperty("message_type_name", GROUP_NAMES.getOrDefault(type, "系统消息"));
                    gr.addProperty("message_info", Store.s(m, "message_info"));
                    gr.addProperty("message_time", Store.s(m, "message_time"));
                    gr.addProperty("message_unread_num", 0);
                    groups.put(type, gr);
                }
                if (Store.i(m, "read_flag") == 0) {
                    gr.addProperty("message_unread_num", Store.i(gr, "message_unread_num") + 1);
                    unread++;
                }
            }
            JsonObject o = ok("messages", arr(new ArrayList<>(groups.values())));
            o.addProperty("unread_count", unread);
            return o;
        });
        api("/push_message/pushMessageInfoV2", r -> {
            List<JsonObject> l = messages(r.i("user_id"), r.i("module_id"), r.s("message_type"));
            l.replaceAll(m -> copy(m, "user_id", "module_id", "message_largetype"));
            return ok("messages", page(l, r.i("page"), ROWS));
        });
        api("/push_message/readPushMessage", r -> {
            JsonObject m = db.find("messages", "message_id", r.i("message_id"));
            if (m == null || Store.i(m, "user_id") != r.i("user_id")) {
                return fail(2, "消息不存在");
            }
            m.addProperty("read_flag", 1);
            return ok();
        });
        api("/push_message/readAllPushMessage", r -> {
            for (JsonObject m : db.where("messages", m -> Store.i(m, "user_id") == r.i("user_id")
                    && Store.s(m, "message_largetype").equals(r.s("message_largetype")))) {
                m.addProperty("read_flag", 1);
            }
            return ok();
        });
        api("/new_workingarea/selectAllUnreadMessageNum", r -> {
            JsonObject o = ok();
            o.addProperty("data", db.where("messages", m -> Store.i(m, "user_id") == r.i("user_id") && Store.i(m, "read_flag") == 0).size());
            return o;
        });

        api("/weinan/getElectricityPlace", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : db.where("ePlaces", x -> true)) {
                JsonObject o = p.deepCopy();
                o.addProperty("taskNum", db.where("eTasks", t -> Store.i(t, "eleId") == Store.i(p, "eleId")
                        && Store.hasInt(t, "user_ids", r.i("userId")) && !"3".equals(Store.s(t, "status"))).size());
                out.add(o);
            }
            return ok("data", arr(out));
        });
        api("/weinan/electricityPlaceTaskList", r -> {
            // eleId 0 (no place picked yet): the tasks of every place.
            List<JsonObject> l = db.where("eTasks", t -> (r.i("eleId") == 0 || Store.i(t, "eleId") == r.i("eleId"))
                    && Store.hasInt(t, "user_ids", r.i("user_id")));
            // taskUserType: 0 for the task's operator, 1 for the others (who review it).
            l.replaceAll(t -> {
                JsonObject o = copy(t, "steps", "user_ids", "eleId");
                o.addProperty("taskUserType", Store.i(t, "operatorUserId") == r.i("user_id") ? 0 : 1);
                return o;
            });
            return ok("data", arr(l));
        });
        api("/weinan/updateCheckTask", r -> {
            JsonObject t = db.find("eTasks", "id", r.i("taskId"));
            if (t == null || !"1".equals(Store.s(t, "status"))) {
                return fail(2, t == null ? "任务不存在" : "任务已审核");
            }
            t.addProperty("status", "2");
            return ok();
        });
        api("/weinan/getOpreateStep", r -> {
            JsonObject t = db.find("eTasks", "id", r.i("taskId"));
            return t == null ? fail(2, "任务不存在") : ok("data", t.getAsJsonArray("steps"));
        });
        api("/weinan/updateOpreateStepStatus", r -> {
            JsonObject s = step(r.i("opreateStepId"));
            if (s == null) {
                return fail(2, "步骤不存在");
            }
            s.addProperty("finish", "1");
            return ok();
        });
        api("/weinan/updateLockStatus", r -> {
            JsonObject s = step(r.i("opreateStepId"));
            List<JsonObject> l = s == null ? List.of() : Store.where(s.getAsJsonArray("cabinetLockList"), c -> Store.i(c, "lockId") == r.i("lockId"));
            if (l.isEmpty()) {
                return fail(2, "步骤中没有该锁具");
            }
            l.get(0).addProperty("status", r.i("status"));
            return ok();
        });
        api("/weinan/finishTaskStatus", r -> {
            JsonObject t = db.find("eTasks", "id", r.i("taskId"));
            if (t == null) {
                return fail(2, "任务不存在");
            }
            if (!Store.where(t.getAsJsonArray("steps"), s -> !"1".equals(Store.s(s, "finish"))).isEmpty()) {
                return fail(2, "还有未完成的操作步骤");
            }
            t.addProperty("status", "3");
            return ok();
        });

        srv.prefix(StubServer.API + "/task/applyTaskV3/", this::applyPage);
        srv.prefix(StubServer.API + "/task/workingAreaApplyTask/", this::applyPage);
    }

    private Object findTask(Req r) {
        int type = r.i("task_type_id");
        int status = r.i("task_status");
        List<JsonObject> l = visibleTasks(r.i("user_id"));
        l.removeIf(t -> (type != 0 && Store.i(t, "task_type_id") != type) || (status != 0 && Store.i(t, "task_status") != status));
        l.replaceAll(this::taskBean);
        return ok("tasks", page(l, r.i("page"), ROWS));
    }

    private Object findTaskByDeviceId(Req r) {
        JsonObject lock = lockByDevice(r.s("unique_id"));
        // asked by the connected key alone (no lock id): the key's MAC or code in keys_code
        JsonObject key = r.s("unique_id").isEmpty() ? keyByDevice(r.s("keys_code")) : null;
        if (lock == null && key == null) {
            return fail(2, "未找到该锁具信息，请确认锁具已编码");
        }
        List<JsonObject> l = db.where("tasks", t -> Store.i(t, "user_id") == r.i("user_id")
                && (lock == null || Store.hasInt(t, "lock_ids", Store.i(lock, "locks_id")))
                && (key == null || Store.s(t, "keys_code").equals(Store.s(key, "keys_code"))));
        if (l.isEmpty()) {
            return fail(3, "【" + (lock != null ? Store.s(lock, "locks_name") : Store.s(key, "keys_name")) + "】暂无您的任务");
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : l) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"task_id", "task_name", "task_status", "check_user_name", "keys_code"}) {
                o.add(k, t.get(k));
            }
            o.addProperty("expried_status", expired(t));
            o.addProperty("start_time", window(t, "start_time", true));
            o.addProperty("end_time", window(t, "end_time", false));
            JsonArray locks = new JsonArray();
            for (JsonObject lk : locksOf(t, "lock_ids")) {
                JsonObject n = new JsonObject();
                n.addProperty("unique_id", Store.s(lk.getAsJsonArray("lockInfo").get(0).getAsJsonObject(), "unique_id"));
                n.addProperty("mac_address", Store.s(lk, "mac_address"));
                n.addProperty("area_name", Store.s(lk, "area_name"));
                n.addProperty("locks_name", Store.s(lk, "locks_name"));
                n.addProperty("locks_type_name", Store.s(lk.getAsJsonObject("lockType"), "lock_type_name"));
                locks.add(n);
            }
            o.add("locks", locks);
            out.add(o);
        }
        return ok("tasks", out);
    }

    private Object unchecked(Req r) {
        String area = r.s("area_id");
        List<JsonObject> l = db.where("tasks", t -> Store.i(t, "task_status") == 1 && Store.i(t, "check_user_id") == r.i("user_id")
                && (area.isEmpty() || !Store.where(arr(locksOf(t, "lock_ids")), lk -> Store.s(lk, "area_code").startsWith(area)).isEmpty()));
        l.replaceAll(this::taskBean);
        return ok("task", arr(l));
    }

    /** GET: the task application form the app shows in a WebView; POST: creates the task (to be audited). */
    private Object applyPage(Req r) {
        String[] seg = r.path.substring(r.path.indexOf("/task/") + 6).split("/");
        if (seg.length < 5 || !seg[1].matches("\\d+") || user(Integer.parseInt(seg[1])) == null) {
            return null;
        }
        int uid = Integer.parseInt(seg[1]);
        if ("POST".equals(r.method)) {
            JsonObject lock = lock(r.i("locks_id"));
            if (lock == null || r.s("task_name").isEmpty()) {
                return page("提交失败：请填写任务名称并选择锁具", "");
            }
            JsonObject u = user(uid);
            JsonObject checker = db.where("users", x -> Store.i(x, "ug_id") == 1).get(0);
            JsonObject key = db.find("keys", "keys_id", seg[4]);
            JsonObject t = new JsonObject();
            t.addProperty("task_id", db.nextId("tasks", "task_id"));
            t.addProperty("task_name", r.s("task_name"));
            t.addProperty("task_number", String.valueOf(20240000 + Store.i(t, "task_id")));
            t.addProperty("task_type_id", 1);
            t.addProperty("task_type_name", "普通任务");
            t.addProperty("task_status", 1);
            t.addProperty("user_id", uid);
            t.addProperty("user_name", Store.s(u, "user_name"));
            t.addProperty("check_user_id", Store.i(checker, "user_id"));
            t.addProperty("check_user_name", Store.s(checker, "user_name"));
            t.addProperty("create_user_id", uid);
            t.addProperty("create_user_name", Store.s(u, "user_name"));
            t.addProperty("dp_name", Store.s(u, "dp_name"));
            t.addProperty("keys_code", Store.s(key, "keys_code"));
            t.addProperty("keys_name", Store.s(key, "keys_name"));
            t.addProperty("kl_type_id", Store.i(lock, "kl_type_id"));
            t.addProperty("locks_status", 1);
            t.addProperty("pic_path", r.s("pic_path"));
            t.addProperty("task_file_path", "");
            t.addProperty("task_createtime", Store.now());
            t.addProperty("task_sendtime", "");
            t.addProperty("task_bluetooth", 1);
            t.addProperty("task_day_number", "1");
            t.addProperty("task_leading_name", Store.s(u, "user_name"));
            t.addProperty("cc_task_id", 0);
            t.addProperty("sort_index", 0);
            t.addProperty("working_area_id", Store.i(lock, "working_area_id"));
            JsonArray ids = new JsonArray();
            ids.add(Store.i(lock, "locks_id"));
            t.add("lock_ids", ids);
            t.add("order_lock_ids", new JsonArray());
            t.add("switch_nodes", new JsonArray());
            JsonObject w = new JsonObject();
            w.addProperty("start_time", r.s("start_time").replace('T', ' ') + ":00");
            w.addProperty("end_time", r.s("end_time").replace('T', ' ') + ":00");
            JsonArray time = new JsonArray();
            time.add(w);
            t.add("task_time", time);
            db.list("tasks").add(t);
            srv.notify(Store.i(checker, "user_id"), 1, "task_message", "notification_apply_task",
                    Store.s(u, "user_name") + "申请了任务【" + Store.s(t, "task_name") + "】，请审核");
            return page("提交成功，等待" + Store.s(checker, "user_name") + "审核", "");
        }
        StringBuilder options = new StringBuilder();
        for (JsonObject l : db.where("locks", l -> "已编码".equals(Store.s(l, "locks_status")))) {
            options.append("<option value=\"").append(Store.i(l, "locks_id")).append('"')
                    .append(seg[3].equals(Store.s(l, "locks_id")) ? " selected" : "").append('>')
                    .append(Store.s(l, "locks_name")).append("</option>");
        }
        return page("任务申请", "<form method=\"post\">"
                + "<p>任务名称 <input name=\"task_name\"></p>"
                + "<p>锁具 <select name=\"locks_id\">" + options + "</select></p>"
                + "<p>开始 <input type=\"datetime-local\" name=\"start_time\" value=\"" + java.time.LocalDate.now() + "T08:00\"></p>"
                + "<p>结束 <input type=\"datetime-local\" name=\"end_time\" value=\"" + java.time.LocalDate.now() + "T18:00\"></p>"
                + "<input type=\"hidden\" name=\"pic_path\" id=\"pic_path\">"
                + "<p><button type=\"button\" onclick=\"anzhiyun.cameraMethod()\">现场照片</button> <span id=\"pic\"></span></p>"
                + "<p><button type=\"submit\">提交</button></p></form>"
                + "<script>function cameraMethod2(file, photo){document.getElementById('pic_path').value=file;"
                + "document.getElementById('pic').innerText=file;}</script>");
    }

    private static StubServer.Reply page(String title, String body) {
        return StubServer.Reply.text(200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>");
    }

    JsonObject task(int id) {
        return db.find("tasks", "task_id", id);
    }

    /** Tasks the user runs, audits or created, newest first. */
    private List<JsonObject> visibleTasks(int uid) {
        List<JsonObject> l = db.where("tasks", t -> Store.i(t, "user_id") == uid || Store.i(t, "check_user_id") == uid
                || Store.i(t, "create_user_id") == uid);
        l.sort(Comparator.comparingInt((JsonObject t) -> Store.i(t, "task_id")).reversed());
        return l;
    }

    /** A key by its MAC (with or without ':') or its code. */
    private JsonObject keyByDevice(String id) {
        String plain = id.replace(":", "");
        return id.isEmpty() ? null : DeviceApi.first(db.where("keys", k -> plain.equalsIgnoreCase(Store.s(k, "mac_address").replace(":", ""))
                || id.equals(Store.s(k, "keys_code"))));
    }

    private List<JsonObject> locksOf(JsonObject t, String field) {
        List<JsonObject> out = new ArrayList<>();
        if (t.has(field)) {
            for (JsonElement id : t.getAsJsonArray(field)) {
                JsonObject l = lock(id.getAsInt());
                if (l != null) {
                    out.add(l);
                }
            }
        }
        return out;
    }

    /** Task as the task lists show it, with its locks (task_locks_0), ordered locks (task_locks_1) and breaker lines. */
    JsonObject taskBean(JsonObject t) {
        JsonObject o = copy(t, "lock_ids", "order_lock_ids", "switch_nodes");
        o.addProperty("expried_status", expired(t));
        for (String[] f : new String[][]{{"lock_ids", "task_locks_0"}, {"order_lock_ids", "task_locks_1"}}) {
            JsonArray a = new JsonArray();
            int n = 0;
            for (JsonObject l : locksOf(t, f[0])) {
                JsonObject b = AccountApi.bean(l);
                b.addProperty("task_id", Store.i(t, "task_id"));
                b.addProperty("sort_index", ++n);
                b.addProperty("type", 0);
                a.add(b);
            }
            o.add(f[1], a);
        }
        JsonArray sw = new JsonArray();
        if (t.has("switch_nodes")) {
            for (JsonElement e : t.getAsJsonArray("switch_nodes")) {
                JsonObject br = db.find("breakers", "smart_switch_id", Store.i(e.getAsJsonObject(), "smart_switch_id"));
                int node = Store.i(e.getAsJsonObject(), "node");
                List<JsonObject> line = br == null ? List.of() : Store.where(br.getAsJsonArray("lines"), x -> Store.i(x, "deviceNodeNumber") == node);
                if (line.isEmpty()) {
                    continue;
                }
                JsonObject s = new JsonObject();
                s.addProperty("smart_switch_id", Store.i(br, "smart_switch_id"));
                s.addProperty("mac", Store.s(br, "mac"));
                s.addProperty("devicename", Store.s(br, "deviceName"));
                s.addProperty("devicenode", node);
                s.addProperty("linename", Store.s(line.get(0), "lineName"));
                s.addProperty("sw_device_node_id", Store.i(line.get(0), "sw_device_node_status_id"));
                s.addProperty("deviceNodeStatus", "开".equals(Store.s(line.get(0), "deviceNodeStatus")) ? 1 : 0);
                s.addProperty("alarm", Store.i(line.get(0), "alarm"));
                sw.add(s);
            }
        }
        o.add("smart_switch", sw);
        return o;
    }

    /** -1 before the task's first time window, 1 after its last one, 0 inside. */
    static int expired(JsonObject t) {
        String now = Store.now();
        return now.compareTo(window(t, "start_time", true)) < 0 ? -1 : now.compareTo(window(t, "end_time", false)) > 0 ? 1 : 0;
    }

    private static String window(JsonObject t, String field, boolean first) {
        String v = "";
        for (JsonElement w : t.getAsJsonArray("task_time")) {
            String s = Store.s(w.getAsJsonObject(), field);
            if (v.isEmpty() || (first ? s.compareTo(v) < 0 : s.compareTo(v) > 0)) {
                v = s;
            }
        }
        return v;
    }

    private List<JsonObject> logs(Req r, java.util.function.Predicate<JsonObject> p) {
        String begin = r.s("beginTime");
        String end = r.s("endTime").length() == 10 ? r.s("endTime") + " 23:59:59" : r.s("endTime");
        List<JsonObject> l = db.where("logs", g -> p.test(g) && Store.s(g, "operation_time").compareTo(begin) >= 0
                && (end.isEmpty() || Store.s(g, "operation_time").compareTo(end) <= 0));
        l.sort(Comparator.comparing((JsonObject g) -> Store.s(g, "operation_time")).reversed());
        return l;
    }

    private boolean inDept(int dp, int dept) {
        return dp != 0 && (dp == dept || inDept(Store.i(db.find("departments", "dp_id", dp), "parent_id"), dept));
    }

    private List<JsonObject> messages(int uid, int module, String largetype) {
        List<JsonObject> l = db.where("messages", m -> Store.i(m, "user_id") == uid && (module == 0 || Store.i(m, "module_id") == module)
                && (largetype == null || largetype.equals(Store.s(m, "message_largetype"))));
        l.sort(Comparator.comparing((JsonObject m) -> Store.s(m, "message_time")).reversed());
        return l;
    }

    private JsonObject step(int id) {
        for (JsonObject t : db.where("eTasks", x -> true)) {
            List<JsonObject> s = Store.where(t.getAsJsonArray("steps"), x -> Store.i(x, "id") == id);
            if (!s.isEmpty()) {
                return s.get(0);
            }
        }
        return null;
    }

    /** Stores an operation log (user_id, locks_id, keys_id, operation_time, type, status), filling in the names. */
    static void addLog(StubServer srv, JsonObject log) {
        log.addProperty("logs_id", srv.store.nextId("logs", "logs_id"));
        log.addProperty("logs_upload_time", Store.now());
        complete(srv, log);
        srv.store.list("logs").add(log);
    }

    /** Fills in the names the log lists show, from the user, lock, key and task the log refers to. */
    private static void complete(StubServer srv, JsonObject g) {
        Store db = srv.store;
        JsonObject u = db.find("users", "user_id", Store.i(g, "user_id"));
        JsonObject l = db.find("locks", "locks_id", Store.i(g, "locks_id"));
        JsonObject k = db.find("keys", "keys_id", Store.i(g, "keys_id"));
        if (!g.has("task_id")) {
            List<JsonObject> t = db.where("tasks", x -> Store.i(x, "user_id") == Store.i(g, "user_id") && Store.i(x, "task_status") == 3
                    && Store.hasInt(x, "lock_ids", Store.i(g, "locks_id")) && expired(x) == 0);
            g.addProperty("task_id", t.isEmpty() ? 0 : Store.i(t.get(0), "task_id"));
        }
        JsonObject t = db.find("tasks", "task_id", Store.i(g, "task_id"));
        String uid = l == null ? "" : Store.s(l.getAsJsonArray("lockInfo").get(0).getAsJsonObject(), "unique_id");
        g.addProperty("logs_user_name", Store.s(u, "user_name"));
        g.addProperty("user_name", Store.s(u, "user_name"));
        g.addProperty("dp_name", Store.s(u, "dp_name"));
        g.addProperty("logs_locks_id", Store.i(l, "locks_id"));
        g.addProperty("logs_locks_name", Store.s(l, "locks_name"));
        g.addProperty("locks_name", Store.s(l, "locks_name"));
        g.addProperty("lockId", uid);
        g.addProperty("unique_id", uid);
        g.addProperty("mac_address", Store.s(l, "mac_address"));
        g.addProperty("logs_area_name", Store.s(l, "area_name"));
        g.addProperty("area_name", Store.s(l, "area_name"));
        g.addProperty("working_area_id", Store.i(l, "working_area_id"));
        g.addProperty("logs_keys_id", Store.i(k, "keys_id"));
        g.addProperty("logs_keys_name", Store.s(k, "keys_name"));
        g.addProperty("logs_keys_code", Store.s(k, "keys_code"));
        g.addProperty("keys_name", Store.s(k, "keys_name"));
        g.addProperty("keys_code", Store.s(k, "keys_code"));
        g.addProperty("task_name", Store.s(t, "task_name"));
        g.addProperty("task_day_number", Store.s(t, "task_day_number"));
        g.addProperty("task_start_time", t == null ? "" : window(t, "start_time", true));
        g.addProperty("task_end_time", t == null ? "" : window(t, "end_time", false));
        g.addProperty("upload_time", Store.s(g, "logs_upload_time"));
        if (!g.has("img_url")) {
            g.addProperty("img_url", "");
        }
    }
}
