/*
 * Runs the work tab. onCreate registers a local broadcast receiver and EventBus, initView builds
 * the views once, and onActivityCreated calls initData, which fires four presenter requests whose
 * *Success callbacks fill the banner, badge, device, function and audit lists. The lock path
 * starts from the "wa_operate_lock" function or a TASK_WINDOW broadcast: verifyTask asks for the
 * connected lock's tasks, getVerifyTaskSuccess picks one and publishes it in the static
 * stTaskList, and showTaskWindow lets operateLock send open or close over OTG or BLE. Connection
 * state lives in the shared Constants fields, and onDestroy undoes both registrations and closes
 * the USB connection.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.app.WorkBluetoothListsActivity;
import com.pritaza.jganzhiyun.module.app.entity.DeviceChooseBean;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.new_work.adapter.BannerImageAdapter;
import com.pritaza.jganzhiyun.module.new_work.adapter.DeviceFunctionAdapter;
import com.pritaza.jganzhiyun.module.new_work.adapter.TaskAuditAdapter;
import com.pritaza.jganzhiyun.module.new_work.adapter.WorkDeviceAdapter;
import com.pritaza.jganzhiyun.module.new_work.contract.WorkMainContract;
import com.pritaza.jganzhiyun.module.new_work.entity.BannerBean;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkSelectBean;
import com.pritaza.jganzhiyun.module.new_work.present.WorkMainPresent;
import com.pritaza.jganzhiyun.module.new_work.view.CameraTypeActivity;
import com.pritaza.jganzhiyun.module.new_work.view.EnvironmentActivity;
import com.pritaza.jganzhiyun.module.new_work.view.SecurityActivity;
import com.pritaza.jganzhiyun.module.new_work.view.SwitchActivity;
import com.pritaza.jganzhiyun.module.new_work.view.TaskManagerActivity;
import com.pritaza.jganzhiyun.module.new_work.view.WorkListActivity;
import com.pritaza.jganzhiyun.module.new_work.view.WorkLogsActivity;
import com.pritaza.jganzhiyun.module.new_work.view.WorkTaskManagerActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.AuditInfoActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.LockManagerActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.MessageCenterActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.NBLockInfoActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.AuditTaskInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkCreateTaskActivity;
import com.pritaza.jganzhiyun.module.work_area.event.RefreshEvent;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.ImgDialog;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zbar.lib.CameraActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Work tab: banner, unread messages, the picked area's devices and functions, pending audit tasks,
 * and the task window for the lock connected over BLE or OTG.
 */
public class WorkMainFragment extends BaseFragment implements WorkMainContract.View, View.OnClickListener {

    //当前连接锁具的有效任务，蓝牙开锁时校验钥匙与时间
    public static TaskByDeviceIdInfo.TasksBean stTaskList;

    /**
     * Request codes for the area picker and the scanner. onActivityResult also requires result
     * codes 1 and 2 respectively, so the launched screens must set those exact values.
     */
    private static final int REQUEST_AREA = 1;
    private static final int REQUEST_SCAN = 2;

    /**
     * Created in initView; a non-null value also marks the views as already built.
     */
    private WorkMainPresent mPresenter;
    private UserInfo.UserBean userBean;
    /**
     * Falls back to 0 when no stored user is found; every request still goes out with it.
     */
    private int userId;
    //选择的工作区，0为全部
    private int workingAreaId;
    /**
     * cameraType and hkToken come from getChildWorkListSuccess and are handed to the camera
     * screen; both stay null until the first area list arrives.
     */
    private String cameraType;
    private String hkToken;
    /**
     * Set by getLockNameSuccess and passed on when creating or applying for a task; 0 until that
     * callback runs.
     */
    private int lockId;

    private TextView tvArea, tvMessageNum, tvEnvironment;
    private SwipeRefreshLayout refreshLayout;
    private BannerImageAdapter bannerAdapter;
    private WorkDeviceAdapter deviceAdapter;
    private DeviceFunctionAdapter functionAdapter;
    private TaskAuditAdapter auditAdapter;
    /**
     * Only the latest task window is kept here, so the receiver and showTaskWindow can dismiss it.
     */
    private Dialog taskDialog;

    /**
     * Opened lazily by openUsb, reused for later commands and closed in onDestroy.
     */
    private UsbDeviceConnection usbConnection;
    private UsbEndpoint usbEndpointWrite;

    /**
     * A TASK_WINDOW broadcast reruns task verification. Every other registered action is one of
     * the three close actions and only dismisses a showing task window.
     */
    private final BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (com.pritaza.jganzhiyun.module.app.Constants.TASK_WINDOW.equals(intent.getAction())) {
                verifyTask();
            } else if (taskDialog != null && taskDialog.isShowing()) {
                taskDialog.dismiss();
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_work_main;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so broadcasts are received for the
        // fragment's whole life; onDestroy unregisters them.
        IntentFilter filter = new IntentFilter(com.pritaza.jganzhiyun.module.app.Constants.TASK_WINDOW);
        filter.addAction(com.pritaza.jganzhiyun.module.app.Constants.WOKER_COLSE_WINDOW);
        filter.addAction(com.pritaza.jganzhiyun.module.app.Constants.WORK_COLSE_WINDOWS);
        filter.addAction(com.pritaza.jganzhiyun.module.app.Constants.WORK_BLUEOTG_COLSE_WINDOWS);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(taskReceiver, filter);
        // Needed for onRefreshEvent to receive RefreshEvent posts; undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        // The kept root view is already set up when the tab comes back.
        if (mPresenter != null) return;
        // Assigned before anything else so the guard above skips the whole setup on the next call.
        mPresenter = new WorkMainPresent(this, this);
        ImmersionBar.setTitleBar(this, view.findViewById(R.id.id_work_title));
        tvArea = view.findViewById(R.id.id_work_area);
        tvMessageNum = view.findViewById(R.id.id_message_num);
        tvEnvironment = view.findViewById(R.id.id_work_environment);
        tvArea.setOnClickListener(this);
        view.findViewById(R.id.id_work_message).setOnClickListener(this);
        view.findViewById(R.id.id_work_task_center).setOnClickListener(this);
        view.findViewById(R.id.id_work_task_manager).setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.id_work_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // Pull-to-refresh reruns all four initData requests; the spinner is stopped by
        // getWorkMainTaskListSuccess or showMessage.
        refreshLayout.setOnRefreshListener(this::initData);

        Banner banner = view.findViewById(R.id.id_work_banner);
        bannerAdapter = new BannerImageAdapter(new ArrayList<>());
        // The banner starts empty and is filled in getBannerSuccess; the lifecycle observer makes
        // the banner follow this fragment's lifecycle.
        banner.setAdapter(bannerAdapter).setIndicator(new CircleIndicator(mContext)).addBannerLifecycleObserver(this);

        deviceAdapter = new WorkDeviceAdapter();
        initList(view.findViewById(R.id.id_work_device), deviceAdapter, new LinearLayoutManager(mContext));
        deviceAdapter.setOnItemClickListener((adapter, v, position) -> openDevice(deviceAdapter.getItem(position)));

        functionAdapter = new DeviceFunctionAdapter();
        // Functions are laid out four per row.
        initList(view.findViewById(R.id.id_work_function), functionAdapter, new GridLayoutManager(mContext, 4));
        // Each function item is routed by its select_type code string, not by its position.
        functionAdapter.setOnItemClickListener((adapter, v, position) -> openFunction(functionAdapter.getItem(position).getSelect_type()));

        auditAdapter = new TaskAuditAdapter();
        initList(view.findViewById(R.id.id_work_audit), auditAdapter, new LinearLayoutManager(mContext));
        // The audit screen receives the row position, the task item and the user id.
        auditAdapter.setOnItemClickListener((adapter, v, position) -> {
            Intent intent = new Intent(mContext, AuditInfoActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("auditTaskInfo", auditAdapter.getItem(position));
            intent.putExtra("userId", userId);
            startActivity(intent);
        });
    }

    /**
     * Shared list setup; nested scrolling is turned off so the list does not take nested scroll
     * events itself.
     */
    private void initList(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData depends on mPresenter, which initView has already created by this point.
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // The user is read back from local storage on every load, so a changed login is picked up
        // on refresh.
        userBean = (UserInfo.UserBean) SPUtil.readObject(mContext, "user_info_sp", "userinfo");
        userId = userBean == null ? 0 : userBean.getUser_id();
        mPresenter.getBanner();
        mPresenter.getWorkMessage(userId);
        // Uses the current workingAreaId, so a refresh keeps the area the user picked.
        mPresenter.getChildWorkList(userId, workingAreaId);
        mPresenter.getWorkMainTaskList(userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // Delivered on the main thread, and it reloads only the audit task list.
        mPresenter.getWorkMainTaskList(userId);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        if (id == R.id.id_work_area) {
            intent = new Intent(mContext, WorkListActivity.class);
            intent.putExtra("userId", userId);
            // The result is handled in onActivityResult under REQUEST_AREA.
            startActivityForResult(intent, REQUEST_AREA);
        } else if (id == R.id.id_work_message) {
            intent = new Intent(mContext, MessageCenterActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("moduleId", 4);
            startActivity(intent);
        } else if (id == R.id.id_work_task_center) {
            intent = new Intent(mContext, WorkTaskManagerActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else if (id == R.id.id_work_task_manager) {
            intent = new Intent(mContext, TaskManagerActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
    }

    /**
     * Device rows: "0" lock, "1" breaker, "2" camera, "3" environment.
     */
    private void openDevice(DeviceChooseBean item) {
        Intent intent;
        // Every launched screen gets the user object and the current area id. An unknown type
        // opens nothing.
        switch (item.getSelect_type()) {
            case "0":
                intent = new Intent(mContext, SecurityActivity.class);
                break;
            case "1":
                intent = new Intent(mContext, SwitchActivity.class);
                break;
            case "2":
                intent = new Intent(mContext, CameraTypeActivity.class);
                intent.putExtra("camera_type", cameraType);
                intent.putExtra("token", hkToken);
                break;
            case "3":
                intent = new Intent(mContext, EnvironmentActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("userInfo", userBean);
        intent.putExtra("workingAreaId", workingAreaId);
        startActivity(intent);
    }

    /**
     * An unrecognised code falls through the switch and does nothing.
     */
    private void openFunction(String code) {
        Intent intent;
        switch (code) {
            case "wa_operate_bluetooth_lock":
                // Both Bluetooth functions stop here with a toast when Bluetooth is missing or
                // off.
                if (!bluetoothOn()) return;
                intent = new Intent(mContext, WorkBluetoothListsActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("cID", userBean == null ? 0 : userBean.getC_id());
                startActivity(intent);
                break;
            case "wa_scan_lock":
                if (!bluetoothOn()) return;
                startActivityForResult(new Intent(mContext, CameraActivity.class), REQUEST_SCAN);
                break;
            case "wa_operate_lock":
                // Requires either an OTG connection or a non-empty lock MAC; otherwise it shows a
                // toast asking the user to connect a lock first.
                if (!Constants.USBCONNECT && TextUtils.isEmpty(Constants.MAC)) {
                    toast("请先连接锁具");
                    return;
                }
                verifyTask();
                break;
            case "wa_create_task":
            case "wa_apply_task":
                intent = new Intent(mContext, WorkCreateTaskActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("lockId", lockId);
                intent.putExtra("keyId", connectedKeyId());
                // Creating and applying share one screen and are told apart only by this type
                // text.
                intent.putExtra("type", "wa_create_task".equals(code) ? "创建任务" : "申请任务");
                startActivity(intent);
                break;
            case "wa_log_manage":
                intent = new Intent(mContext, WorkLogsActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("workingAreaId", workingAreaId);
                startActivity(intent);
                break;
            case "wa_empower_lock":
                intent = new Intent(mContext, NBLockInfoActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("type", "bluetooth");
                startActivity(intent);
                break;
            case "wa_lock_manage":
                intent = new Intent(mContext, LockManagerActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("userInfo", userBean);
                startActivity(intent);
                break;
        }
    }

    /**
     * A null adapter, meaning the device has no Bluetooth, is handled the same as Bluetooth being
     * off.
     */
    private boolean bluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            toast("请打开蓝牙！");
            return false;
        }
        return true;
    }

    //已连接钥匙的id，未连接钥匙为0
    private int connectedKeyId() {
        // A key id is returned only when the connected name contains "JGKEY" and the key list is
        // loaded. The list is scanned in order and the first entry whose keys_code equals
        // Constants.MAC wins. For example, if MAC matches the second entry, that entry's keys_id
        // is returned; with no match the result is 0.
        if (Constants.MACNAME == null || !Constants.MACNAME.contains("JGKEY") || Constants.workkeysInfo == null) return 0;
        for (int i = 0; i < Constants.workkeysInfo.getKeys().size(); i++) {
            if (Constants.workkeysInfo.getKeys().get(i).getKeys_code().equals(Constants.MAC)) {
                return Constants.workkeysInfo.getKeys().get(i).getKeys_id();
            }
        }
        return 0;
    }

    //查询当前连接锁具(OTG或蓝牙)的任务
    private void verifyTask() {
        // An OTG connection takes priority: its lock id is used even if a BLE lock id is also set.
        String deviceId = Constants.USBCONNECT ? SecurityMainActivity.otgLockId : com.pritaza.jganzhiyun.module.app.Constants.WLOCKID;
        mPresenter.getVerifyTask(userId, deviceId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored, whatever its codes.
        if (data == null) return;
        if (requestCode == REQUEST_AREA && resultCode == 1) {
            // A missing child_id gives 0, which stands for all areas. An empty name resets the
            // label to the picker prompt, and the device list is reloaded for the new area.
            workingAreaId = data.getIntExtra("child_id", 0);
            String workName = data.getStringExtra("work_name");
            tvArea.setText(TextUtils.isEmpty(workName) ? "选择区域" : workName);
            mPresenter.getChildWorkList(userId, workingAreaId);
        } else if (requestCode == REQUEST_SCAN && resultCode == 2) {
            Intent intent = new Intent(mContext, WorkBluetoothListsActivity.class);
            intent.putExtra("userId", userId);
            // The scanned MAC is passed under "maced" so the Bluetooth list can target that lock.
            intent.putExtra("maced", data.getStringExtra("mac"));
            startActivity(intent);
        }
    }

    @Override
    public void refreshDeviceFunction() {
        // Resets both lists to their defaults built from null input and hides the environment
        // line.
        tvEnvironment.setVisibility(View.GONE);
        deviceAdapter.setNewData(DeviceChooseBean.getMyDevice(null));
        functionAdapter.setNewData(DeviceChooseBean.getMyFunction(null, workingAreaId, 0));
    }

    @Override
    public void getChildWorkListSuccess(WorkSelectBean.DataBean data) {
        cameraType = data.getCamera_type();
        hkToken = data.getHk_token();
        WorkSelectBean.DataBean.WorkingareaBean area = data.getWorkingarea();
        if (area != null) {
            // An area returned by the server overrides the locally picked workingAreaId.
            workingAreaId = area.getId();
            tvArea.setText(area.getWorking_area_name());
        }
        WorkSelectBean.DataBean.TemperatureHumidityInfoBean th = data.getTemperature_humidity_info();
        tvEnvironment.setVisibility(th == null ? View.GONE : View.VISIBLE);
        if (th != null) {
            // For example, a name of "Room" with mtemp 25 and mhumi 60 shows "Room  温度：25℃
            // 湿度：60%".
            tvEnvironment.setText(th.getEnvironment_name() + "  温度：" + th.getMtemp() + "℃  湿度：" + th.getMhumi() + "%");
        }
        deviceAdapter.setNewData(DeviceChooseBean.getMyDevice(area));
        // The lock count is 0 when no area came back, and the function list is built from it.
        functionAdapter.setNewData(DeviceChooseBean.getMyFunction(data.getFuncs(), workingAreaId, area == null ? 0 : area.getLock_num()));
    }

    @Override
    public void getBannerSuccess(List<BannerBean.DataBean> dataBeans) {
        // A null banner list leaves the current images in place.
        if (dataBeans != null) bannerAdapter.updateData(dataBeans);
    }

    @Override
    public void getWorkMessageSuccess(int unreadCount) {
        tvMessageNum.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        // The badge is hidden at 0 or below and capped at "99+", so 150 shows "99+" and 7 shows
        // "7".
        tvMessageNum.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
    }

    @Override
    public void getWorkMainTaskListSuccess(AuditTaskInfo auditTaskInfo) {
        // The spinner is stopped first, whatever code the response carries.
        closeRefresh();
        // Code 1 replaces the audit list and code 1000 asks the user to log in again. Any other
        // code leaves the list as it is.
        if (auditTaskInfo.getMessage() == 1) {
            auditAdapter.setNewData(auditTaskInfo.getTask());
        } else if (auditTaskInfo.getMessage() == 1000) {
            toast("登录信息已失效，请重新登录");
        }
    }

    @Override
    public void getLockNameSuccess(LockNameInfo lockNameInfo) {
        // Kept for the create and apply task screens.
        lockId = lockNameInfo.getLocks().getLocks_id();
    }

    /**
     * The first issued task (status 3) inside its time window becomes stTaskList and opens the
     * task window; otherwise the reasons why no task applies are shown.
     */
    @Override
    public void getVerifyTaskSuccess(TaskByDeviceIdInfo info) {
        if (info == null) return;
        // On a failed response or a missing task list, stTaskList is cleared so a previous task no
        // longer applies, and the login message or the server's text is shown.
        if (info.getMessage() != 1 || info.getTasks() == null) {
            stTaskList = null;
            showTextDialog(info.getMessage() == 1000 ? "登录信息已失效，请重新登录" : info.getMessageText());
            return;
        }
        StringBuilder reasons = new StringBuilder();
        // Tasks are checked in server order, and the first issued task (status 3) with
        // expried_status 0 is chosen.
        for (TaskByDeviceIdInfo.TasksBean task : info.getTasks()) {
            if (task.getTask_status() == 3 && task.getExpried_status() == 0) {
                stTaskList = task;
                showTaskWindow(task);
                return;
            }
            // For an issued task, expried_status -1 means not yet started and any other non-zero
            // value means expired. For example, if task A has status 2 and task B has status 3
            // with expried_status 1, two lines are added: A is not yet issued, and B is expired
            // with its end time.
            if (task.getTask_status() == 3) {
                reasons.append("【").append(task.getTask_name()).append(task.getExpried_status() == -1
                        ? "】任务时间未到，开始时间为" + task.getStart_time() : "】任务已过期，结束时间为" + task.getEnd_time()).append("\n");
            } else if (task.getTask_status() == 2) {
                reasons.append("【").append(task.getTask_name()).append("】任务未下发，请到任务列表下发\n");
            } else if (task.getTask_status() == 1 || task.getTask_status() == 4) {
                reasons.append("【").append(task.getTask_name()).append(task.getTask_status() == 1 ? "】任务未审核" : "】任务已驳回")
                        .append("，请联系审核人【").append(task.getCheck_user_name()).append("】\n");
            }
        }
        stTaskList = null;
        // No reasons leads to the "no target lock for the latest task" text. trim drops the final
        // newline.
        showTextDialog(reasons.length() == 0 ? "最新任务无目标锁具" : reasons.toString().trim());
    }

    private void showTextDialog(String text) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
        ((TextView) view.findViewById(R.id.key_connet)).setText(text);
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
        builder.setTitle("提示").setContentView(view).setNegativeButton("我知道了", (dialog, which) -> dialog.dismiss());
        // Skipped once the host activity is finishing, when a new window can no longer be
        // attached.
        if (!requireActivity().isFinishing()) builder.create().show();
    }

    /**
     * Unlock and close are offered over OTG, or over BLE for the locks that answer with a token
     * (the lbopenLock family); the other locks run their checked unlock in the Bluetooth screen.
     */
    private void showTaskWindow(TaskByDeviceIdInfo.TasksBean task) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_img_content_unlock, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText("校验通过");
        ((TextView) view.findViewById(R.id.tv_contents)).setText("【" + task.getTask_name() + "】" + task.getStart_time() + " 至 " + task.getEnd_time());
        view.findViewById(R.id.dialog_key).setVisibility(View.GONE);
        // A null name becomes "", so every name check below is false.
        String name = Constants.MACNAME == null ? "" : Constants.MACNAME;
        boolean tokenLock = name.contains("JGGSS") || name.contains("JG-GS03C") || name.contains("XY") || name.contains("GS4A") || name.contains("GS04");
        // Without OTG or a token lock, the lock row and both buttons are hidden and only the
        // confirm button remains.
        int buttons = Constants.USBCONNECT || tokenLock ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.dialog_lock).setVisibility(buttons);
        Button btUnlock = view.findViewById(R.id.bt_unlock);
        Button btClose = view.findViewById(R.id.bt_clock);
        btUnlock.setVisibility(buttons);
        btClose.setVisibility(buttons);
        btUnlock.setOnClickListener(v -> operateLock(true));
        btClose.setOnClickListener(v -> operateLock(false));
        // Any earlier window is closed so only one task window is ever referenced.
        if (taskDialog != null && taskDialog.isShowing()) taskDialog.dismiss();
        taskDialog = new ImgDialog.Builder(mContext).setContentView(view)
                .setImgTitle(R.drawable.correct)
                .setBtBg(R.drawable.bt_select_quick_ok)
                .setBtTextColor(Color.WHITE)
                .setNegativeButton("我知道了", (dialog, which) -> dialog.cancel())
                .create();
        if (!requireActivity().isFinishing()) taskDialog.show();
    }

    private void operateLock(boolean open) {
        // The chosen channel is written to the shared Constants fields before the command is sent.
        if (Constants.USBCONNECT) {
            Constants.unlock_type = "OTG";
            // The connection is opened, or reused if already open, before each OTG command.
            openUsb();
            if (open) mPresenter.openOtgDoor(usbConnection, usbEndpointWrite);
            else mPresenter.closeOtgDoor(usbConnection, usbEndpointWrite);
        } else {
            Constants.unlock_type = "BLE";
            Constants.NB_UNLOCK_TYPE = "bluetooth";
            if (open) instructionUtil.lbopenLock();
            else instructionUtil.lbcolseLock();
        }
    }

    //打开OTG钥匙(vid 10473, pid 394)的第二个接口，取批量输出端点
    private void openUsb() {
        // Once open, the connection is kept until onDestroy.
        if (usbConnection != null) return;
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // A device is skipped unless its ids match, permission is already granted and it has
            // at least two interfaces, because interface index 1 is used.
            if (device.getVendorId() != 10473 || device.getProductId() != 394
                    || !usbManager.hasPermission(device) || device.getInterfaceCount() < 2) continue;
            UsbInterface usbInterface = device.getInterface(1);
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint ep = usbInterface.getEndpoint(i);
                // If several bulk OUT endpoints exist, the last one found is kept.
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbEndpointWrite = ep;
                }
            }
            UsbDeviceConnection connection = usbManager.openDevice(device);
            // Claiming with force detaches any kernel driver. On success the search stops; on
            // failure the connection is closed and the next device is tried.
            if (connection != null && connection.claimInterface(usbInterface, true)) {
                usbConnection = connection;
                break;
            } else if (connection != null) {
                connection.close();
            }
        }
    }

    @Override
    public void closeRefresh() {
        // The null check covers calls that arrive before initView has built the layout.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(String message) {
        // Errors also stop the pull-to-refresh spinner.
        closeRefresh();
        toast(message);
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate and releases the USB connection.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(taskReceiver);
        EventBus.getDefault().unregister(this);
        if (usbConnection != null) usbConnection.close();
        super.onDestroy();
    }
}
