package com.pritaza.jganzhiyun.module.app;

import android.content.BroadcastReceiver;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.util.MyLog;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BluetoothListActivity extends BaseActivity implements View.OnClickListener {

    public int lockState;

    public static String st_lock_idstr_action;

    private int lock_status;

    public static int taskNumStatus = -1;//锁顺序

    private String taskNumID;

    private boolean isGateDoor;

    private MediaPlayer keyconnetmp3;

    private String times;

    private BroadcastReceiver uploadLog;

    private Handler mHandler;


    private void orderTask() {
        List<TasksInfo.TasksBean> stTaskList = com.pritaza.jganzhiyun.util.Constants.orderTasklist;
        long cTime = Long.parseLong(times);
        if (stTaskList != null) {
            if (stTaskList.size() != 0) {
                if (stTaskList.get(0) != null) {
                    if (stTaskList.get(0).getKeys_code() != null) {
                        if (taskNumStatus < 1) {
                            int sort_index = stTaskList.get(0).getSort_index();
                            taskNumID = stTaskList.get(0).getTask_locks_1().get(sort_index - 1 < 0 ? 0 : sort_index - 1).getLockInfo().get
                                    (0).getUnique_id();
                            taskNumStatus = stTaskList.get(0).getSort_index() + 1;
                        }
                        if (lock_status == -1) {
                            lock_status = stTaskList.get(0).getLocks_status();
                        }

                        MyLog.i(TAG, "第" + (taskNumStatus - 1) + "把锁");

                        //正在开启的锁编号
                        String locksId = st_lock_idstr_action.replace(" ", "").trim();

                        //判断当前钥匙是否为任务钥匙
                        if (com.pritaza.jganzhiyun.util.Constants.CURRENT_KEY.equals(stTaskList.get(0).getKeys_name())) {
                            MyLog.i(TAG, "任务钥匙符合");
                            MyLog.i(TAG, "locksId=" + locksId);
                            boolean f = false;


                            //判断当前锁是否是大门锁
                            for (int i = 0; i < stTaskList.get(0).getTask_locks_0().size(); i++) {
                                if (locksId.equals(stTaskList.get(0).getTask_locks_0().get(i).getLockInfo().get(0).getUnique_id())) {
                                    f = true;
                                    isGateDoor = true;
                                }
                            }


                            if (taskNumStatus == 1) {
                                for (int i = 0; i < stTaskList.get(0).getTask_locks_1().size(); i++) {
                                    if (stTaskList.get(0).getTask_locks_1().get(i).getSort_index() == 1) {
                                        if (locksId.equals(stTaskList.get(0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id())) {
                                            MyLog.i(TAG, "stTaskList.get(0).getTask_locks_1().get(0).getLockid()=" + stTaskList.get
                                                    (0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id());
                                            MyLog.i(TAG, "stTaskList.get(0).getTask_locks_1().get(0).getSort_index()=" + stTaskList.get
                                                    (0).getTask_locks_1().get(i).getSort_index());
                                            f = true;
                                            isGateDoor = false;
                                        }
                                    }
                                }
                            } else if (taskNumStatus > 1) {
                                for (int i = 0; i < stTaskList.get(0).getTask_locks_1().size(); i++) {
                                    if (stTaskList.get(0).getTask_locks_1().get(i).getSort_index() == taskNumStatus - 1) {
                                        if (locksId.equals(stTaskList.get(0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id())) {
                                            f = true;
                                            isGateDoor = false;
                                        }
                                    }
                                }
                                for (int i = 0; i < stTaskList.get(0).getTask_locks_1().size(); i++) {
                                    if (stTaskList.get(0).getTask_locks_1().get(i).getSort_index() == taskNumStatus) {
                                        if (locksId.equals(stTaskList.get(0).getTask_locks_1().get(i).getLockInfo().get(0).getUnique_id())) {
                                            if (lock_status != 2) {
                                                toast("上一把锁具未关闭,请先关闭");
                                                if (keyconnetmp3 != null) {
                                                    keyconnetmp3.stop();
                                                    keyconnetmp3.release();
                                                }
                                                keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockoff_not);
                                                keyconnetmp3.start();
                                                return;
                                            }
                                            f = true;
                                            isGateDoor = false;
                                        }
                                    }
                                }
                            } else {
                                MyLog.i(TAG, "五防锁位置错误");
                                return;
                            }


                            if (f) {
                                MyLog.i(TAG, "任务锁具符合");
                                String startTime = stTaskList.get(0).getTask_time().get(0).getStart_time().replace("-", "").replace(":", "")
                                        .replace(" ", "").trim();
                                String endTime = stTaskList.get(0).getTask_time().get(0).getEnd_time().replace("-", "").replace(":", "")
                                        .replace(" ", "").trim();
                                MyLog.i(TAG, "cTime=" + cTime);
                                //获取当前时间 与任务相比
                                if (cTime >= Long.parseLong(startTime) && cTime <= Long.parseLong(endTime)) {
                                    MyLog.i(TAG, "任务时间符合");
                                    com.pritaza.jganzhiyun.util.Constants.mState = 105;
                                    instructionUtil.stAuthenticate(lockState);
                                } else {
                                    toast("任务时间未到或已失效");
                                }
                            } else {
                                toast("请按顺序开锁");
                            }
                        }
                    } else {
                        MyLog.i(TAG, "任务钥匙列表为空");
                    }
                } else {
                    MyLog.i(TAG, "任务列表i为空");
                }
            } else {
                MyLog.i(TAG, "任务列表i为空");
            }
        } else {
            MyLog.i(TAG, "任务列表为空");
        }

    }


    private void getInternetTimeSuper() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    URL url = new URL("http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：" + "http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);

                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();// 发出连接
                    long ld = uc.getDate();// 取得网站日期时间
                    Date date = new Date(ld);// 转换为标准时间对象
                    times = formatter.format(date);
                    MyLog.i(TAG, "获取时间times=" + times);
                    msg.what = 259;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 260;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void getNetTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    URL url = new URL("http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：" + "http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);

                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();// 发出连接
                    long ld = uc.getDate();// 取得网站日期时间
                    com.pritaza.jganzhiyun.util.Constants.BLETIME = formatter.format(new Date(ld));
                    MyLog.i(TAG, "获取时间times=" + com.pritaza.jganzhiyun.util.Constants.BLETIME);
                    msg.what = 306;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 307;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void getInspectionNetTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    URL url = new URL("http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);// 取得资源对象
                    MyLog.i(TAG, "校时服务器：" + "http://" + com.pritaza.jganzhiyun.util.Constants.SERVER_IP + ":" + com.pritaza.jganzhiyun.util.Constants.SERVER_PORT);
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();// 发出连接
                    long ld = uc.getDate();// 取得网站日期时间
                    Date date = new Date(ld);// 转换为标准时间对象
                    times = formatter.format(date);
                    MyLog.i(TAG, "获取时间times=" + times);

                    msg.what = 309;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // 网络校时失败时使用本机时间
                    times = formatter.format(new Date());
                    msg.what = 309;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadLog);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bluetooth_list;
    }

}
