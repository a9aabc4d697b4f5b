/*
 * Shows a list of Bluetooth lock tasks and, when a task is tapped, opens a dialog with that task's
 * details and an unlock button. initView reads the user id, the expected lock unique id and the
 * current time from the launching Intent, then attaches the adapter over taskList and installs the
 * item listener. The unlock handler checks two things: that the Intent's lock id appears among the
 * task's locks, and that the current time falls inside one of the task's time windows. It then
 * writes an instruction state into Constants.mState and calls instructionUtil, picking the command
 * by the device name held in Constants.MACNAME.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.util.OnItemClickListener;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.adapter.BluetoothLockAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class BluetoothLockActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list object is handed to the adapter and indexed by the tapped position in
     * itemClick, so adapter positions must line up with this list.
     */
    private List<TasksInfo.TasksBean> taskList = new ArrayList<>();
    /**
     * Unique id of the target lock, from the "lockId_id" extra; compared against every lockInfo
     * unique id of the tapped task.
     */
    private String lockId_id;
    /**
     * Set by the unlock handler to the matching unique id, or left null when none of the task's
     * locks match.
     */
    private String lockId;
    /**
     * Current time as a digit string from the "times" extra, compared as a long against window
     * bounds with their separators removed.
     */
    private String times;
    /**
     * Start and end of the last time window the unlock handler examined, in the same digit-only
     * form as times.
     */
    private String startTimes;
    private String endTimes;
    private int userId;
    /**
     * Holds the most recent task dialog; each tap replaces it with a new one.
     */
    private CustomDialog dialogtblue;
    /**
     * Values written to the shared Constants.mState just before the matching instruction is sent,
     * one per device type.
     */
    private final int INSTRUCT_OPEN_DOOR = 0x11;
    private final int ST_LOCK_AUTTHENTICATE = 0x71;
    @Override
    protected void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        userId = intent.getIntExtra("userId",0);
        lockId_id = intent.getStringExtra("lockId_id");
        times  = intent.getStringExtra("times");
        Button bt_back = (Button) findViewById(R.id.bt_back);
        RecyclerView taskRlv = (RecyclerView) findViewById(R.id.rlv_bluetooth_task);
        taskRlv.setLayoutManager(new LinearLayoutManager(this));
        bt_back.setOnClickListener(this);
        BluetoothLockAdapter taskAdapter = new BluetoothLockAdapter(this, taskList);
        taskRlv.setAdapter(taskAdapter);
        // The listener is attached after the adapter is set, so taps are handled from the first
        // bind.
        itemClick(taskAdapter);
    }

    /**
     * Builds a fresh detail dialog on each tap, reading every field from taskList at the tapped
     * position.
     */
    private void itemClick(BluetoothLockAdapter taskAdapter) {
        taskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                View dialogtview = LayoutInflater.from(BluetoothLockActivity.this).inflate(R.layout.bluetooth_task_dailog,null);
                TextView tv_task_name = (TextView) dialogtview.findViewById(R.id.tv_task_name);
                TextView tv_create_time = (TextView) dialogtview.findViewById(R.id.tv_create_time);
                TextView tv_task_user = (TextView) dialogtview.findViewById(R.id.tv_task_user);
                TextView tv_task_lock = (TextView) dialogtview.findViewById(R.id.tv_task_lock);
                TextView tv_task_start_time = (TextView) dialogtview.findViewById(R.id.tv_task_start_time);
                TextView tv_task_end_time = (TextView) dialogtview.findViewById(R.id.tv_task_end_time);

                tv_task_name.setText(taskList.get(position).getTask_name());
                tv_create_time.setText(taskList.get(position).getTask_createtime());
                tv_task_user.setText(taskList.get(position).getUser_name());
                // Lock label: one lock shows its name, two show "A/B", more than two show the
                // first two followed by " 等", and an empty lock list leaves the text unset.
                if(taskList.get(position).getTask_locks_0().size() == 1){
                    tv_task_lock.setText(taskList.get(position).getTask_locks_0().get(0).getLocks_name());
                }else if(taskList.get(position).getTask_locks_0().size() == 2){
                    tv_task_lock.setText(taskList.get(position).getTask_locks_0().get(0).getLocks_name()+"/"+taskList.get(position).getTask_locks_0().get(1).getLocks_name());
                }else if(taskList.get(position).getTask_locks_0().size() > 2){
                    tv_task_lock.setText(taskList.get(position).getTask_locks_0().get(0).getLocks_name()+"/"+taskList.get(position).getTask_locks_0().get(1).getLocks_name()+" 等");
                }
                // Only the first time window is shown; a task with no windows shows empty start
                // and end text.
                tv_task_start_time.setText(taskList.get(position).getTask_time().isEmpty()?"":taskList.get(position).getTask_time().get(0).getStart_time());
                tv_task_end_time.setText(taskList.get(position).getTask_time().isEmpty()?"":taskList.get(position).getTask_time().get(0).getEnd_time());

                // The negative button runs the unlock checks; the positive button only closes the
                // dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(BluetoothLockActivity.this);
                builder.setTitle("蓝牙锁任务").setContentView(dialogtview).
                        setNegativeButton("开锁", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 需在任务时间内开锁
                                lockId = null;

                                // Scans every lock and each of its lockInfo entries; lockId ends
                                // equal to lockId_id if any entry matches, otherwise it stays
                                // null.
                                for (int j = 0; j < taskList.get(position).getTask_locks_0().size(); j++) {
                                    for (int k = 0; k < taskList.get(position).getTask_locks_0().get(j).getLockInfo().size(); k++) {
                                        if((lockId_id).equals(taskList.get(position).getTask_locks_0().get(j).getLockInfo().get(k).getUnique_id())){
                                            //比较锁具编码
                                            lockId = taskList.get(position).getTask_locks_0().get(j).getLockInfo().get(k).getUnique_id();
                                        }
                                    }
                                }
                                // The windows are walked in order and the loop stops at the first
                                // one that contains the current time. If none does, the fields
                                // keep the last window's bounds, and the checks below judge
                                // against that window. For example, with a current time of 1000
                                // and windows [900,950] and [1100,1200], the loop ends on the
                                // second window and 1000 < 1100 gives "task time not reached".
                                String curTimes = times;
                                startTimes = null;
                                endTimes = null;
                                for (int t = 0; t < taskList.get(position).getTask_time().size(); t++) {
                                    // Removing '-', ':' and spaces turns a bound such as "08:30"
                                    // into "0830", so it compares numerically with curTimes only
                                    // when both use the same field layout.
                                    startTimes = taskList.get(position).getTask_time().get(t).getStart_time().replace("-","").replace(":","").replace(" ","").trim();
                                    endTimes = taskList.get(position).getTask_time().get(t).getEnd_time().replace("-","").replace(":","").replace(" ","").trim();
                                    if(Long.parseLong(curTimes) >= Long.parseLong(startTimes) && Long.parseLong(curTimes) <= Long.parseLong(endTimes)){
                                        break;
                                    }
                                }
                                // Both bounds stay null only when the task has no time windows,
                                // and that case is reported as expired.
                                if(startTimes != null && endTimes != null){
                                    // The time checks run before the lock check, so a time outside
                                    // the window reports a time message even when the lock
                                    // matches.
                                    if(Long.parseLong(curTimes) < (Long.parseLong(startTimes))){
                                        toast("任务时间未到");
                                    }else if(Long.parseLong(curTimes) > (Long.parseLong(endTimes))){
                                        toast("任务时间已过");
                                    }else if(lockId != null && !lockId.equals("")){
                                    //上锁和开锁获取授权信息在这里
                                        if(Constants.MACNAME.contains("JGLOCK-02")) {
                                            Constants.mState = INSTRUCT_OPEN_DOOR;
                                            instructionUtil.openCloseDoor(userId, lockId, startTimes, endTimes, Constants.key_keys);
                                        }else if(Constants.MACNAME.contains("JGLOCK03")) {
                                            Constants.mState = ST_LOCK_AUTTHENTICATE;
                                            instructionUtil.setLockAutthenticate();
                                        }
                                        // The dialog is dismissed only on this path; every failure
                                        // only shows a toast and leaves the dialog open.
                                        dialog.dismiss();
                                    }else {
                                        toast("锁具未编码");
                                    }
                                }else {
                                    toast("任务时间已过");
                                }
                            }
                        }).setPositiveButton("取消",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogtblue = builder.create();
                dialogtblue.show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The back button simply finishes the activity.
        if (v.getId() == R.id.bt_back) {
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bluetooty_lock;
    }
}
