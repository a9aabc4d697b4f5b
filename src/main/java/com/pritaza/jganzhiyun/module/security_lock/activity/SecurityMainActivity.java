package com.pritaza.jganzhiyun.module.security_lock.activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.security_lock.adapter.SecurityLockListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.mqtt.MqService;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.ImgDialog;
import com.pritaza.jganzhiyun.widget.UpgradeDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Screen class that receives view clicks, location updates from the AMap client and key events
 * from the dialogs it shows.
 */
public class SecurityMainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, DialogInterface.OnKeyListener {


    /**
     * These public static final ints are compile-time constants, so other classes copy the value
     * in when compiled; changing one means rebuilding every class that uses it.
     */
    public final static int SEND_TOKEN = 91;
    public final static int GET_OTG_ID_FIRST = 96;
    public final static int GET_OTG_ID_CRC_FIRST = 97;
    public final static int OTG_MSG = 98;
    public final static int OTG_NOT_MSG = 99;
    public final static int OTG_CMSG = 100;
    public final static int TOAST_MSG = 101;
    public static final int OTG_CODE_LOCK = 102;
    public static final int ST_READ_LOCK_INFO_SEARCH = 103;
    /**
     * Static state is shared by every instance and outlives this activity, so it keeps its value
     * when the screen is recreated.
     */
    public static String otgLockId = "";
    /**
     * Other classes may hold this same array, so writes to its elements are seen by all of them.
     */
    public static byte[] otgToken = new byte[4];
    public static boolean isConnetLock;
    private static final int authBaseRequestCode = 1;
    /**
     * A volatile write is seen by other threads, but a read-modify-write such as ++ on it is not
     * atomic.
     */
    public static volatile int readCount;
    /**
     * Runtime permissions for precise and approximate location, which the user must grant at
     * runtime.
     */
    private static final String[] authBaseArr = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    private List<String> funs;
    /**
     * A blank final: every constructor must assign it exactly once before it is read.
     */
    private final String ACTION_USB_PERMISSION;
    private UsbDevice usbDevice;
    private UsbManager usbManager;
    private UsbDeviceConnection myDeviceConnection;

    private SecurityLockListAdapter mAdapter;
    private TextView tvCount;
    private RecyclerView mRecyclerView;
    private RelativeLayout rlElectricity;
    private TextView refreshElectricity;
    private ImageView ivElectricity;
    private ListView lv_task;
    private int cID;



    private TextView tvLockMac;
    private TextView tvLockName;
    private TextView tvLockArea;
    private TextView tvLockVersion;
    private TextView tvKeyMac;
    private TextView tvKeyVersion;
    private TextView tvKeyNum;

    private TextView tvKeyUser;
    private TextView tvConnect;
    private ImageView icon_lock;
    private LinearLayout llKey;
    private LinearLayout llLock;
    private RelativeLayout rlBle;

    /**
     * Like the other private final ints here, this is assigned once per instance at construction
     * and cannot change afterwards.
     */
    private final int INSTRUCT_CREA_LOG;
    private final int INSTRUCT_BOUND_KEY;
    private final int INSTRUCT_KEY_TIMEINTS;
    private final int READ_LOCK_INFO_SEARCH;


    private final int INSTRUCT_RED_LOCK_INFO;
    private final int INSTRUCT_OPEN_DOOR;
    private final int INSTRUCT_DISPERSION_COMFIRM;
    private final int KEY_ELECTRICITYS;
    private final int SUPER_INSTRUCT_RED_LOCK_INFO;
    //连接读锁信息
    private final int CONNECT_RED_LOCK_INFO;
    private final int KEY_STATUS1;
    //一键巡检
    private final int ONE_KEY_INSPECTION;
    private final int ST_GET_SECURE_LOCK_INFO_OPEN;
    private final int GET_NB_LOCKINFO;
    private final int ST_LOCK_AUTTHENTICATE;



    private final int ST_INSTRUCT_DISPERSION_COMFIRM_1;

    private final int ST_INSTRUCT_DISPERSION_COMFIRM_2;

    private final int ST_GET_SECURE_LOCK_INFO_OPEN_SUPER;
    private final int ST_GET_SECURE_LOCK_INFO_CONNECT;

    private final int ST_OFFLINE_BILL_INFO;

    private final int ST_REFRESH_ELECTRICITY;

    private final int ST_GET_IMEI_SELECT;
    private final int ST_NB_RESET;
    private final int ST_GET_SECURE_LOCK_IMEI_CONNECT;
    private final int ST_GET_IMEI;
    private final int ST_GET_IMEIS;
    private final int LB_OPNE_LOCK;
    private final int LB_COLSE_LOCK;
    private final int LB_REFRESH_ELECTRICITY;

    private final int KEY_TIMING_NETS;
    private final int KEY_TIMING_NET_NOTS;
    private final int KEY_NOTCONNET_LOCK;
    private final int BLT_OTGO_TIME;
    private final int BLT_OTGC_TIME;
    private final int BLT_OTG_TIME_NOT;


    private final int COUNT_READ_XHY_LOCK;

    //快速开锁
    private final int QUICK_OPEN_LOCK;
    private final int CUSTOMPROGRESSDIALOGSHOW_MSG;


    private final int ST_OFFLINE_MSG;
    private final int ST_OFFLINE_NOT_MSG;
    private final int MSG_QUERYELECTRICITY;

    private final int TIMEED_UNLOCK;
    private final int TIMEED_INSPECTION;
    private final int TIMEED_OFFSITE;
    private final int TIMEED_OFFSITE_NOT;

    private final int INSERT_LOGS;

    private BluetoothAdapter mBluetoothAdapter;

    private ScheduledExecutorService executorService;
    /**
     * Volatile so that a flag written on one thread is seen by any other thread without locking.
     */
    private volatile boolean interrupt;
    private volatile boolean schedule;

    private boolean firstStatus;

    private final int OTG_ALARM_LOCK;
    private final int OTG_ALARM_LOCK_CLOSE;



    private final int DM08_ALARM_LOCK;
    private final int DM08_ALARM_LOCK_CLOSE;


    private UserInfo.UserBean userBean;
    private int userId;


    private ScheduledExecutorService executorServicequerySql;
    private ImgDialog dialounlock;
    private ImgDialog dialono;


    private CustomDialog dialoge;
    private LocationManager locationManager;


    private int electricityUpdate;
    private CustomDialogSingle dialogtips;


    private CustomDialog dialogkey;
    private MqService mqService;

    private LockNameInfo lockInfoById;
    private long invokeTime;
    /**
     * Updates through this counter are atomic, even when several threads touch it at once.
     */
    private AtomicInteger temp;
    private String scanMac;


    private String[] password;

    /**
     * Final, so the same ServiceConnection object serves both binding and unbinding.
     */
    private final ServiceConnection connection;


    String filePath;

    Runnable runnableSetServicequerySql;

    private Runnable readXhyLock;
    private Runnable offSiteLog;
    private Runnable readXhyELECTRIC;
    private List<LogOffLineInfo> logInfo;
    private List<LogOffLineInfo> logInfooffline;
    private long currentTime;
    private long gettime;


    private String LOCKID;
    private String LOCKS_CODE;
    private CustomDialogSingle dialogin;
    private NotificationManager manager;
    private PendingIntent pendingIntent;
    private CustomDialogSingle dialogslet;
    private CustomDialogSingle dialogts;
    private CustomDialogSingle dialogtask;
    private CustomDialog dialogsuper;
    private byte[] id;


    private List<TasksInfo.TasksBean> ordinaryTasklist;

    private CustomDialogSingle diaE;
    private CustomDialogSingle dialogOffSite;
    private CustomDialogSingle dialogAlarm;

    private int ugId;
    private UpgradeDialog upgradeDialog;


    /**
     * Final, so the same listener object serves both registration and removal.
     */
    private final BluetoothBondListener mBluetoothBondListener;


    //Usb连接广播
    private final BroadcastReceiver mUsbReceiver;
    /**
     * USB endpoints and interfaces stay null until they are assigned from a device.
     */
    private UsbEndpoint epControl;
    private UsbEndpoint epBulkOut;
    private UsbEndpoint epBulkIn;
    private UsbInterface Interface1;
    private UsbInterface Interface2;
    private int sum;


    private final BroadcastReceiver BluetoothStatusChangeReceiver;


    private String lockBinPath;

    private UsbEndpoint epIntEndpointIn;
    private UsbEndpoint epIntEndpointOut;

    private ArrayList<TasksInfo.TasksBean> cTaskList;

    /**
     * Both coordinates read 0.0 until a location is stored.
     */
    private double lat;
    private double lon;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private MediaPlayer keyconnetmp3;
    private TextView tvKeyName;
    private TextView taskName;
    private TextView taskLockName;
    private TextView taskKeyName;
    private TextView taskStartTime;
    private TextView taskEndTime;


    private String times;

    /**
     * Package-private and not final, so it can be replaced after construction.
     */
    Handler mHandler;


}
