/*
 * Loads the work-area menu through AccountRequest into a ListView, goes one level down into
 * sub-areas and back, and builds function buttons from the permission list in the same reply.
 * initData resolves the user, from the intent extra or else from saved preferences, before the
 * first requestAreas. parentAreaId and keyword are sent with every reload, and the adapter and the
 * click handler both index areaList. A local receiver, registered in initView and removed in
 * onDestroy, queries the connected lock's tasks and shows or closes a single task dialog, and the
 * chosen task is published in the static stTaskList.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.new_work.view.WorkTaskManagerActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.MessageCenterActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.work_area.adapter.ManagerHomeAdapter;
import com.pritaza.jganzhiyun.module.work_area.adapter.OperatorHomeAdapter;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkingAreaMainInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.ImgDialog;
import com.zbar.lib.CameraActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Work-area home: the user's work areas (with their sub-areas one level down), the unread count,
 * the area functions, and the task window for the lock connected in WorkAreaBluetoothListsActivity.
 * An area without sub-areas opens MainFragmentActivity.
 */
public class WorkHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    //当前连接锁具的有效任务，WorkAreaBluetoothListsActivity开锁时校验
    public static TaskByDeviceIdInfo.TasksBean stTaskList;

    /**
     * onActivityResult acts on this request code only when CameraActivity answers with result code
     * 2.
     */
    private static final int REQUEST_SCAN = 1;

    private UserInfo userInfo;
    private int userId;
    //0为一级工作区列表，否则为该工作区的子工作区
    private int parentAreaId;
    /**
     * Sent with every reload and kept when moving between levels, so a search also filters the
     * sub-area list and the first-level list shown after going back.
     */
    private String keyword = "";
    /**
     * onItemClick looks up items here by position, so this list must hold exactly what the current
     * adapter shows. It is cleared and refilled only on a successful reply, so a failed reload
     * keeps the old rows.
     */
    private final List<WorkingAreaMainInfo.WorkingAreasBean> areaList = new ArrayList<>();
    private ListView lvArea;
    private TextView tvMessageNum;
    private LinearLayout llFunction;
    /**
     * At most one task dialog is kept. A new one replaces it, and the close broadcasts dismiss it.
     */
    private Dialog taskDialog;

    private final BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TASK_WINDOW starts a task query. Each of the three other actions registered in
            // initView only closes a visible task dialog.
            if (com.pritaza.jganzhiyun.module.app.Constants.TASK_WINDOW.equals(intent.getAction())) {
                requestTask();
            } else if (taskDialog != null && taskDialog.isShowing()) {
                taskDialog.dismiss();
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_work_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("工作区");
        lvArea = findViewById(R.id.lv_work_home_area);
        lvArea.setOnItemClickListener(this);
        tvMessageNum = findViewById(R.id.tv_work_home_message_num);
        llFunction = findViewById(R.id.ll_work_home_function);
        EditText etSearch = findViewById(R.id.et_work_home_search);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for other editor actions leaves them to the default handling. Only
            // the keyboard's search action reloads the list.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            keyword = etSearch.getText().toString().trim();
            requestAreas();
            return true;
        });
        findViewById(R.id.tv_work_home_message).setOnClickListener(v -> {
            Intent intent = new Intent(this, MessageCenterActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("moduleId", 4);
            startActivity(intent);
        });
        findViewById(R.id.tv_work_home_task).setOnClickListener(v -> {
            Intent intent = new Intent(this, WorkTaskManagerActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        });

        // LocalBroadcastManager delivers only broadcasts sent through it inside this process, so
        // the lock screens must announce task events the same way.
        IntentFilter filter = new IntentFilter(com.pritaza.jganzhiyun.module.app.Constants.TASK_WINDOW);
        filter.addAction(com.pritaza.jganzhiyun.module.app.Constants.WOKER_COLSE_WINDOW);
        filter.addAction(com.pritaza.jganzhiyun.module.app.Constants.WORK_COLSE_WINDOWS);
        filter.addAction(com.pritaza.jganzhiyun.module.app.Constants.WORK_BLUEOTG_COLSE_WINDOWS);
        LocalBroadcastManager.getInstance(this).registerReceiver(taskReceiver, filter);
    }

    @Override
    public void initData() {
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        if (userInfo == null) userInfo = savedUserInfo();
        // For example, a UserInfo whose user has id 17 gives 17. With no UserInfo, or with a null
        // user, the int extra "userId" is used, and it is 0 when absent.
        userId = userInfo != null && userInfo.getUser() != null ? userInfo.getUser().getUser_id() : getIntent().getIntExtra("userId", 0);
        requestAreas();
    }

    //只带userId进入时，用登录时保存的用户与功能权限组成UserInfo
    private UserInfo savedUserInfo() {
        Object user = SPUtil.readObject(this, "user_info_sp", "userinfo");
        // Nothing saved at login returns null, and initData then relies on the intent's userId.
        if (user == null) return null;
        Gson gson = new Gson();
        // Builds {"user": ..., "funcs": ...} so that Gson fills UserInfo as if it came from the
        // server. The two keys must therefore match UserInfo's field names.
        JsonObject json = new JsonObject();
        json.add("user", gson.toJsonTree(user));
        json.add("funcs", gson.toJsonTree(SPUtil.getFunsList("user_info_funs")));
        return gson.fromJson(json, UserInfo.class);
    }

    private void requestAreas() {
        // Both callbacks hide this dialog, so it cannot stay on screen after either outcome.
        showWaitDialog("正在加载");
        AccountRequest.appWorkingAreaMenu(userId, parentAreaId, keyword, info -> {
            hideWaitDialog();
            // 1 means success and 1000 means the login has expired. Any other code is reported as
            // a plain failure, and the screen is left unchanged.
            if (info.getMessage() == 1) {
                areaList.clear();
                if (info.getWorkingAreas() != null) areaList.addAll(info.getWorkingAreas());
                // The first level shows each area's sub-area count; a sub-area list does not.
                lvArea.setAdapter(parentAreaId == 0 ? new ManagerHomeAdapter(this, areaList) : new OperatorHomeAdapter(this, areaList));
                // An unread count of 0 hides the badge, 5 shows "5", and 150 shows "99+".
                int unread = info.getAll_unread_count();
                tvMessageNum.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                tvMessageNum.setText(unread > 99 ? "99+" : String.valueOf(unread));
                showFunctions(info.getAppFuncList());
            } else if (info.getMessage() == 1000) {
                toast("登录信息已失效，请重新登录");
            } else {
                toast("请求失败");
            }
        }, error -> {
            hideWaitDialog();
            toast("网络请求异常");
        });
    }

    private void showFunctions(List<WorkingAreaMainInfo.AppFuncListBean> funcs) {
        // Cleared first so that repeated reloads do not stack duplicate buttons. A null list
        // leaves the row empty.
        llFunction.removeAllViews();
        if (funcs == null) return;
        for (WorkingAreaMainInfo.AppFuncListBean func : funcs) {
            String code = func.getFunc_code();
            // Only these four function codes get a button. Any other permission in the reply is
            // skipped.
            if (!"wa_operate_bluetooth_lock".equals(code) && !"wa_scan_lock".equals(code)
                    && !"wa_create_task".equals(code) && !"wa_apply_task".equals(code)) continue;
            TextView tv = new TextView(this);
            tv.setText(func.getFunc_name());
            tv.setPadding(24, 24, 24, 24);
            // Each button captures its own loop's code, so the click opens the matching function.
            tv.setOnClickListener(v -> openFunction(code));
            llFunction.addView(tv);
        }
    }

    private void openFunction(String code) {
        Intent intent;
        // Creating or applying for a task does not need Bluetooth. lockId and keyId are 0 because
        // no lock has been chosen yet, and "type" carries the screen label.
        if ("wa_create_task".equals(code) || "wa_apply_task".equals(code)) {
            intent = new Intent(this, WorkCreateTaskActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("lockId", 0);
            intent.putExtra("keyId", 0);
            intent.putExtra("type", "wa_create_task".equals(code) ? "创建任务" : "申请任务");
            startActivity(intent);
            return;
        }
        // getDefaultAdapter returns null on devices without Bluetooth. Both lock functions stop
        // here when the adapter is null or switched off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            toast("请打开蓝牙！");
        } else if ("wa_scan_lock".equals(code)) {
            startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_SCAN);
        } else {
            intent = new Intent(this, WorkAreaBluetoothListsActivity.class);
            intent.putExtra("userId", userId);
            // cID falls back to 0 when the user record is unknown.
            intent.putExtra("cID", userInfo == null || userInfo.getUser() == null ? 0 : userInfo.getUser().getC_id());
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanned code arrives as the "mac" extra and is handed on as "maced", so the Bluetooth
        // list can target that lock directly.
        if (requestCode == REQUEST_SCAN && resultCode == 2 && data != null) {
            Intent intent = new Intent(this, WorkAreaBluetoothListsActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("maced", data.getStringExtra("mac"));
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WorkingAreaMainInfo.WorkingAreasBean area = areaList.get(position);
        // Only a first-level area that reports sub-areas (flag 1) drills down. Any item in a
        // sub-area list opens MainFragmentActivity, even if it reports sub-areas of its own.
        if (parentAreaId == 0 && area.getHas_son_working_area() == 1) {
            parentAreaId = area.getId();
            setTbTitle(area.getWorking_area_name());
            requestAreas();
        } else {
            Intent intent = new Intent(this, MainFragmentActivity.class);
            intent.putExtra("userInfo", userInfo);
            intent.putExtra("workingAreaId", area.getId());
            startActivity(intent);
        }
    }

    //查询已连接锁具的任务，取时间内已下发的任务
    private void requestTask() {
        // The MAC is sent only when the connected device's name contains "JGKEY". Otherwise an
        // empty string is sent.
        String mac = Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY") ? Constants.MAC : "";
        AccountRequest.findTaskByDeviceId(userId, com.pritaza.jganzhiyun.module.app.Constants.WLOCKID, mac, info -> {
            // Cleared before checking, so a reply without a valid task never leaves an older task
            // in place.
            stTaskList = null;
            if (info.getMessage() == 1 && info.getTasks() != null) {
                for (TaskByDeviceIdInfo.TasksBean task : info.getTasks()) {
                    // The first task in reply order with task_status 3 and expried_status 0 wins.
                    // For statuses [2, 3, 3], the second task is shown and the third is ignored.
                    if (task.getTask_status() == 3 && task.getExpried_status() == 0) {
                        stTaskList = task;
                        showTaskWindow(task);
                        return;
                    }
                }
                toast("最新任务无目标锁具");
            } else {
                // Also reached when message is 1 but the task list is null. In that case the
                // server's messageText is shown.
                toast(info.getMessage() == 1000 ? "登录信息已失效，请重新登录" : info.getMessageText());
            }
        }, error -> toast("网络请求异常"));
    }

    /**
     * Locks that answer with a token (the lbopenLock family) are opened and closed from here; the
     * other locks run their checked unlock in WorkAreaBluetoothListsActivity.
     */
    private void showTaskWindow(TaskByDeviceIdInfo.TasksBean task) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_img_content_unlock, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText("校验通过");
        ((TextView) view.findViewById(R.id.tv_contents)).setText("【" + task.getTask_name() + "】" + task.getStart_time() + " 至 " + task.getEnd_time());
        // The key section is always hidden. The lock section and both buttons depend on the device
        // name below.
        view.findViewById(R.id.dialog_key).setVisibility(View.GONE);
        String name = Constants.MACNAME == null ? "" : Constants.MACNAME;
        // Plain substring checks: a name such as "JG-GS03C-01" matches. A null MACNAME becomes "",
        // which matches none, so the buttons stay hidden.
        boolean tokenLock = name.contains("JGGSS") || name.contains("JG-GS03C") || name.contains("XY") || name.contains("GS4A") || name.contains("GS04");
        int buttons = tokenLock ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.dialog_lock).setVisibility(buttons);
        view.findViewById(R.id.bt_unlock).setVisibility(buttons);
        view.findViewById(R.id.bt_clock).setVisibility(buttons);
        view.findViewById(R.id.bt_unlock).setOnClickListener(v -> {
            // Both global flags are set again before every open or close command, so the command
            // is sent as a Bluetooth unlock whatever earlier code left in them.
            Constants.unlock_type = "BLE";
            Constants.NB_UNLOCK_TYPE = "bluetooth";
            instructionUtil.lbopenLock();
        });
        view.findViewById(R.id.bt_clock).setOnClickListener(v -> {
            Constants.unlock_type = "BLE";
            Constants.NB_UNLOCK_TYPE = "bluetooth";
            instructionUtil.lbcolseLock();
        });
        // Dismissing the previous dialog keeps a second query from leaving two windows on screen.
        if (taskDialog != null && taskDialog.isShowing()) taskDialog.dismiss();
        taskDialog = new ImgDialog.Builder(this).setContentView(view)
                .setImgTitle(R.drawable.correct)
                .setBtBg(R.drawable.bt_select_quick_ok)
                .setBtTextColor(Color.WHITE)
                .setNegativeButton("我知道了", (dialog, which) -> dialog.cancel())
                .create();
        // The task reply can arrive after the activity has started finishing, and showing a dialog
        // on a finishing activity's window would fail.
        if (!isFinishing()) taskDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back from a sub-area list returns to the first level and reloads it, keeping the search
        // keyword. Only at the first level does back leave the activity.
        if (parentAreaId != 0) {
            parentAreaId = 0;
            setTbTitle("工作区");
            requestAreas();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView. Without it, the manager would keep delivering
        // broadcasts to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskReceiver);
        super.onDestroy();
    }
}
