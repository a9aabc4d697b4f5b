/*
 * Handles the Bluetooth scan for the device-list screen. It filters found devices by name and MAC,
 * works out a display name for each, and appends entries to the activity's adapter list. When a
 * remembered MAC is set, a matching device goes to the activity's quick connect instead. Otherwise
 * the name comes from the cached keys info, from offline tasks stored in preferences, or from a
 * server lookup by MAC. All state lives on the activity and in the global Constants fields, which
 * every callback reads and writes directly. When the scan stops, a single entry is connected to at
 * once and the screen closes, several are shown for the user to pick, and none closes the screen
 * with a prompt.
 */
package com.pritaza.jganzhiyun.module.app;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.entity.MacInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙搜索事件回调
 */
class BluetoothSearchResponse implements SearchResponse {
    /**
     * Screen whose fields, adapter and connection options every callback reads and writes; the
     * response keeps no state of its own.
     */
    final  BluetoothListActivity activity;

    BluetoothSearchResponse(BluetoothListActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onSearchStarted() {
        // Clearing the adapter list at start drops the previous scan's entries, so the stop
        // handler counts only devices found in this scan.
        activity.bluetoothListAdapter.macList.clear();
        activity.bluetoothListAdapter.notifyDataSetChanged();
        MyLog.i(activity.TAG, "onSearchStarted");
    }
    @Override
    public void onDeviceFounded(SearchResult device) {
        // The parsed beacon is used only for the log line below.
        Beacon beacon = new Beacon(device.scanRecord);

        BluetoothLog.e(String.format("beacon for %s\n%s", device.getAddress(), beacon.toString()));
        // Accepts a device whose name contains one of the listed markers, or whose address is in
        // the global MAC list, but never one named exactly JGGSM-01; e.g. a device named JGKEY-3
        // passes through the JG marker.
        if ((device.getName().contains("DM08IV")
                || com.pritaza.jganzhiyun.util.Constants.macList.contains(device.getAddress())
                || device.getName().contains("JC") || device.getName().contains("JG")
                || device.getName().contains("XY") || device.getName().contains("CMU812")) && !device.getName().equals("JGGSM-01") ) {
            // The last accepted device's name and address are kept on the activity, and the later
            // steps and UI lambdas read them from there rather than from device.
            activity.devicename = device.getName();
            activity.deviceAddress = device.getAddress();
            activity.devicenames = device.getName();
            // A non-empty maced means a target is already known, so the device is handed to
            // quickConnect and no list entry is built.
            if (!TextUtils.isEmpty(activity.maced)) {
                activity.isquick =true;
                activity.quickConnect(device.getAddress(),device.getName());

            }else{
                activity.isquick =false;
                // Compares the address with each key code; on a match devicenames takes that key's
                // name, and if several keys match, the last one wins.
                if (com.pritaza.jganzhiyun.util.Constants.keysInfo!=null){
                    for (int i = 0; i < com.pritaza.jganzhiyun.util.Constants.keysInfo.getKeys().size(); i++) {
                        if (activity.deviceAddress.equals(com.pritaza.jganzhiyun.util.Constants.keysInfo.getKeys().get(i).getKeys_code())) {
                            activity.devicenames = com.pritaza.jganzhiyun.util.Constants.keysInfo.getKeys().get(i).getKeys_name();
                        }
                    }
                }
                // The name-plus-address string in activity.list blocks duplicates, because a scan
                // can report the same device many times.
                if (!TextUtils.isEmpty(activity.devicename) &&
                        !activity.list.contains(activity.devicename + "\n" + activity.deviceAddress)) {
                    MyLog.i("device", "-----devicename---->" + activity.devicename + "-----deviceAddress---->" + activity.deviceAddress);
                    activity.list.add(activity.devicename + "\n" + activity.deviceAddress);
                    // Names containing JGKEY are added directly, using the display name from the
                    // keys lookup above.
                    if (activity.devicename.contains("JGKEY")) {
                        activity.runOnUiThread(()-> {
                            MacInfo macInfo = new MacInfo();
                            macInfo.setMacNmae(activity.devicename);
                            macInfo.setMacNmaes(activity.devicenames);
                            macInfo.setMacAdress(activity.deviceAddress);
                            activity.bluetoothListAdapter.macList.add(macInfo);
                        });

                    } else {
                        // While logged in offline, the name comes from locally stored tasks
                        // instead of the server.
                        if ("offLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
                            activity.runOnUiThread(()-> {
                                // Walks every stored task's locks for one matching this address in
                                // a task marked offline. A lock with a code matches on its code; a
                                // lock with an empty code matches on the unique id of its
                                // Bluetooth lock core. The first hit adds an entry carrying the
                                // lock's name.
                                List<TasksInfo.TasksBean> taskInfoList = SPUtil.getTaskInfoList(SPUtil.TASK_INFO);
                                if (taskInfoList != null && taskInfoList.size() > 0) {
                                    for (int i = 0; i < taskInfoList.size(); i++) {
                                        List<TasksInfo.TasksBean.TaskLocks0Bean> task_locks_0 = taskInfoList.get(i).getTask_locks_0();
                                        for (int j = 0; j < task_locks_0.size(); j++) {
                                            if (task_locks_0.get(j).getLocks_code()!=null&& !task_locks_0.get(j).getLocks_code().isEmpty()){
                                                if (TextUtils.equals(activity.deviceAddress,task_locks_0.get(j).getLocks_code())&&taskInfoList.get(i).isTask_offline()){
                                                    MacInfo macInfo = new MacInfo();
                                                    macInfo.setMacNmae(activity.devicename);
                                                    macInfo.setMacNmaes(task_locks_0.get(j).getLocks_name());
                                                    macInfo.setMacAdress(task_locks_0.get(j).getLocks_code());
                                                    activity.bluetoothListAdapter.macList.add(macInfo);
                                                    // This return leaves only the lambda, so the
                                                    // fallback entry below is skipped once a task lock
                                                    // has matched.
                                                    return;
                                                }
                                            }else{
                                                List<TasksInfo.TasksBean.TaskLocks0Bean.LockInfoBean> lockInfo = task_locks_0.get(j).getLockInfo();
                                                for (int k = 0; k < lockInfo.size(); k++) {
                                                    if ("蓝牙锁芯".equals(lockInfo.get(k).getLock_core_name())
                                                            &&TextUtils.equals(activity.deviceAddress,lockInfo.get(k).getUnique_id())
                                                            &&taskInfoList.get(i).isTask_offline()){
                                                        MacInfo macInfo = new MacInfo();
                                                        macInfo.setMacNmae(activity.devicename);
                                                        macInfo.setMacNmaes(task_locks_0.get(j).getLocks_name());
                                                        macInfo.setMacAdress(activity.deviceAddress);
                                                        // Only this lock-core branch records the address as
                                                        // the global lock code.
                                                        com.pritaza.jganzhiyun.util.Constants.LOCKCODE=activity.deviceAddress;
                                                        activity. bluetoothListAdapter.macList.add(macInfo);
                                                        return;
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                                // Fallback when no offline task names this lock: the device is
                                // added with its scanned name and the keys-derived name.
                                MacInfo macInfo = new MacInfo();
                                macInfo.setMacNmae(activity.devicename);
                                macInfo.setMacNmaes(activity.devicenames);
                                macInfo.setMacAdress(activity.deviceAddress);
                                activity.bluetoothListAdapter.macList.add(macInfo);


                            });

                        }else {
                                // When online, the server resolves the lock name by MAC. The entry
                                // is built from the reply's own name and address, not from the
                                // activity fields, which later found devices keep reassigning.
                                AccountRequest.findLockNameByMac(activity.deviceAddress, activity.devicename, lockNameByMacInfo -> {
                                    // Message 1 supplies both the MAC name and the lock name.
                                    // Message 1000 only shows a toast and adds nothing. Any other
                                    // code adds an entry that uses the MAC name for both names.
                                    if (lockNameByMacInfo.getMessage() == 1) {
                                        MacInfo macInfo = new MacInfo();
                                        macInfo.setMacNmae(lockNameByMacInfo.getMac_name());
                                        macInfo.setMacNmaes(lockNameByMacInfo.getLocks_name());
                                        macInfo.setMacAdress(lockNameByMacInfo.getMac_address());
                                        activity.bluetoothListAdapter.macList.add(macInfo);
                                        MyLog.i(activity.TAG, "macinfo " + macInfo.getMacNmae() + "----" + macInfo.getMacNmaes());
                                    } else if (lockNameByMacInfo.getMessage() == 1000) {
                                        activity.toast("登录失效");

                                    } else {
                                        activity.devicename = lockNameByMacInfo.getLocks_name();
                                        MacInfo macInfo = new MacInfo();
                                        macInfo.setMacNmae(lockNameByMacInfo.getMac_name());
                                        macInfo.setMacNmaes(lockNameByMacInfo.getMac_name());
                                        macInfo.setMacAdress(lockNameByMacInfo.getMac_address());
                                        activity.bluetoothListAdapter.macList.add(macInfo);
                                    }

                                }, volleyError -> {
                                    // A failed lookup is only logged, so that device never reaches
                                    // the list.
                                    Log.e(activity.TAG, "通过MAC获取锁名，网络异常");
                                });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSearchStopped() {
        MyLog.i(activity.TAG, "onSearchStopped");
        BaseApplication.mClient.stopSearch();
        activity.runOnUiThread(() -> {

                    activity.skv.setVisibility(View.GONE);
                    // A count of zero ends with a prompt and closes the screen; one connects at
                    // once; more than one refreshes the list so the user can pick.
                    int listSize = activity.bluetoothListAdapter. macList.size();

                    if (listSize != 0) {
                        if (listSize == 1) {
                            MacInfo macInfo = activity.bluetoothListAdapter. macList.get(0);
                            // The single entry becomes the global target: its address, scanned
                            // name and display name are stored in Constants.
                            com.pritaza.jganzhiyun.util.Constants.MAC = macInfo.getMacAdress();
                            activity.macName = macInfo.getMacNmae();
                            com.pritaza.jganzhiyun.util.Constants.MACNAME = activity.macName;
                            com.pritaza.jganzhiyun.util.Constants.MACNAMES = macInfo.getMacNmaes();
                            MyLog.i(activity.TAG, "onSearchStopped  搜索到单一设备 Mac：" + com.pritaza.jganzhiyun.util.Constants.MAC+"--"+macInfo.getMacNmae()+"--"+macInfo.getMacNmaes());
                            if (activity.macName.contains("JGKEY")) {
                                // Without cached keys info, a JGKEY device is connected with no
                                // registration or status check.
                                if (com.pritaza.jganzhiyun.util.Constants.keysInfo == null) {
                                    activity.broadcastUpdate("com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW");
                                    BaseApplication.mClient.connect(com.pritaza.jganzhiyun.util.Constants.MAC, activity. options, new BleConnectResponse() {
                                        @Override
                                        public void onResponse(int code, BleGattProfile data) {
                                            if (code == REQUEST_SUCCESS) {
                                                MyLog.i(activity.TAG, "onSearchStopped JGKEY 蓝牙连接成功");
                                            } else {
                                                MyLog.i(activity.TAG, "onSearchStopped JGKEY 蓝牙连接失败");
                                            }
                                        }
                                    });
                                    BaseApplication.mClient.registerConnectStatusListener(com.pritaza.jganzhiyun.util.Constants.MAC, activity.mBleConnectStatusListener);

                                } else {
                                    // key_isexist is reset before the search, so a result from an
                                    // earlier run cannot carry over. A matching key whose status
                                    // equals the stopped value sets isStatus.
                                    activity.key_isexist = false;
                                    for (int i = 0; i < com.pritaza.jganzhiyun.util.Constants.keysInfo.getKeys().size(); i++) {
                                        if (com.pritaza.jganzhiyun.util.Constants.MAC.equals( com.pritaza.jganzhiyun.util.Constants.keysInfo.getKeys().get(i).getKeys_code())) {
                                            activity.key_isexist = true;
                                            if ("停用".equals(com.pritaza.jganzhiyun.util.Constants.keysInfo.getKeys().get(i).getKeys_status())) {
                                                activity.isStatus = true;
                                            }
                                        }
                                    }
                                    // An unregistered key shows a dialog holding its MAC. Closing
                                    // that dialog finishes the screen, and the return skips both
                                    // the connection and the finish below.
                                    if (!activity. key_isexist) {
                                        View viewin = LayoutInflater.from(activity).inflate(R.layout.key_mac_cv, null);
                                        ((EditText) viewin.findViewById(R.id.key_mac)).setText(com.pritaza.jganzhiyun.util.Constants.MAC);
                                        CustomDialogSingle.Builder builderin = new CustomDialogSingle.Builder(activity);
                                        builderin.setTitle("该钥匙未在平台注册或已被其他人注册").setContentView(viewin)
                                                .setNegativeButton("关闭", (dialog, which) -> {
                                                    dialog.dismiss();
                                                    activity.finish();
                                                });
                                        activity.dialogkey = builderin.create();
                                        // The dialog is shown only while the activity is not
                                        // already finishing.
                                        if (!activity.isFinishing()) {
                                            activity.dialogkey.show();
                                        }
                                        return;
                                    }
                                    // A stopped key gets a notice and no connection; isStatus is
                                    // cleared so the next check starts from false.
                                    if (activity.isStatus) {
                                        CommomDialog dialog = new CommomDialog(activity, R.style.dialog, "该钥匙(" + activity.macName + ")已停用", new CommomDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                dialog.cancel();
                                            }
                                        });
                                        dialog.show();
                                        activity.isStatus = false;
                                        return;
                                    }

                                    // The broadcast asks for the progress dialog before the
                                    // connect starts.
                                    activity. broadcastUpdate("com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW");
                                    // The connect reply only logs the code; the status listener
                                    // registered next on the activity receives the connection
                                    // changes.
                                    BaseApplication.mClient.connect(com.pritaza.jganzhiyun.util.Constants.MAC, activity. options, new BleConnectResponse() {
                                        @Override
                                        public void onResponse(int code, BleGattProfile data) {
                                            MyLog.i(activity.TAG, "蓝牙连接code=" + code);
                                            if (code == REQUEST_SUCCESS) {
                                                MyLog.i(activity.TAG, " 蓝牙连接成功");
                                            } else {
                                                MyLog.i(activity.TAG, "蓝牙连接失败");
                                            }
                                        }
                                    });
                                    BaseApplication.mClient.registerConnectStatusListener(com.pritaza.jganzhiyun.util.Constants.MAC, activity.mBleConnectStatusListener);
                                }

                            }else {
                                activity.broadcastUpdate("com.example.onlock.application.CUSTOMPROGRESSDIALOGSHOW");
                                BaseApplication.mClient.connect(com.pritaza.jganzhiyun.util.Constants.MAC, activity.options, new BleConnectResponse() {
                                    @Override
                                    public void onResponse(int code, BleGattProfile data) {
                                        MyLog.i(activity.TAG, "蓝牙连接code=" + code);
                                        if (code == REQUEST_SUCCESS) {
                                            MyLog.i(activity.TAG, "蓝牙连接成功 : " + activity.macName );
                                        } else {
                                            MyLog.i(activity.TAG, "蓝牙连接失败 : " + activity.macName );
                                        }
                                    }
                                });
                                BaseApplication.mClient.registerConnectStatusListener(com.pritaza.jganzhiyun.util.Constants.MAC, activity.mBleConnectStatusListener);
                            }
                            // The screen finishes right after the connect starts; the connection
                            // continues through the client held statically by BaseApplication.
                            activity.finish();
                        } else {
                            // Entries added during the scan appear only now, since onDeviceFounded
                            // never notifies the adapter.
                            activity.bluetoothListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        activity.toast("请确认已唤醒锁具蓝牙");
                        activity.finish();
                    }

                }
        );

        //500毫秒后若快速连接仍未得到设备名则提示
        Timer timer = new Timer();
        // Runs once, 500 ms after the stop, on the timer's own thread, and cancels the timer so
        // that thread ends. In quick-connect mode an empty macName by then closes the screen with
        // the wake-up prompt.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (activity.isquick&&TextUtils.isEmpty(activity.macName)) {
                    activity.toast("请确认已唤醒锁具蓝牙");
                    activity.finish();
                }
            }
        };
        timer.schedule(task, 500);
    }

    @Override
    public void onSearchCanceled() {

        // A cancelled scan is only logged; the list is left as it is.
        MyLog.i(activity.TAG, "onSearchCanceled");
    }
}
