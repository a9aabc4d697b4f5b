/*
 * Holds values that the app's modules share through static fields: broadcast action names, command
 * and event codes, Bluetooth service and characteristic UUIDs, and mutable fields that carry
 * Bluetooth lock session state between screens. The non-final fields are plain statics, so every
 * reader sees whatever was last written until the process ends or some caller resets them.
 */
package com.pritaza.jganzhiyun.module.app;

import java.util.UUID;

public class Constants {


    /**
     * 启动
     */
    public static final String JAGON_1 = "jagon-1";
    /**
     * 启动页
     */
    public static final String JAGON_2 = "jagon-2";
    /**
     * 网络登录服务请求地址
     */
    public static String baseUrl = "http://203.0.113.10:80/azy/app/sign/";

    /**
     * 广播，启动window弹窗
     */
    public static final String TASK_WINDOW = "com.pritaza.jganzhiyun.TASK_WINDOW";

    /**
     * This action string is separate from WORK_COLSE_WINDOWS below, and the two differ only in
     * spelling and a trailing S. A receiver fires only for the exact string it registered, so each
     * sender and its receiver must use the same one.
     */
    public static final String WOKER_COLSE_WINDOW = "com.pritaza.jganzhiyun.WOKER_COLSE_WINDOW";
    /**
     * 广播，关闭window弹窗
     */
    public static final String WORK_COLSE_WINDOWS = "com.pritaza.jganzhiyun.WORK_COLSE_WINDOWS";

    /**
     * 广播，发送设备信息
     */
    public static final String WORK_SWITCH_VIEW = "com.pritaza.jganzhiyun.WORK_SWITCH_VIEW";

    /**
     * 广播，启动网络摄像头
     */
    public static final String WORK_CAMERA_VIEW = "com.pritaza.jganzhiyun.WORK_CAMERA_VIEW";

    /**
     * 广播，启动智能锁
     */
    public static final String WORK_LOCK_VIEW = "com.pritaza.jganzhiyun.WORK_LOCK_VIEW";

    /**
     * 广播，关闭蓝牙otg蓝牙连接
     */
    public static final String WORK_BLUEOTG_COLSE_WINDOWS = "com.pritaza.jganzhiyun.WORK_BLUEOTG_COLSE_WINDOWS";


    /**
     * Each StringBuffer method is synchronized, so single appends from different threads don't
     * corrupt a buffer. Being static, the three buffers keep their content across screens until a
     * caller clears it, for example with setLength(0).
     */
    public static StringBuffer oneBuff = new StringBuffer();

    public static StringBuffer twoBuff = new StringBuffer();

    public static StringBuffer thirdBuff = new StringBuffer();

    //蓝牙锁状态
    public static boolean isConnect = false;

    //蓝牙锁id
    public static String WLOCKID = "";

    //蓝牙锁指令类型
    public static String instruction_type = "";

    //开锁关锁以及绑定成功发送button点击指令
    public static String clickActivity = "";

    //开锁或者绑定子界面类型
    public static String readLockInfoType = "";

    /**
     * 请求上传加密锁的日志当前时间
     */
    public static String logTime = "";

    /**
     * 开锁
     */
    public static final String UNLOCK = "unlock";
    //链接成功后向子vie发送锁信息
    public static final String UNLOCK_LOCKINFO = "unlock_lock_info";

    //链接成功后向智能断路器发送锁信息
    public static final String UNLOCK_NBLOCKINFO = "unlock_nblock_info";

    //定位广播
    public static final String WORK_LOACTION = "com.pritaza.jganzhiyun.WORK_LOACTION";


    /**
     * The EVENT_ codes are plain non-final ints, not compile-time constants, so they can't serve
     * as switch case labels. Their values run from 0 to 9, plus 16 for
     * EVENT_DELETE_MONITOR_SUCCESS, and no two are equal.
     */
    public static int EVENT_OPEN_NAV = 0;

    public static int EVENT_OPEN_ELEC_MAP = 1;

    public static int EVENT_OPEN_BALL_MAP = 2;

    //刷新目录
    public static int EVENT_OPEN_INSERT_DCIM = 3;

    //下载失败
    public static int EVENT_OPEN_DOMNLOAD_FAIL = 4;

    //添加监控设备成功
    public static int EVENT_ADD_MONITOR_SUCCESS = 5;

    //删除监控设备成功
    public static int EVENT_DELETE_MONITOR_SUCCESS = 16;

    /**
     * 摄像头
     */
    public static int EVENT_OPEN_CAMERA_RECORD = 6;

    /**
     * 蓝牙子设备开锁
     */
    public static int EVENT_ST_LOCK_OPEN = 7;


    /**
     * XHY锁日志
     */
    public static int EVENT_XHY_LOCK_LOG = 8;


    /**
     * XHY锁日志中断
     */
    public static int EVENT_XHY_LOCK_INTERRUPT = 9;

    /**
     * 红灯云锁蓝牙名称前缀
     */
    public static final String ST_LOCK_NAME = "JG";

    /**
     * These follow the Bluetooth base UUID form 0000xxxx-0000-1000-8000-00805f9b34fb, where only
     * the 16-bit short ID in the first group changes: here ff00, ff02 and ff01.
     */
    public static final UUID SUUIDC = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID CUUIDC1 = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID CUUIDC2 = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    //智能锁
    public static final UUID UUID_STS = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * This pairs with fff0 above and fff6 below under the same base form. UUID.fromString throws
     * IllegalArgumentException on a malformed string, which would fail class initialization, so
     * any edit to these literals must keep the 8-4-4-4-12 hex layout.
     */
    public static final UUID UUID_STR = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_STW = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOKES = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOKER = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOKEW = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    /**
     * Unlike the others, this trio uses its own 128-bit base rather than the Bluetooth base; only
     * the first group changes: 6e400001, 6e400003 and 6e400002.
     */
    public static final UUID UUID_GS = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UUID_GR = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UUID_GW = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * This is another base-form trio, with the short IDs 18f0, 2af0 and 2af1.
     */
    public static final UUID UUID_SLG = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_RLG = UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WLG = UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb");
    //XHY蓝牙锁
    public static final UUID UUID_XHYS = UUID.fromString("0000ccd0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_XHYR = UUID.fromString("0000ccd1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_XHYW = UUID.fromString("0000ccd2-0000-1000-8000-00805f9b34fb");
}
