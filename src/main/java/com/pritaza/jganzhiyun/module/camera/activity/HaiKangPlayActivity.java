/*
 * Plays a live stream from one camera through the EZ open SDK player on a SurfaceView, and adds
 * pan-tilt-zoom control, preset moves, snapshots, local recording, push-to-talk, sound toggling
 * and stream quality switching. initView reads the camera entity from the intent to get the serial
 * and verify code, and surfaceCreated then starts playback; the player reports back through
 * mHandler, and a play-success message starts a one-second timer that refreshes the bitrate label.
 * Each PTZ request is a fresh command() runnable run on executorService; a successful START posts
 * to commandHandler, which schedules the matching STOP 500 ms later. Preset moves and the access
 * token go through AccountRequest, with the token cached in preferences. onDestroy stops the
 * timer, the handler messages and the executor, then releases the player.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.camera.CommandRunnable;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorBean;
import com.pritaza.jganzhiyun.module.camera.utils.AudioPlayUtil;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.video.adapter.CruiseAdapter;
import com.pritaza.jganzhiyun.module.video.entity.AccessInfo;
import com.pritaza.jganzhiyun.module.video.entity.CruiseInfo;
import com.pritaza.jganzhiyun.module.video.widget.CustomDialogUtil;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.DemoConfig;
import com.pritaza.jganzhiyun.util.EZUtils;
import com.pritaza.jganzhiyun.util.JSON;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.ThreadPoolManager;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.MediaPlayer.PlayM4.Player;

/**
 * Implements SurfaceHolder.Callback so playback starts only once a drawing surface exists, and the
 * player is moved to each new holder or detached when the surface goes away.
 */
public class HaiKangPlayActivity extends BaseActivity implements SurfaceHolder.Callback {

    private AppCompatButton btnVoiceTalk1;
    private AppCompatTextView btnRealPlayQuality;
    private AppCompatTextView mRealPlayFlowTv;
    private AppCompatTextView streamTypeTv;
    private AppCompatImageView btnSnapshot1;
    private AppCompatImageView btnRecord;
    private RelativeLayout idRecording;
    private AppCompatButton btnScreenRatio;

    /**
     * Camera record passed in the intent extra "data"; it supplies the title, serial, verify code
     * and the id used when fetching presets.
     */
    private MonitorBean.CamerasEntity camerasEntity;
    /**
     * Logged-in user read from preferences in initView; its user id is sent with the preset list
     * request.
     */
    private UserInfo.UserBean userInfo;

    private LinearLayout mVideoControlLayout;
    private LinearLayout mLayoutVideoEnd;

    // 播放控件
    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;

    /**
     * Device serial and verify code come from camera_mac and auth_code; they stay null when the
     * entity or those values are missing, and createPlayer and controlPTZ then receive null.
     */
    private String deviceSerial = null;
    private String verifyCode = null;
    /**
     * Starts at 0 but initView sets it to 1 before any player or PTZ call uses it.
     */
    private int cameraNo = 0;      //通道号
    /**
     * Playback state: 0 before the first start, 1 once startRealPlay has begun, 2 after
     * stopRealPlay; startRealPlay refuses to run while it is 1 or 3, and zooming is allowed only
     * at 3.
     */
    private int mStatus = 0;
    /**
     * Drives the one-second bitrate refresh; startUpdateTimer replaces it and onDestroy cancels
     * it.
     */
    private Timer timer;
    /**
     * Stream-flow counter at the previous refresh; updateRealPlayFlowTv subtracts it from the
     * current counter to get the bytes for the last interval.
     */
    private long mStreamFlow = 0;
    /**
     * Starts at SUPERCLEAR, so the first tap on the quality button offers a switch to the FLUNET
     * level.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR;
    /**
     * Fixed at portrait here; initView only uses it to pick the play-view height, so the size is
     * worked out once for portrait.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    public static final int MSG_PLAY_UI_UPDATE = 200;
    /**
     * 9 / 16 = 0.5625, the height-to-width ratio handed to Utils.getPlayViewLp when sizing the
     * play view.
     */
    private float mRealRatio = (float) 9 / (float) 16;      //改变窗口的宽高比
    /**
     * True between a successful startLocalRecordWithFile and stopRealPlayRecord; the record button
     * uses it to decide between start and stop.
     */
    private boolean isRecording = false;
    private EZCameraInfo cameraInfo = null;
    /**
     * Created in startRealPlay; until then every method that touches it returns early or skips
     * that step, except onSoundBtnClick, which calls it directly.
     */
    private EZPlayer mEZPlayer;
    /**
     * Shared LocalInfo singleton holding screen size, navigation bar height and the sound-open
     * flag read by onSoundBtnClick.
     */
    private LocalInfo mLocalInfo;



    /**
     * Touch handling on the video surface: a drag starts a PTZ move in the dragged direction, and
     * lifting the finger stops the move saved in mDirection.
     */
    private CustomTouchListener mRealPlayTouchListener = new CustomTouchListener() {
        @Override
        public boolean canZoom(float scale) {
            // Pinch zoom is allowed only while mStatus is 3.
            return mStatus == 3;
        }

        // Saves the direction for the ACTION_UP stop and queues a START command: 0 left, 1 right,
        // 2 up, 3 down. Returning false means the listener never treats the gesture as its own
        // drag.
        @Override
        public boolean canDrag(int direction) {
            mDirection = direction;
            LogUtil.d(TAG, "canDrag:" + direction);
            if(mEZPlayer != null) {
                if(direction == 0) {
                    if(!executorService.isTerminated() || !executorService.isShutdown())
                        executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandLeft).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTART));
                } else if(1 == direction) {
                    if(!executorService.isTerminated() || !executorService.isShutdown())
                        executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandRight).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTART));
                } else if(2 == direction) {
                    if (!executorService.isTerminated() || !executorService.isShutdown())
                        executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandUp).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTART));
                } else if (3 == direction){
                    if(!executorService.isTerminated() || !executorService.isShutdown())
                        executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandDown).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTART));
                }
            }
            return false;
        }

        @Override
        public void onZoomChange(float scale, CustomRect oldRect, CustomRect newRect) {
            LogUtil.d(TAG, "onZoomChange:");
        }

        @Override
        public void onDrag(int direction, float offsetX, float offsetY) {
            LogUtil.d(TAG, "onDrag:" + offsetX);
        }

        @Override
        public void onZoom(float scale) {
            LogUtil.d(TAG, "onZoom:" + scale);
        }

        @Override
        public void onSingleClick() {
            LogUtil.d(TAG, "onSingleClick:");

        }

        @Override
        public void onDoubleClick(View view, MotionEvent motionEvent) {
            LogUtil.d(TAG, "onDoubleClick:");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d(TAG, "onTouch：" + event.getAction());

            // On finger lift the STOP for the last drag direction is queued. mDirection starts at
            // 0, so a lift with no earlier drag sends a left STOP.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                if(mEZPlayer != null) {
                    switch (mDirection) {
                        case 0:
                            if(!executorService.isShutdown() || !executorService.isTerminated())
                                executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandLeft).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTOP));
                            break;
                        case 1:
                            if(!executorService.isShutdown() || !executorService.isTerminated())
                                executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandRight).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTOP));
                            break;
                        case 2:
                            if(!executorService.isShutdown() || !executorService.isTerminated())
                                executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandUp).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTOP));
                            break;
                        case 3:
                            if(!executorService.isShutdown() || !executorService.isTerminated())
                                executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandDown).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTOP));
                            break;
                        default:
                            break;
                    }
                }
            }

            // Passes the event on to CustomTouchListener so its own zoom and click handling still
            // runs.
            return super.onTouch(v, event);
        }

        @Override
        public void onEnd(int arg0) {
            LogUtil.d(TAG, "onEnd:" + arg0);
        }
    };

    /**
     * Handler bound to the main looper so messages the player posts (102 success, 103 failure) and
     * the quality result (105) can touch views. Message 200 comes from the update timer.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_UI_UPDATE:
                    updateRealPlayFlowTv();
                    break;
                // Playback began: the current flow counter becomes the baseline, the saved sound
                // state is applied without flipping, the decoder type is shown and the per-second
                // rate refresh starts.
                case 102:
                    Log.i(TAG,"播放成功");
                    if (mEZPlayer != null) {
                        mStreamFlow = mEZPlayer.getStreamFlow();
                    }
                    onSoundBtnClick(false);
                    showDecodeType();
                    startUpdateTimer();
                    updateRealPlayFlowTv();
                    break;
                // msg.obj is expected to be an ErrorInfo; responsePlayFail casts it without
                // checking.
                case 103:
                    responsePlayFail(msg);
                    break;
                // Sent only after setVideoLevel succeeded, so the label and toast follow the level
                // just stored in mCurrentQulityMode. Message 106 from the failure path falls to
                // default and leaves the label as it was.
                case 105:
                    if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
                        toast("已切换至流畅模式");
                        btnRealPlayQuality.setText("流畅");
                    } else {
                        btnRealPlayQuality.setText("高清");
                        toast("已切换至高清模式");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Retries playback only for error codes 400035 and 400036 and only when a player already
     * exists; every other code is logged and ignored.
     */
    public void responsePlayFail(Message msg) {
        int error = ((ErrorInfo) msg.obj).errorCode;
        LogUtil.d(TAG, "handlePlayFail:" + error);
        switch (error) {
            case 400035:
            case 400036:
                if (mEZPlayer != null) {
                    startRealPlay();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reads the camera and user, wires every control to this activity's click handler, and sizes
     * the play view from the screen metrics.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        cameraNo = 1;
        // Reads the serialized user saved under preferences file "user_info_sp" with key
        // "userinfo"; null if nothing was saved.
        userInfo=(UserInfo.UserBean) SPUtil.readObject(this, "user_info_sp", "userinfo");
        Intent intent = getIntent();
        if (intent != null) {
            camerasEntity = (MonitorBean.CamerasEntity) intent.getSerializableExtra("data");
        }

        // The toolbar title falls back to "视频播放" when there is no entity or no camera name.
        if(camerasEntity != null && camerasEntity.getCamera_name() != null)
            setTbTitle(camerasEntity.getCamera_name());
        else
            setTbTitle("视频播放");

        if(camerasEntity != null && camerasEntity.getCamera_mac() != null){
            deviceSerial = camerasEntity.getCamera_mac();
        }

        if(camerasEntity != null && camerasEntity.getAuth_code() != null){
            verifyCode = camerasEntity.getAuth_code();
        }

        idRecording = (RelativeLayout) findViewById(R.id.id_recording);
        mVideoControlLayout = (LinearLayout) findViewById(R.id.ll_video_menu);
        mLayoutVideoEnd = (LinearLayout) findViewById(R.id.ll_end);
        btnScreenRatio = (AppCompatButton) findViewById(R.id.btnScreenRatio);
        btnScreenRatio.setOnClickListener(this);
        ((ImageView) findViewById(R.id.btnExamine1)).setOnClickListener(this);
        btnVoiceTalk1 = (AppCompatButton) findViewById(R.id.btnVoiceTalk1);
        btnVoiceTalk1.setOnTouchListener(mIntercomTouchLs);
        btnRecord = (AppCompatImageView) findViewById(R.id.btnRecord);
        btnRecord.setOnClickListener(this);
        btnSnapshot1 = (AppCompatImageView) findViewById(R.id.btnSnapshot1);
        btnSnapshot1.setOnClickListener(this);
        btnRealPlayQuality = (AppCompatTextView) findViewById(R.id.btnStream);
        btnRealPlayQuality.setOnClickListener(this);
        btSound = (AppCompatImageView) findViewById(R.id.bt_sound);
        btSound.setOnClickListener(this);
        mRealPlayFlowTv = (AppCompatTextView) findViewById(R.id.realplay_flow_tv);
        mRealPlayFlowTv.setText("0k/s");
        streamTypeTv = findViewById(R.id.tv_decode_type);
        mRealPlaySv = (SurfaceView) this.findViewById(R.id.id_surface_view);
        ivIn = findViewById(R.id.iv_in);
        ivIn.setOnClickListener(this);
        ivOut = findViewById(R.id.iv_out);
        ivOut.setOnClickListener(this);
        ivCruise = findViewById(R.id.iv_cruise);
        ivCruise.setOnClickListener(this);
        ivTop = findViewById(R.id.iv_camera_top);
        ivTop.setOnClickListener(this);
        ivBottom = findViewById(R.id.iv_camera_bottom);
        ivBottom.setOnClickListener(this);
        ivLeft = findViewById(R.id.iv_camera_left);
        ivLeft.setOnClickListener(this);
        ivRight = findViewById(R.id.iv_camera_right);
        ivRight.setOnClickListener(this);
        // Registering this activity as the holder callback is what later triggers surfaceCreated
        // and with it the first startRealPlay.
        mRealPlaySh = mRealPlaySv.getHolder();
        mRealPlaySh.addCallback(this);
        //设置分辨率
        mLocalInfo = LocalInfo.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size and navigation bar height go into LocalInfo so the sizing below and the SDK
        // helpers read the same values.
        mLocalInfo.setScreenWidthHeight(dm.widthPixels, dm.heightPixels);
        // ceil(25 × density) pixels; at density 3.0 this is 75 px.
        mLocalInfo.setNavigationBarHeight(
                (int) Math.ceil(25 * getResources().getDisplayMetrics().density));
        mRealPlaySv.setOnTouchListener(mRealPlayTouchListener);
        int screenWidth = mLocalInfo.getScreenWidth();
        // In portrait the navigation bar is subtracted: on a 1080×2340 screen at density 3.0 the
        // height becomes 2340 − 75 = 2265.
        int screenHeight = mOrientation == Configuration.ORIENTATION_PORTRAIT
                ? mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight() : mLocalInfo.getScreenHeight();
        // The base height is the 16:9 height of the full width: 1080 × 9 / 16 = 607.5, truncated
        // to 607 by the int cast.
        RelativeLayout.LayoutParams rlp = Utils.getPlayViewLp(mRealRatio, mOrientation,
                mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * 9 / 16f), screenWidth, screenHeight);
        // The computed play-view width and height become the scale rectangle of the touch
        // listener, so its zoom math matches the view size.
        mRealPlayTouchListener.setSacaleRect(4.0f, 0, 0, rlp.width, rlp.height);
        //分辨率设置结束
    }

    /**
     * Order: the token and preset list requests go out first, then the scheduled executor used by
     * every PTZ command and the sound player for shutter and record cues are fetched. PTZ buttons
     * depend on this having run, since executorService is only assigned here.
     */
    @Override
    public void initData() {
        super.initData();
        getAccessToken();  // 获取token
        getCruiseList(false); // 获取预置点信息
        executorService = ThreadPoolManager.getInstance().getScheduledExecutor();
        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
    }

    /**
     * Uses the token cached under "access_info_sp"/"accessinfo". If it expires within 30 000 ms
     * (30 s), a new one is fetched and only the stored copy is replaced; dataBean and accessToken
     * keep the values read here. With no cache, the fetched token fills both fields and is saved
     * when the code is "200".
     */
    private void getAccessToken() {
        dataBean = (AccessInfo.DataBean) SPUtil.readObject(this, "access_info_sp", "accessinfo");
        if (dataBean != null) {
            accessToken = dataBean.getAccessToken();
            if (dataBean.getExpireTime() - System.currentTimeMillis() < 30000) {
                AccountRequest.getAccessToken(accessInfo -> {
                    MyLog.i(TAG, "accessInfo --- " + JSON.toJSONString(accessInfo));
                    if (accessInfo.getCode().equals("200")) {
                        SPUtil.saveObject(this, "access_info_sp", "accessinfo", accessInfo.getData());
                    }
                }, e -> toast("网络请求异常"));
            }
        } else {
            AccountRequest.getAccessToken(accessInfo -> {
                if (accessInfo != null && accessInfo.getData() != null) {
                    dataBean = accessInfo.getData();
                    // A missing token becomes the empty string so later calls never get a null
                    // token.
                    accessToken = dataBean.getAccessToken() == null ? "" : dataBean.getAccessToken();
                    MyLog.i(TAG, "accessInfo --- " + JSON.toJSONString(accessInfo));
                    if (accessInfo.getCode().equals("200")) {
                        SPUtil.saveObject(this, "access_info_sp", "accessinfo", dataBean);
                    }
                }
            }, e -> toast("网络请求异常"));
        }
    }

    /**
     * Asks the server to move the camera to a preset; the success toast appears only for result
     * code "200", and a failed request shows a network error toast.
     */
    private void presetMove(String accessToken, String deviceSerial, int channelNo, int presetIndex) {
        AccountRequest.hkPresetMove(accessToken, deviceSerial, channelNo, presetIndex, result -> {
            if (result.getCode().equals("200")) {
                toast("控制成功");
            }
        }, e -> {
            toast("网络请求异常");
        });
    }

    /**
     * Fetches the preset list for this user and camera. isShow chooses whether a wait dialog and a
     * "no presets" toast appear, so the silent call from initData only fills cruiseBeanList.
     */
    private void getCruiseList(boolean isShow) {
        if (isShow) showWaitDialog();
        AccountRequest.getCruiseList(userInfo.getUser_id(), camerasEntity.getId(), cruiseInfo -> {
            if (isShow) hideWaitDialog();
            // A message of 1 marks success; any other value shows the server's message text and
            // leaves the old list in place.
            if (cruiseInfo.getMessage() == 1) {
                cruiseBeanList = cruiseInfo.getData();
                if (cruiseBeanList.isEmpty()) {
                    if (isShow) toast("暂无预置点");
                }
            } else {
                toast(cruiseInfo.getMessageText());
            }
        }, error -> {
            if (isShow) hideWaitDialog();
            // Errors without a network response show nothing; a 404 and any other status get
            // different toasts.
            if (error.networkResponse != null) {
                if (error.networkResponse.statusCode == 404) {
                    toast("服务器版本旧");
                } else {
                    toast("请求失败");
                }

            }
        });
    }

    /**
     * Single click handler for all controls registered in initView. Direction and zoom buttons
     * only queue a START, and the STOP comes from commandHandler 500 ms after the START succeeds.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVoiceTalk1:
                break;
            case R.id.btnScreenRatio:
                switchOrientation();
                break;
            case R.id.btnSnapshot1:
                onCapturePicBtnClick();
                break;
            case R.id.btnRecord:
                onRecordBtnClick();
                break;
            case R.id.btnExamine1:
                openAlbum();
                break;
            case R.id.iv_in:
                if (!executorService.isShutdown() || !executorService.isShutdown()) {
                    executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandZoomIn).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTART));
                }
                break;
            case R.id.iv_out:
                if (!executorService.isShutdown() || !executorService.isShutdown()) {
                    executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandZoomOut).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTART));
                }
                break;
            case R.id.iv_camera_top:
                if (!executorService.isShutdown() || !executorService.isShutdown()) {
                    executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandUp).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTART));
                }
                break;
            case R.id.iv_camera_bottom:
                if (!executorService.isShutdown() || !executorService.isShutdown()) {
                    executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandDown).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTART));
                }
                break;
            case R.id.iv_camera_left:
                if (!executorService.isShutdown() || !executorService.isShutdown()) {
                    executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandLeft).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTART));
                }
                break;
            case R.id.iv_camera_right:
                if (!executorService.isShutdown() || !executorService.isShutdown()) {
                    executorService.execute(command().setEZPTZCommand(EZConstants.EZPTZCommand.EZPTZCommandRight).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTART));
                }
                break;
            case R.id.iv_cruise:
                showPresetController();
                break;
            case R.id.toolbar_back_all:
                onBackPressed();
                break;
            case R.id.btnStream:
                // The prompt names the level the tap would switch to: in FLUNET it offers high
                // definition, otherwise smooth.
                String msg = mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel() ? "确定要切换成高清模式？" : "确定要切换成流畅模式?";
                // On confirm the level flips between FLUNET and SUPERCLEAR; setQualityMode does
                // the network call and mHandler updates the label afterwards.
                CommomDialog dialog = new CommomDialog(this, R.style.dialog, msg, (dialog1, confirmed) -> {
                    if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
                        setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR);

                    } else {
                        setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                    }
                    dialog1.cancel();
                });
                dialog.show();
                break;
            case R.id.bt_sound:
                onSoundBtnClick(true);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between sensor landscape, which shows only the video with the bottom panels and
     * toolbar hidden, and portrait with them shown again. It reads the requested orientation, not
     * the current one, so a tap before any request counts as portrait.
     */
    private void switchOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mLayoutVideoEnd.setVisibility(View.GONE);
            mVideoControlLayout.setVisibility(View.GONE);
            setTbVisible(false);
        } else {
            // Runs only when the requested orientation is one of the two landscape values, which
            // are never portrait, so this check always passes here.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mLayoutVideoEnd.setVisibility(View.VISIBLE);
                mVideoControlLayout.setVisibility(View.VISIBLE);
                setTbVisible(true);
            }
        }
    }

    /**
     * Sends one PTZ command on a new thread and only logs the result. Unlike command(), it posts
     * nothing to commandHandler, so no automatic STOP follows.
     */
    private void ptzOption(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bRet = false;
                try {
                    bRet = BaseApplication.getOpenSDK().controlPTZ(deviceSerial, cameraNo, command, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                LogUtil.i(TAG, "controlPTZ ptzCtrl result: " + bRet);
            }
        }).start();
    }

    /**
     * Turns the code from EZPTZCommand.getCommand(), carried in msg.arg1 by command(), back into a
     * command: 0 up, 1 down, 2 left, 3 right, 8 zoom in, 9 zoom out. Any other code gives null.
     * These codes differ from the drag direction numbers in the touch listener.
     */
    private EZConstants.EZPTZCommand getEZPTZCommand(int command) {
        EZConstants.EZPTZCommand ezCommand = null;
        switch (command) {
            case 0:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandUp;
                break;
            case 1:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandDown;
                break;
            case 2:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                break;
            case 3:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandRight;
                break;
            case 8:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
                break;
            case 9:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
                break;
            default:
                break;
        }
        return ezCommand;
    }


    /**
     * With no presets loaded, a loud fetch starts and the dialog is not opened; the user has to
     * tap again once the list arrives.
     */
    private void showPresetController() {
        if (cruiseBeanList.size() == 0) {
            toast("预置点获取中");
            getCruiseList(true);
            return;
        }
        View view = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_cruise, null);
        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        // 每行显示的资源数
        int count = 1;
        // A grid with one column per row, so presets show as a single list.
        GridLayoutManager manager = new GridLayoutManager(this, count);
        recyclerView.setLayoutManager(manager);
        CruiseAdapter adapter = new CruiseAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(cruiseBeanList);
        // A tap moves to the preset only when a token is cached and not yet expired. With no
        // cached token, or an expired one, this tap only fetches and saves a new token, and a
        // later tap performs the move.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            CruiseInfo.DataBean item = (CruiseInfo.DataBean) adapter1.getItem(position);
            if (item == null) {
                toast("预置点信息获取失败,请重试！");
                return;
            }
            if (dataBean == null) {
                AccountRequest.getAccessToken(accessInfo -> {
                    if (accessInfo != null && accessInfo.getData() != null) {
                        dataBean = accessInfo.getData();
                        accessToken = dataBean.getAccessToken() == null ? "" : dataBean.getAccessToken();
                        MyLog.i(TAG, "accessInfo --- " + JSON.toJSONString(accessInfo));
                        if (accessInfo.getCode().equals("200")) {
                            SPUtil.saveObject(this, "access_info_sp", "accessinfo", dataBean);
                        }
                    }
                }, e -> {
                    toast("网络请求异常");
                });
            } else {
                accessToken = dataBean.getAccessToken();
                // Expiry here is checked against now with no margin, unlike the 30 s margin in
                // getAccessToken.
                if (dataBean.getExpireTime() <= System.currentTimeMillis()) {
                    toast("token失效,重新获取中!");
                    AccountRequest.getAccessToken(accessInfo -> {
                        if (accessInfo != null && accessInfo.getData() != null) {
                            dataBean = accessInfo.getData();
                            accessToken = dataBean.getAccessToken() == null ? "" : dataBean.getAccessToken();
                            MyLog.i(TAG, "accessInfo --- " + JSON.toJSONString(accessInfo));
                            if (accessInfo.getCode().equals("200")) {
                                SPUtil.saveObject(this, "access_info_sp", "accessinfo", dataBean);
                            }
                        }
                    }, e -> toast("网络请求异常"));
                } else {
                    // sort_index of the tapped row is sent as the preset index for this device and
                    // channel.
                    presetMove(accessToken, deviceSerial, cameraNo, item.getSort_index());
                }
            }

        });
        CustomDialogUtil.showDialog(this, view);
    }

    /**
     * Opens the system image gallery with startActivity rather than for a result, so the user
     * browses but nothing is returned here.
     */
    public void openAlbum() {
        Intent intent = new Intent();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        intent.setData(uri);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivity(intent);
    }

    /**
     * A second tap stops a running recording. Starting one needs usable storage and at least
     * 10485760 bytes (10 × 1024 × 1024) free, and it registers a callback that publishes the
     * finished file to the media store.
     */
    private void onRecordBtnClick() {
        if (isRecording) {
            stopRealPlayRecord();
            return;
        }

        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(HaiKangPlayActivity.this, R.string.remoteplayback_SDCard_disable_use);
            return;
        }
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            Utils.showToast(HaiKangPlayActivity.this, R.string.remoteplayback_record_fail_for_memory);
            return;
        }
        if (mEZPlayer != null) {
            // The file name is the current epoch milliseconds, so recordings started in different
            // milliseconds never share a name.
            String recordPath = DemoConfig.getRecordsFolder() + System.currentTimeMillis() + ".mp4";
            LogUtil.i(TAG, "recorded video file path is " + recordPath);
            // 下载文件保存,保存到相册目录
            mEZPlayer.setStreamDownloadCallback(new EZOpenSDKListener.EZStreamDownloadCallback() {
                // Given the saved file path, this inserts it into the external video collection
                // using getVideoContentValues and broadcasts a media scan for the returned URI.
                // The toast is posted through runOnUiThread so it works whatever thread calls
                // back.
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(TAG, "EZStreamDownloadCallback onSuccess " + s);
                    ContentResolver localContentResolver = getContentResolver();
                    ContentValues localContentValues = getVideoContentValues(new File(s), System.currentTimeMillis());
                    Uri localUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    localIntent.setData(localUri);
                    sendBroadcast(localIntent);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(HaiKangPlayActivity.this, getResources().getString(R.string.already_saved_to_volume));
                        }
                    });
                }

                @Override
                public void onError(EZOpenSDKListener.EZStreamDownloadError ezStreamDownloadError) {
                    LogUtil.e(TAG, "EZStreamDownloadCallback onError " + ezStreamDownloadError);
                }

            });
            // Only a successful start sets isRecording, shows the recording badge and plays the
            // record sound; a refused start goes to handleRecordFail.
            if (mEZPlayer.startLocalRecordWithFile(recordPath)) {
                toast("开始录像");
                isRecording = true;
                idRecording.setVisibility(View.VISIBLE);
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
            } else {
                handleRecordFail();
            }
        }
    }

    /**
     * Builds media-store columns for a JPEG: title and display name from the file name, the same
     * timestamp in all three date columns, orientation 0, the absolute path and the current file
     * length.
     */
    public static ContentValues getImageContentValues(File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", paramFile.getName());
        localContentValues.put("_display_name", paramFile.getName());
        localContentValues.put("mime_type", "image/jpeg");
        localContentValues.put("datetaken", Long.valueOf(paramLong));
        localContentValues.put("date_modified", Long.valueOf(paramLong));
        localContentValues.put("date_added", Long.valueOf(paramLong));
        localContentValues.put("orientation", Integer.valueOf(0));
        localContentValues.put("_data", paramFile.getAbsolutePath());
        localContentValues.put("_size", Long.valueOf(paramFile.length()));
        return localContentValues;
    }

    /**
     * Video variant of the columns above, without display name or orientation; the size is the
     * file length at the moment of the call.
     */
    public static ContentValues getVideoContentValues(File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", paramFile.getName());
        localContentValues.put("mime_type", "video/3gp");
        localContentValues.put("datetaken", Long.valueOf(paramLong));
        localContentValues.put("date_modified", Long.valueOf(paramLong));
        localContentValues.put("date_added", Long.valueOf(paramLong));
        localContentValues.put("_data", paramFile.getAbsolutePath());
        localContentValues.put("_size", Long.valueOf(paramFile.length()));
        return localContentValues;
    }

    /**
     * Shows the failure toast and stops any recording in progress; isRecording is still false
     * right after a refused start, so the stop is skipped there.
     */
    private void handleRecordFail() {
        Utils.showToast(HaiKangPlayActivity.this, R.string.remoteplayback_record_fail);
        if (isRecording) {
            stopRealPlayRecord();
        }
    }

    /**
     * Does nothing without a player or an active recording. Otherwise it hides the badge, plays
     * the same record sound used at start, stops the file and clears the flag.
     */
    private void stopRealPlayRecord() {
        if (mEZPlayer == null || !isRecording) {
            return;
        }
        // 停止录像
        idRecording.setVisibility(View.GONE);
        mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
        mEZPlayer.stopLocalRecord();
        isRecording = false;
    }

    /**
     * Same storage checks as recording (usable card, 10 MiB free); the capture itself runs on a
     * new thread so that capturePicture and the file write stay off the UI thread.
     */
    private void onCapturePicBtnClick() {
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(HaiKangPlayActivity.this, R.string.remoteplayback_SDCard_disable_use);
            return;
        }
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            Utils.showToast(HaiKangPlayActivity.this, R.string.remoteplayback_capture_fail_for_memory);
            return;
        }
        if (mEZPlayer != null) {
            new Thread() {
                @Override
                public void run() {
                    // 截图
                    Bitmap bitmap = mEZPlayer.capturePicture();
                    try {
                        // A null bitmap means the player returned no frame; the toast asks the
                        // user to check whether hardware decoding is on.
                        if (bitmap != null) {
                            mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                            String captureFilePath = DemoConfig.getCapturesFolder() + System.currentTimeMillis() + ".jpg";
                            LogUtil.e(TAG, "图片保存到相册");
                            if (TextUtils.isEmpty(captureFilePath)) {
                                return;
                            }
                            EZUtils.saveCapturePictrue(captureFilePath, bitmap);
                            ContentResolver localContentResolver = getContentResolver();
                            ContentValues localContentValues = getImageContentValues(new File(captureFilePath), System.currentTimeMillis());
                            localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
                            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            localIntent.setData(Uri.parse("file://" + captureFilePath));
                            sendBroadcast(localIntent);
                            runOnUiThread(() -> toast(HaiKangPlayActivity.this.getString(R.string.already_saved_to_pic)));
                        } else {
                            // Worker threads cannot touch views, so both toasts are posted with
                            // runOnUiThread.
                            HaiKangPlayActivity.this.runOnUiThread(() -> {
                                Utils.showToast(HaiKangPlayActivity.this, "抓图失败, 检查是否开启了硬件解码");
                            });
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                    } finally {
                        // The bitmap is recycled in finally, after it has been saved or after an
                        // InnerException, so its pixel memory is freed on every path.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }

                    // Thread.run with no target does nothing, so this call adds no work.
                    super.run();
                }
            }.start();
        }
    }

    /**
     * Set when push-to-talk starts; nothing shown here reads it or clears it.
     */
    private boolean mIsOnTalk = false;

    /**
     * Mutes the live sound and records that in LocalInfo before starting the talk, so the stream's
     * audio is off while the user speaks.
     */
    private void startVoiceTalk() {
        LogUtil.d(TAG, "startVoiceTalk");
        if (mEZPlayer == null) {
            LogUtil.d(TAG, "EZPlaer is null");
            return;
        }
        btSound.setImageResource(R.mipmap.aud_silent);
        mLocalInfo.setSoundOpen(false);
        mIsOnTalk = true;
        Utils.showToast(HaiKangPlayActivity.this, "长按保持对讲");
        mEZPlayer.closeSound();
        mEZPlayer.startVoiceTalk();
    }

    /**
     * Ends the talk and always reopens the sound, marking it open in LocalInfo, even if the user
     * had muted before talking.
     */
    private void stopVoiceTalk() {
        if (mEZPlayer == null) {
            return;
        }
        LogUtil.d(TAG, "stopVoiceTalk");
        mEZPlayer.stopVoiceTalk();
        btSound.setImageResource(R.mipmap.icon_sound);
        mLocalInfo.setSoundOpen(true);
        mEZPlayer.openSound();
    }


    /**
     * The player's flow counter grows over time; the gap since the last call, divided by 1024,
     * gives the rate, and one call each second makes it per second. Example: 2 048 000 then 2 150
     * 400 gives 102 400 / 1024 = "100.00 k/s ".
     */
    private void updateRealPlayFlowTv() {
        if (mEZPlayer == null) {
            return;
        }
        long flow = mEZPlayer.getStreamFlow();
        long flowKB = flow - mStreamFlow;
        // A counter lower than the saved baseline, for example after a restart, gives 0 instead of
        // a negative rate.
        if (flowKB < 0) {
            flowKB = 0;
        }
        mStreamFlow = flow;

        // 速率显示
        float value = flowKB / 1024f;
        String val = String.format("%.2f k/s ", value);
        mRealPlayFlowTv.setText(val);
    }


    /**
     * Needs a network connection and an existing player; the SDK call runs on a worker thread, and
     * the result reaches the UI only through mHandler.
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode) {
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            Utils.showToast(this, "设置失败，请检查您的网络");
            return;
        }

        if (mEZPlayer != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // mCurrentQulityMode changes only after setVideoLevel returns without
                        // throwing, so message 105 always describes the applied level.
                        BaseApplication.getOpenSDK().setVideoLevel(deviceSerial, cameraNo, mode.getVideoLevel());
                        mCurrentQulityMode = mode;
                        Message msg = Message.obtain();
                        msg.what = 105;
                        mHandler.sendMessage(msg);
                        LogUtil.i(TAG, "setQualityMode success");
                    } catch (BaseException e) {
                        // On failure the stored level falls back to FLUNET and message 106 is
                        // sent, which mHandler does not handle.
                        mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = 106;
                        mHandler.sendMessage(msg);
                        LogUtil.i(TAG, "setQualityMode fail");
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Shows "hard" when the native player reports decoder type 1 for the player's port and "soft"
     * for any other value; a negative port means no port yet and the label is left as it is.
     */
    private void showDecodeType() {
        if (mEZPlayer != null) {
            if (mEZPlayer.getPlayPort() < 0) {
                return;
            }

            int type = Player.getInstance().getDecoderType(mEZPlayer.getPlayPort());
            String msg = type == 1 ? "hard" : "soft";
            msg = "decode type: " + msg;
            if (null != streamTypeTv) {
                streamTypeTv.setText(msg);
            }
        }
    }


    /**
     * 开启定时更新
     */
    private void startUpdateTimer() {
        // Cancelling the old timer first keeps a repeated play-success message from running two
        // timers that would halve the measured interval.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First run at once, then every 1000 ms; the task runs on the timer thread, so it only
        // posts MSG_PLAY_UI_UPDATE and lets mHandler touch the view.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        }, 0, 1000);
    }

    /**
     * Skips a second start while one is running (status 1 or 3) or when there is no network, in
     * which case mStatus stays 0. A new player is created each time and gets the verify code, the
     * message handler and the current surface holder before startRealPlay.
     */
    private void startRealPlay() {
        LogUtil.d(TAG, "startRealPlay");
        if ((mStatus == 1) || (mStatus == 3)) {
            return;
        }

        if (!ConnectionDetector.isNetworkAvailable(this)) {
            return;
        }
        // Status is set before the player is made, so a retry arriving while startup is still
        // running returns early.
        mStatus = 1;
        mEZPlayer = BaseApplication.getOpenSDK().createPlayer(deviceSerial, cameraNo);
        mEZPlayer.setPlayVerifyCode(verifyCode);
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        mEZPlayer.startRealPlay();
    }

    /**
     * Sets status 2 and resets the flow baseline so the next rate reading does not count bytes
     * from before the stop.
     */
    private void stopRealPlay() {
        LogUtil.d(TAG, "stopRealPlay");
        mStatus = 2;
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }
        mStreamFlow = 0;
    }

    /**
     * 长按监听
     */
    private View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        // Talk lasts while the button is held: ACTION_DOWN starts it and ACTION_UP ends it;
        // exceptions from the player are caught and printed so a failed talk does not crash the
        // touch handling. Returning false lets the button see the event too.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startVoiceTalk();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopVoiceTalk();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * The toast argument decides what happens: false applies the sound state already stored in
     * LocalInfo (used after play success), true flips it (used by the sound button). Both paths
     * show a toast and call the player, which is expected to exist by then.
     */
    private void onSoundBtnClick(boolean toast) {
        if (mLocalInfo.isSoundOpen()) {
            if (!toast) {
                toast("监听模式");
                btSound.setImageResource(R.mipmap.icon_sound);
                mLocalInfo.setSoundOpen(true);
                mEZPlayer.openSound();
            } else {
                toast("静音模式");
                btSound.setImageResource(R.mipmap.aud_silent);
                mLocalInfo.setSoundOpen(false);
                mEZPlayer.closeSound();
            }
        } else {
            if (!toast) {
                toast("静音模式");
                btSound.setImageResource(R.mipmap.aud_silent);
                mLocalInfo.setSoundOpen(false);
                mEZPlayer.closeSound();
            } else {
                toast("监听模式");
                btSound.setImageResource(R.mipmap.icon_sound);
                mLocalInfo.setSoundOpen(true);
                mEZPlayer.openSound();
            }
        }
    }


    /**
     * Playback is started only from the first surface (status 0); later surfaces are just handed
     * to the existing player so the picture continues on them.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
        if (mStatus == 0) {
            startRealPlay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    /**
     * The holder is detached before the surface goes away so the player stops drawing on it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    /**
     * In landscape, back returns to portrait instead of closing; only a back press in portrait
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchOrientation();
        } else {
            finish();
        }
    }

    /**
     * The rate timer is cancelled and pending handler messages are dropped first so nothing updates
     * views after destruction. Then queued PTZ tasks are cancelled and the player is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        executorService.shutdownNow();
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
    }

    /**
     * Each constant carries a code and label, but the constructor drops both, so only the constant
     * identities remain.
     */
    private enum SoundStatus {
        OPEN(0, "打开"), CLOSE(1, "关闭");
        SoundStatus(int intCode, String code) {
        }
    }

    private enum CommandStatus {
        START(0, "开始"), STOP(1, "停止");

        CommandStatus(int intCode, String code) {
        }
    }

    private AudioPlayUtil mAudioPlayUtil;
    /**
     * Scheduled executor from ThreadPoolManager that runs each PTZ command and the delayed STOPs;
     * onDestroy calls shutdownNow on it.
     */
    private ScheduledExecutorService executorService;

    private AppCompatImageView ivIn;
    private AppCompatImageView ivOut;
    private AppCompatImageView ivCruise;
    private AppCompatImageView ivTop;
    private AppCompatImageView ivBottom;
    private AppCompatImageView ivLeft;
    private AppCompatImageView ivRight;
    /**
     * Last direction passed to canDrag: 0 left, 1 right, 2 up, 3 down; read on ACTION_UP to send
     * the matching STOP.
     */
    private int mDirection;
    public static final int MSG_COMMAND_SUCCESS = 0;
    public static final int MSG_COMMAND_FAIL = 1;

    private SoundStatus soundStatus = SoundStatus.CLOSE;
    private CommandStatus commandStatus = CommandStatus.STOP;

    /**
     * Cached access-token data, filled from preferences or a fresh request; null until one of them
     * succeeds.
     */
    private AccessInfo.DataBean dataBean;
    private String accessToken = "";
    /**
     * Starts empty so showPresetController can check its size before any server reply; a
     * successful fetch replaces it with the server list.
     */
    private List<CruiseInfo.DataBean> cruiseBeanList = new ArrayList<>();

    /**
     * Main-looper handler for PTZ results: each successful START gets a STOP for the same command
     * scheduled 500 ms later, so button taps move the camera briefly, and a drag also gets this
     * STOP besides the one sent when the finger lifts.
     */
    private Handler commandHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_COMMAND_SUCCESS:
                    // Scheduling only while the executor is neither shut down nor terminated
                    // avoids a rejected task after onDestroy has shut it down.
                    if (!executorService.isShutdown() && !executorService.isTerminated())
                        executorService.schedule(command().setEZPTZCommand(getEZPTZCommand(msg.arg1)).setEZPTZAction(EZConstants.EZPTZAction.EZPTZActionSTOP), 500, TimeUnit.MILLISECONDS);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A new runnable for each PTZ call. Each caller sets the command and action, then hands it to
     * executorService, so a queued task sends the values it was given.
     */
    private CommandRunnable command() {
        return new CommandRunnable() {

            private EZConstants.EZPTZCommand ezptzCommand;
            private EZConstants.EZPTZAction ezptzAction;

            @Override
            public CommandRunnable setEZPTZCommand(EZConstants.EZPTZCommand cmd) {
                this.ezptzCommand = cmd;
                return this;
            }

            @Override
            public CommandRunnable setEZPTZAction(EZConstants.EZPTZAction action) {
                this.ezptzAction = action;
                return this;
            }

            // Runs on the executor: sends the command with controlPTZ, and only a START that
            // returned true posts MSG_COMMAND_SUCCESS with the command code in arg1. A thrown
            // BaseException leaves the result false, so no STOP is scheduled for it.
            @Override
            public void run() {
                Message msg = Message.obtain();
                boolean result = false;
                try {
                    result = BaseApplication.getOpenSDK().controlPTZ(deviceSerial, cameraNo, ezptzCommand, ezptzAction, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                // STOP commands never post back, so a STOP cannot set off another STOP.
                if (result && ezptzAction == EZConstants.EZPTZAction.EZPTZActionSTART) {
                    msg.what = MSG_COMMAND_SUCCESS;
                    msg.arg1 = ezptzCommand.getCommand();
                    commandHandler.sendMessage(msg);
                }
                LogUtil.i(TAG, "controlPTZ ptzCtrl result: " + ezptzCommand.getCommand() + "---" + ezptzAction.getAction() + "---" + result);
            }
        };
    }

    private AppCompatImageView btSound;

    @Override
    protected int getLayout() {
        return R.layout.activity_hai_kang_play;
    }
}
