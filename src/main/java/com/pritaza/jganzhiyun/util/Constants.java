/*
 * Process-wide mutable statics shared across screens and flows: server and session values, the
 * connected key or lock, flow flags, cached lists, lock and key byte buffers, firmware upgrade
 * progress, and switch and camera state. Nothing here is persisted, so every value lasts only as
 * long as the process. Values set by one flow are read by others, which makes the order of
 * assignment matter. The static block at the end runs once at class load, after the field
 * initializers above it.
 */
package com.pritaza.jganzhiyun.util;

import android.os.Environment;

import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.Dm083bLockInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.KeysInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态：服务器、登录会话、当前连接的设备以及蓝牙/OTG 流程之间共享的数据。
 * (module.app.Constants 另存广播名和 UUID。)
 */
public class Constants {

    // ---------- 服务器与会话 ----------
    public static String SERVER_IP = "";
    /**
     * Empty strings until assigned, so string operations on them need no null check.
     */
    public static String SERVER_PORT = "";
    public static String uuid = "";
    public static String token = "";
    /**
     * Reads 0 until a login assigns it.
     */
    public static int user_id;
    public static String ug_name = "";
    /** SP 中保存所选模块("1" 作业, 其他 安防)的键名 */
    public static final String select = "select";
    /** 隐私政策页面地址(占位，需替换为真实地址) */
    public static String privacy = "YOUR_PRIVACY_POLICY_URL";
    /** 萤石开放平台接口地址 */
    public static String EZVIZ_URL = System.getProperty("jganzhiyun.ezviz", "https://open.ys7.com/api/lapp");
    /** "onLine" 服务器登录 / "local" 本地登录 */
    public static String isLongin = "onLine";
    public static boolean isVersion = false;
    /** "onLine" / "offLine" */
    public static String LOGIN_STATUS = "onLine";
    /**
     * Starts as an empty list, not null.
     */
    public static List<String> specila_needs = new ArrayList<>();
    /** 已存在的目录：下载(DownLoadUtil)只在其中用 mkdir 建自己的子目录 */
    public static String FILE_DIR_PATh = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Rows of {extension with leading dot, MIME type}, lowercase and sorted by extension. The last
     * row pairs an empty extension with the wildcard type.
     */
    public static String[][] MIME_MapTable = {
            {".apk", "application/vnd.android.package-archive"},
            {".bmp", "image/bmp"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".gif", "image/gif"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"},
            {".pdf", "application/pdf"},
            {".png", "image/png"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".txt", "text/plain"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".zip", "application/x-zip-compressed"},
            {"", "*/*"}
    };

    // ---------- 当前连接的钥匙/锁 ----------
    public static String MAC = "";
    /**
     * This field and the string fields below start as empty strings, not null.
     */
    public static String MACNAME = "";
    public static String MACNAMES = "";
    public static String CURRENT_KEY = "";
    public static String LOCKCODE = "";
    public static String TASKNAME = "";
    public static String TASKAREA = "";
    public static String BLETIME = "";
    public static String mLgLogId = "";
    public static String mLgLogTime = "";
    public static String mLgMAC = "";
    public static String mLgUnique_id = "";
    /**
     * These int fields read 0 until assigned.
     */
    public static int lock_open_type;
    public static int OTGUSERID;
    public static String OTGCLICKTYPE = "";
    public static String OTG_TYPE_ISBLE = "";
    public static String otgType = "";
    public static boolean USBCONNECT = false;
    public static String bleOtg = "";
    public static String unlock_type = "";
    public static String NB_UNLOCK_TYPE = "";
    public static String NblockId = "";
    public static String NblockMei = "";
    public static String gprsIMEIstr = "";
    public static String connectlockinfo = "";
    /**
     * ELECTRICITY, LAT and LON default to 0 and 0.0, so zero coordinates cannot be told apart from
     * unset ones.
     */
    public static int ELECTRICITY;
    public static double LAT;
    public static double LON;

    // ---------- 流程标志 ----------
    public static boolean lgLock = false;
    public static boolean inspection = false;
    public static boolean isTaskMode = false;
    public static boolean isUpgrade = false;
    public static boolean isMSG = false;
    public static boolean MSGISVERVITY = false;
    public static boolean GPRSLOG = false;
    public static String GPRSSTATUS = "";
    /**
     * Defaults to 0, which selects entry 0 of locationValue.
     */
    public static int mFalg;
    public static String offlinenum = "";
    public static String offlineType = "";
    public static boolean offlineStatus = false;
    /**
     * Both read 0 until assigned.
     */
    public static int mState;
    public static int mStatus;

    // ---------- 列表 ----------
    public static KeysInfo keysInfo;
    /**
     * keysInfo and workkeysInfo start null, unlike the lists below, which start empty.
     */
    public static KeysInfo workkeysInfo;
    public static List<String> macList = new ArrayList<>();
    public static List<Dm083bLockInfo.CodeBean> codeList = new ArrayList<>();
    public static List<TasksInfo.TasksBean> bluetoothList = new ArrayList<>();
    public static List<TasksInfo.TasksBean> orderTasklist = new ArrayList<>();
    public static List<TaskByDeviceIdInfo.TasksBean> bluetoothTaskList = new ArrayList<>();
    public static List<String> stLockIdList = new ArrayList<>();

    // ---------- 锁数据与密钥字节 ----------
    public static String mLocks_no;
    /**
     * mLocks_no above starts null while mLocks_nos starts empty, so readers of the first need a
     * null check.
     */
    public static String mLocks_nos = "";
    public static String mLockCode = "";
    public static int mLockId;
    public static String lockIdOffLine = "";
    /**
     * Fixed sizes of 16 and 8 bytes; code copying into them must stay within those lengths.
     */
    public static byte[] st_lock_id = new byte[16];
    public static byte[] st_session = new byte[8];
    /**
     * No initial array, so this is null until assigned.
     */
    public static byte[] key_keys;
    /**
     * tokenLB holds 4 bytes and versionLB holds 2.
     */
    public static byte[] tokenLB = new byte[4];
    public static byte[] versionLB = new byte[2];
    /** 星火云锁派生随机数的输入(代码中未给出，保持全 0) */
    public static byte[] randomBytes = new byte[16];
    /**
     * keyValue and the value_* arrays below are each 8 bytes, one DES block.
     */
    public static byte[] keyValue = new byte[8];
    /** 授权记录在钥匙中的存放位置，按 mFalg 取 */
    public static byte[] locationValue = new byte[256];
    public static byte[] initlock_en = new byte[8];
    public static byte[] value_en = new byte[8];
    public static byte[] value_en_key_timing = new byte[8];
    public static byte[] value_en_lock = new byte[8];
    public static byte[] value_en_lock_mid = new byte[8];
    public static byte[] value_en_lock_timing = new byte[8];
    public static byte[] value_num_al = new byte[8];
    public static byte[] value_num_en = new byte[8];
    public static byte[] value_num_ens = new byte[8];
    /**
     * These start as zero-length arrays rather than null, so .length is 0 before anything fills
     * them.
     */
    public static byte[] lock_info1 = new byte[0];
    public static byte[] lock_info2 = new byte[0];
    public static byte[] log_info1 = new byte[0];
    public static byte[] log_info2 = new byte[0];
    public static byte[] log_info3 = new byte[0];
    public static byte[] log_num = new byte[2];
    /**
     * Never cleared here, so appends keep growing it until a caller resets its length.
     */
    public static StringBuffer NBLockMEIOptBuf = new StringBuffer();

    // ---------- 固件升级 ----------
    public static byte[] lockPackage = new byte[0];
    /**
     * The upgrade counters are longs that default to 0; lockPackage above starts empty.
     */
    public static long packageIndex;
    public static long packageTotal;
    public static long lengthLB;
    public static long remainLength;
    public static byte[] productionType = new byte[1];
    public static String productionTypeStr = "";

    // ---------- 智能空开 ----------
    public static String swichMac = "";
    /**
     * Null until assigned.
     */
    public static InetAddress swichAddress;
    public static boolean swichStatus = false;

    // ---------- 摄像头 ----------
    public static List<MonitorInfo.CamerasBean> devList = new ArrayList<>();
    public static String devsn = "";
    public static boolean firstFalg = false;
    public static boolean isSound = false;
    public static boolean popupState = false;
    /**
     * Both read 0 until assigned.
     */
    public static int checkState;
    public static int fragmentState;

    static {
        // Runs once when the class loads. The byte cast wraps 128..255 to -128..-1.
        for (int i = 0; i < locationValue.length; i++) {
            locationValue[i] = (byte) i;
        }
    }
}
