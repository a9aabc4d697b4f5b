package com.pritaza.jganzhiyun.module.app;

import android.content.BroadcastReceiver;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.pritaza.jganzhiyun.module.app.adapter.BluetoothListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import java.util.List;

public class BluetoothListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the value is shared by every instance of this screen and outlives any one of
     * them. It starts at -1 until something assigns it.
     */
    public static int taskNumStatus = -1;


    private String SwitchLock;
    private String gprslockType;


    // Handler message codes
    private final int KEY_ELECTRICITY;
    /**
     * Like the code above it, each blank final code here must be assigned exactly once in every
     * constructor, or the class does not compile. The codes are not compile-time constants, so
     * they cannot serve as switch labels. They need distinct values, or a message sent for one
     * would be read as another.
     */
    private final int INSTRUCT_CREA_LOG;
    private final int KEY_STATUS;
    private final int ACTION_KEY;
    //绑定KEY的消息
    private final int INSTRUCT_BOUND_KEY;
    private final int INSTRUCT_KEY_TIMEINTS;

    //同步当前用户钥匙中
    private final int INSTRUCT_SYNC_KEYS;
    //查询读卡数据
    private final int READ_LOCK_INFO_SEARCH;
    //未绑定锁
    private final int KEY_STATUS1;
    //坏门锁
    private final int INSTRUCT_RED_DOOR_INFO;
    //更新锁的编号
    private final int INSTRUCT_UPDATE_LOCK_NO;
    //读锁卡(绑定的锁)
    private final int INSTRUCT_RED_LOCK_INFO;
    //App开锁
    private final int INSTRUCT_APP_LOCK;
    //超管开锁
    private final int INSTRUCT_MID_KEY;
    //超管信息上传
    private final int INSTRUCT_MESSAGE_KEY;
    //校准锁的时间
    private final int INSTRUCT_LOCK_TIMEINT;
    //电机开锁
    private final int INSTRUCT_OPEN_DOOR;
    //密钥分散
    private final int INSTRUCT_DISPERSION_COMFIRM;
    //离线模式下读锁卡
    private final int READ_LOCK_INFO_LOCATION;
    //离线模式所需要的电量
    private final int KEY_ELECTRICITYS;
    //酒店超管读门
    private final int SUPER_INSTRUCT_RED_LOCK_INFO;
    //酒店超管开锁
    private final int SUPER_INSTRUCT_APP_LOCK;
    //酒店超管信息上传
    private final int SUPER_INSTRUCT_MESSAGE_KEY;
    //校准锁的时间
    private final int INSTRUCT_LOCK_TIMEINT_SUPER;
    private final int READ_LOCK_INFO_JINJI;
    //同步日志返回

    private final int INSTRUCT_CREA_LOG_LIXIAN;

    private final int INSTRUCT_SYNC_KEYS_JINJI;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN_OFFLINE;
    private final int CONNECT_RED_LOCK_INFO;
    private final int ONE_KEY_INSPECTION;
    //松软所需要的电量
    private final int ST_KEY_ELECTRICITYS;
    //松软上传密钥成功
    private final int ST_UPLOAD_KEY_OFFLINE;
    private final int ST_GET_SECURE_INFO;
    private final int ST_AUTHENTICATE;
    private final int ST_OFFLINE_BILL_INFO;
    //蓝牙锁离线记录信息
    private final int ST_OFFLINE_BILL_INFO_2;
    private final int ST_OPERATOR_KEY;

    private final int ST_GET_SECURE_LOCK_INFO_CODE;

    private final int INSTRUCT_KEY_TIMEINT;
    //初始化锁
    private final int INSTRUCT_INIT_LOCK;
    //读锁卡开锁
    private final int ST_GET_SECURE_LOCK_INFO_OPEN;
    //锁鉴权
    private final int ST_LOCK_AUTTHENTICATE;

    private final int ST_INSTRUCT_DISPERSION_COMFIRM_1;

    private final int ST_INSTRUCT_DISPERSION_COMFIRM_2;

    private final int ST_INSTRUCT_DISPERSION_COMFIRM;

    private final int ST_READ_LOCK_INFO_LOCATION;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN_SUPER;
    //连接锁信息
    private final int ST_GET_SECURE_LOCK_INFO_CONNECT;
    //刷新电量
    private final int ST_REFRESH_ELECTRICITY;
    //获取IMEI号是否存在
    private final int ST_GET_IMEI;
    //读取锁号
    private final int GET_NB_LOCKINFO;
    //获取加密后的nblockinfo
    private final int GET_NB_LOCK_SECUREINFO;

    private final int ST_NB_LOCK_AUTHENTICATE;

    private final int ST_NB_LOCK_EXECUTE_UNLOCK;
    //NB注册成功回调
    private final int ST_GET_IMEI_REGISTER;
    //nb查询imei号
    private final int ST_GET_IMEI_SELECT;
    //nb锁复位
    private final int ST_NB_RESET;

    private final int ST_READ_LOCK_IMEI_LOCATION;

    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT;
    //nb锁离线开锁
    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT_OFFLINE;
    //获取NB注册
    private final int ST_GET_IMEIS;

    private final int LB_GET_TOKEN;

    private final int LB_ELECTRICITY;

    private final int LB_REFRESH_ELECTRICITY;

    private final int LB_GET_TOKEN_OFFLINE;

    private final int LB_OPNE_LOCK_OFFLINE;

    private final int LB_CLOSE_LOCK_OFFLINE;

    private final int ST_LOG_OFFLINE_1;

    private final int ST_LOG_FINISH_MSG;

    private final int ST_LOG_UPLOAD_MSG;

    private final int QUERY_ST_LOCK;

    private final int ST_GET_SECURE_INFO_MSG;

    private final int ST_LOW_POWER_MSG;

    private final int ST_AUTHENTICATE_TIME_MSG;

    private final int ST_SET_OPEN_MSG_NO;
    private final int ST_LOCK_TIMING_NETS;
    private final int ST_AUTHENTICATE_MSG;
    private final int ST_KEY_OPEN_LOCK_MSG;
    private final int ST_OFFLINE_BILL_INFO_MSG;
    private final int ST_TASK_FINSH_MSG;
    private final int INIT_LOCK_SUCCESS;
    private final int INIT_LOCK_FAL;
    private final int CODE_SUCCESS;
    private final int NOT_CODE_SUCCESS;
    private final int UPDATE_ELECTRICITY;
    private final int KEY_TIMING_NET;
    private final int KEY_TIMING_NET_NOT;
    private final int LOCK_APP_MSG4;
    private final int LOCK_APP_MSG5;
    private final int UPDATE_STATUS_SUCCESS;
    private final int UPDATE_STATUS_SUCCESS1;
    private final int ACTION_SUCCESS;
    private final int BINDING_SUCCESS;
    private final int LOCK_APP_KEY_SUCCESS;
    private final int LOCK_APP_KEY_FAL;
    private final int SYNC_SUCCESS;
    private final int SYNC_DEFEATED;
    private final int SHOW_LOCK_INFO;
    private final int INSERT_LOGS;
    private final int NOT_INSTALLED;
    private final int INSTALLED;
    private final int LOCK_SUCCESSFULL;
    private final int LOCK_DEFEAT;
    private final int NOT_INSTALLED_LOCK;
    private final int INSTALLED_LOCK;
    private final int LOCK_APP_MSG;
    private final int SUPER_LOCK_APP_MSG;
    private final int LOCK_APP_MSG1;
    private final int LOCK_APP_MSG2;
    private final int LOCK_APP_MSG3;
    private final int LOCK_APP_LZ_MSG3;
    private final int LOCK_APP_LZ1_MSG3;
    private final int LOCK_APP_LZ_FA_MSG3;
    private final int OPEN_DOOR;
    private final int COLSE_DOOR;
    private final int LOCATION_LOCK_INFO;
    private final int ST_LOCATION_NOT_INSTALLED;
    private final int ST_LOCATION_INSTALLED;
    private final int LOCK_APP_SUPER_OPEN;
    private final int SUPER_INSTALLED_LOCK;
    private final int SUPER_INSTRUCT_MID_KEY;
    private final int SUPER_LOCK_APP_MSG1;
    private final int SUPER_LOCK_APP_MSG2;
    private final int LOCK_APP_MSG_DEFEAT;
    private final int JG_LOCK_TIMING_NET;
    private final int JG_LOCK_TIMING_NET_NOTS;
    private final int LOCK_APP_MSGOP;
    private final int ST_GET_SECURE_INFO_LOCATION_OFF;
    private final int ST_GET_SECURE_INFO_OFFLINE_MSG;
    private final int REDALOCKINFOSUCCESS;
    private final int SYNC_SUCCESS_LIXIAN;
    private final int INSERT_LOGS_LIXIAN;
    private final int SHOW_CONNECT_LOCK_INFO;
    private final int NBLOCKINFO_MSG;
    private final int NB_GET_INFO_MSG;
    private final int ST_NB_LOCK_SECUREINFO;
    private final int ST_NB_EXECUTE_UNLOCK;
    private final int REGISTER_NBLOCK_MSG;
    private final int MSG_LB_ELECTRICITY;
    private final int NBLOCKINFO_MSGS;
    private final int MSG_LB_LOG;
    private final int BLEOTG_OPEN_MSG;
    private final int ST_BLUETOOTH_CODE;
    private final int MSG_NB_ELECTRICITY;
    private final int NB_GS_LOG;
    private final int NB_GS_LOG_NOT;
    private final int ONE_KEY_INSPECTION_LOCKINFO;
    private final int KEY_INSPECTION_LOG;
    private final int KEY_PRESSURE_STATUS;
    private final int LOCK_UPLOAD_BIN_SUCCESS;

    List<String> list;
    private AdapterView.OnItemClickListener mDeviceClickListener;

    private Button btCancle;
    private Button againScan;

    private BroadcastReceiver uploadLog;

    private MediaPlayer keyconnetmp3;

    private ListView pairedListView;

    private String operation_time;

    /**
     * Defaults to 0, a separate value from lockState and the static lockStatus.
     */
    private int lock_status;

    //密钥分散所需要KEY
    private byte[] key_key;

    /**
     * Final, so it must be set in every constructor and keeps one listener object for the life of
     * the instance.
     */
    final BleConnectStatusListener mBleConnectStatusListener;

    private LinearLayout bluetooth;

    /**
     * Defaults to false until set.
     */
    private
    boolean isGateDoor;

    String macName;
    String devicename;
    String devicenames;
    String maced;

    String macdaress;

    /**
     * Public, so other classes can read and change it directly.
     */
    public boolean isLock;

    String deviceAddress;

    /**
     * Static and starts as an empty string rather than null, and it is shared across instances
     * like the other static fields.
     */
    public static String mImeiStr = "";

    /**
     * Both log lists are null until assigned, so a reader must check before iterating.
     */
    private List<LogOffLineInfo> logInfo;
    private List<LogOffLineInfo> logInfooffline;
    BleConnectOptions options;

    private int cID;

    private int userId;

    private String unlockType;

    private byte lockEnable;

    private int power;

    /**
     * Defaults to 0 until set.
     */
    private long invokeTime;

    BluetoothListAdapter bluetoothListAdapter;

    /**
     * Static and never replaced here, so text appended by one instance is still there for the next
     * unless it is cleared. StringBuffer methods are synchronized, so single appends from
     * different threads do not interleave.
     */
    public static StringBuffer secureLockInfoOpenBuf = new StringBuffer();


    /**
     * Not initialized here, so this buffer stays null until assigned and must be created before
     * the first append.
     */
    private StringBuffer secureLockInfoOptBuf;

    /**
     * Null until assigned, like secureLockInfoOptBuf.
     */
    private StringBuffer NBLockInfoOptBuf;

    boolean isStatus;
    /***
     *判断是会唤醒硬件开锁还是哪种开锁
     */
    boolean isquick;

    String lockIdLog;
    //离线日志
    private StringBuffer offlineLogs;

    private boolean isTask;

    //离线密钥信息
    private byte[] getLockBytes;
    private String type;

    /**
     * Public and per instance, unlike the static lockStatus.
     */
    public int lockState;

    private String logs_status;

    private String logs_task_type;

    private String times;

    //绑定成功
    boolean key_isexist;
    /**
     * Static byte that defaults to 0 until assigned. It is a separate field from the instance
     * fields lockState and lock_status, and writing one does not change the others.
     */
    public static byte lockStatus;

    private Handler mHandler;

    private String lockcode;
    /**
     * Null until assigned, like the other instance buffers.
     */
    private StringBuffer secureInfoBuf;
    private byte[] rValue3;
    private String taskNumID;
    SpinKitView skv;
    //nbIMEI号
    public static String NBMEI;
    private byte[] rValue2;
    /**
     * These static strings default to null until assigned and keep their last value across
     * instances, so readers must allow for null or stale values.
     */
    public static String st_lock_id_lock;
    public static String st_lock_idstr_action;
    public static String dispersionComfirm;
    CustomDialogSingle dialogkey;
}
