/*
 * Shows the live video feed of one device and lets the user take snapshots, record, toggle sound,
 * switch stream quality, rotate to landscape, hold to talk, open the device's settings and open
 * its picture or video lists. initView looks the device up by the id in the launching intent and
 * registers this activity as a device listener. It then either requests the "SystemInfo" config,
 * when the device is already logged in and connected, or logs in first, and a login success
 * requests that same config. The config reply marks the feed playable and starts playback. A
 * main-looper Handler runs the delayed UI work: the snapshot preview, the lamp check after
 * playback starts and restoring sound after talk. onPause stops talk and playback, and onDestroy
 * unregisters the listener and clears the handler.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.pritaza.jganzhiyun.module.camera.service.ServiceGuidePushAlarmNotification;
import com.pritaza.jganzhiyun.module.camera.support.FunDevicePassword;
import com.pritaza.jganzhiyun.module.camera.support.FunPath;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceOptListener;
import com.pritaza.jganzhiyun.module.camera.support.config.ChannelSystemFunction;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevType;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.camera.support.model.FunStreamType;
import com.pritaza.jganzhiyun.module.camera.support.util.TalkManager;
import com.pritaza.jganzhiyun.module.camera.support.widget.FunVideoView;
import com.pritaza.jganzhiyun.module.camera.utils.FunSDKResultinfo;
import com.pritaza.jganzhiyun.module.camera.utils.UIFactory;
import com.pritaza.jganzhiyun.module.camera.widget.DialogInputPasswd;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;

import java.io.File;

/**
 * Acts as its own listener for playback events, device operation results, clicks and talk
 * callbacks, so each callback runs against the single device chosen in initView.
 */
public class ActivityGuideDeviceCamera extends BaseActivity implements
        View.OnTouchListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        OnFunDeviceOptListener, View.OnClickListener, TalkManager.OnTalkButtonListener {

    /**
     * Message codes for mHandler; each what value dispatches to exactly one UI action in
     * handleMessage.
     */
    private final int MESSAGE_PLAY_MEDIA = 0x100;
    private final int MESSAGE_AUTO_HIDE_CONTROL_BAR = 0x102;
    private final int MESSAGE_TOAST_SCREENSHOT_PREVIEW = 0x103;
    private final int MESSAGE_OPEN_VOICE = 0x104;
    private final int MESSAGE_LIGHT_IS = 0x105;
    private final int AUTO_HIDE_CONTROL_BAR_DURATION = 5000;

    private ImageView mBtnSoundOff;
    private Button mBtnVoiceTalk;
    private FunVideoView mFunVideoView;
    private LinearLayout mLayoutVideoEnd;

    private TextView mBtnStream;
    private ImageView mBtnRecord, mBtnSnapshot, mBtnExamine;
    private Button mBtnScreenRatio;
    private RelativeLayout mLayoutVideoWnd;
    /**
     * Set to 1 by switchOrientation when it requests landscape and to 0 when it returns to
     * portrait; the video touch listener toggles the control bar only while it is 1.
     */
    private int ORIENTATION_STATES;
    private LinearLayout mVideoControlLayout;
    private LinearLayout right_menu;

    /**
     * Bound to the main looper, so messages sent from the delayed lamp runnable and from capture
     * or talk code run on the UI thread. onDestroy sets it to null, which is why several callers
     * check it before sending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PLAY_MEDIA:
                    playRealMedia();
                    break;
                case MESSAGE_AUTO_HIDE_CONTROL_BAR:
                    hideVideoControlBar();
                    break;
                case MESSAGE_TOAST_SCREENSHOT_PREVIEW:
                    toastScreenShotPreview((String) msg.obj);
                    break;
                case MESSAGE_OPEN_VOICE:
                    // Sent by CloseVoiceChannel after its delay; it turns live audio back on and
                    // resets the icon whatever Constants.isSound currently holds.
                    mBtnSoundOff.setImageResource(R.mipmap.icon_sound);
                    mFunVideoView.setMediaSound(true);
                    break;
                case MESSAGE_LIGHT_IS:
                    // isLight is written by the runnable that playRealMedia posts one second after
                    // playback starts. The lamp checkbox is only shown here, never hidden;
                    // onDeviceOptionSuccess also hides it.
                    if (isLight) {
                        btLight.setVisibility(View.VISIBLE);
                    }
                    // After the lamp check, a silent capture is taken if the feed is playing;
                    // tryToCaptures returns without doing anything otherwise.
                    tryToCaptures();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the password typed into the password dialog until onDeviceSaveNativePws stores it
     * under the device serial.
     */
    public String NativeLoginPsw;
    private TalkManager mTalkManager;
    private PopupWindow window;


    /**
     * Only updated when the device reports more than one channel, so a single-channel device
     * leaves it at 0.
     */
    private int mChannelCount;
    private CheckBox btLight;
    private TextView tvDevName;

    private int position;
    private UserInfo.UserBean userInfo;

    private FunDevice funDevice;
    /**
     * Assigned the same object as funDevice in initView; requestChannelSystemFunction reads this
     * field while the other methods use funDevice.
     */
    public FunDevice mFunDevice = null;

    //标记视频是否可以播放
    private boolean mCanToPlay = false;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.my_camera));
        setTbMenuBackground(R.mipmap.icon_set);
        // A missing extra gives id 0. If no device matches, funDevice is null and the activity
        // finishes below, after the title and the views have been set up.
        int funDeviceId = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
        position=getIntent().getIntExtra("POSITION",0);
        userInfo= (UserInfo.UserBean) getIntent().getSerializableExtra("userInfo");
        // The two fields point to one device object, so a change made through either name is seen
        // through the other.
        mFunDevice = funDevice = FunSupport.getInstance().findDeviceById(funDeviceId);
        this.ORIENTATION_STATES = 0;


        ImageView mBtn_out = (ImageView) findViewById(R.id.id_out);


        ImageView mBtn_in = (ImageView) findViewById(R.id.id_in);


        // Both buttons share one touch listener, which tells them apart by view id and sends one
        // call on press and another on release.
        mBtn_out.setOnTouchListener(cameraOutInLister);
        mBtn_in.setOnTouchListener(cameraOutInLister);

        //鱼眼相机
        RelativeLayout changeLight = (RelativeLayout) findViewById(R.id.id_light);
        idRecording = (RelativeLayout) findViewById(R.id.id_recording);
        mFunVideoView = (FunVideoView) findViewById(R.id.funVideoView);
        mBtnVoiceTalk = (Button) this.findViewById(R.id.btnVoiceTalk1);
        RelativeLayout btnVoiceTalk = findViewById(R.id.btnVoiceTalks);
        mBtnSoundOff = (ImageView) findViewById(R.id.bt_sound);
        mVideoControlLayout = (LinearLayout) findViewById(R.id.ll_video_menu);

        right_menu = (LinearLayout) findViewById(R.id.right_menu);

        mFunVideoView.setOnTouchListener(new OnVideoViewTouchListener());
        mFunVideoView.setOnPreparedListener(this);
        mFunVideoView.setOnErrorListener(this);
        mFunVideoView.setOnInfoListener(this);

        mBtnVoiceTalk.setOnClickListener(this);
        // The touch listener returns false, so the button's normal click handling still runs after
        // it.
        mBtnVoiceTalk.setOnTouchListener(mIntercomTouchLs);
        btnVoiceTalk.setOnTouchListener(mIntercomTouchLs);
        mBtnSoundOff.setOnClickListener(this);


        mLayoutVideoWnd = (RelativeLayout) findViewById(R.id.layoutPlayWnd);

        mLayoutVideoEnd = (LinearLayout) findViewById(R.id.ll_end);

        mBtnStream = (TextView) findViewById(R.id.btnStream);
        mBtnRecord = (ImageView) findViewById(R.id.btnRecord);
        mBtnScreenRatio = (Button) findViewById(R.id.btnScreenRatio);

        mBtnSnapshot = (ImageView) findViewById(R.id.btnSnapshot1);

        RelativeLayout btnSnapshots = findViewById(R.id.btnSnapshots);

        mBtnExamine = (ImageView) findViewById(R.id.btnExamine1);

        //鱼眼相机

        btLight = (CheckBox) findViewById(R.id.bt_light);

        tvBottom = (TextView) findViewById(R.id.bottom);
        tvDevName = (TextView) findViewById(R.id.tv_devName);
        // The name is only filled in when the device was found; otherwise the activity finishes a
        // few lines below.
        if (funDevice != null) {
            tvDevName.setText(funDevice.getDevName());
        }

        changeLight.setOnClickListener(this);
        btnSnapshots.setOnClickListener(this);
        mBtnStream.setOnClickListener(this);
        mBtnRecord.setOnClickListener(this);
        mBtnSnapshot.setOnClickListener(this);
        mBtnExamine.setOnClickListener(this);
        mBtnScreenRatio.setOnClickListener(this);
        btLight.setOnClickListener(this);

        // Returning here also leaves mTalkManager null; the talk helpers check for that before
        // use.
        if (funDevice == null) {
            finish();
            return;
        }
        //注册监听
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);

        //建立对讲
        mTalkManager = new TalkManager(funDevice, this);

        mCanToPlay = false;
        // Devices that are already logged in and connected skip login and go straight to the
        // config request. The others log in first, and onDeviceLoginSuccess then makes the same
        // request.
        if (funDevice.hasLogin() && funDevice.hasConnected()) {
            requestSystemInfo();
            requestChannelSystemFunction();
        } else {
            loginDevice();
        }
    }

    /**
     * Sends a ChannelSystemFunction command for mFunDevice through the general command path; the
     * result comes back through the listener callbacks.
     */
    private void requestChannelSystemFunction() {
        ChannelSystemFunction function = new ChannelSystemFunction();
        FunSupport.getInstance().requestDeviceCmdGeneral(mFunDevice, function);
    }

    /**
     * The reply arrives in onDeviceGetConfigSuccess with configName "SystemInfo", and that is the
     * point where playback starts.
     */
    private void requestSystemInfo() {
        FunSupport.getInstance().requestDeviceConfig(funDevice, "SystemInfo");
    }

    @Override
    protected void onDestroy() {
        // Stops playback and any recording first. Pending messages and runnables are then removed
        // and the handler set to null, so the delayed lamp check cannot touch views after
        // destruction.
        stopMedia();
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    private void startPushAlarmNotification() {
        startService(new Intent(this, ServiceGuidePushAlarmNotification.class));
    }

    /**
     * Because the listener is registered on the shared FunSupport instance, the id comparison
     * below drops login results that belong to other devices.
     */
    @Override
    public void onDeviceLoginSuccess(FunDevice funDevice) {
        System.out.println("TAG---->>>> 登录成功");
        if (funDevice == null) {
            return;
        }
        if (funDevice == null) {
            return;
        }
        if (this.funDevice == null || this.funDevice.getId() != funDevice.getId()) {
            return;
        }
        // The wait dialog shown by loginDevice stays up here; it is hidden when the "SystemInfo"
        // reply arrives.
        requestSystemInfo();
        FunSupport.getInstance().mpsLinkDevice(funDevice);
    }

    @Override
    public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {
        hideWaitDialog();
        if (errCode == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID) {
            showInputPasswordDialog();
        }
    }

    private void showInputPasswordDialog() {
        // Confirm stores the typed password and retries the login, returning the base class
        // result. Cancel closes the activity.
        new DialogInputPasswd(this, getResources().getString(R.string.device_login_input_password), "", R.string.common_confirm, R.string.common_cancel) {

            @Override
            public boolean confirm(String pwd) {
                if (funDevice != null) {
                    NativeLoginPsw = pwd;
                    onDeviceSaveNativePws();
                    loginDevice();
                }
                return super.confirm(pwd);
            }

            @Override
            public void cancel() {
                super.cancel();
                finish();
            }
        }.show();
    }


    /**
     * 保存本地密码
     */
    public void onDeviceSaveNativePws() {
        FunDevicePassword.getInstance().saveDevicePassword(funDevice.getDevSn(), NativeLoginPsw);
        if (FunSupport.getInstance().getSaveNativePassword()) {
            FunSDK.DevSetLocalPwd(funDevice.getDevSn(), "admin", NativeLoginPsw);
            com.pritaza.jganzhiyun.util.SPUtil.setString(funDevice.getDevSn(), NativeLoginPsw);
        }
    }

    private void loginDevice() {
        Log.i(TAG, "msc：" + funDevice.devMac);
        // A device without its own login password gets the password saved in SPUtil under its
        // serial, set in the SDK before the login request.
        if (TextUtils.isEmpty(funDevice.loginPsw)) {
            String savePsw = com.pritaza.jganzhiyun.util.SPUtil.getString(funDevice.getDevSn());
            FunSDK.DevSetLocalPwd(funDevice.getDevSn(), "admin", savePsw);
        }

        // The dialog stays up until onDeviceLoginFailed or the "SystemInfo" reply hides it.
        showWaitDialog();

        FunSupport.getInstance().requestDeviceLogin(funDevice);


    }


    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int seq) {
        if ("SystemInfo".equals(configName)) {
            if (funDevice.channel == null) {
                FunSupport.getInstance().requestGetDevChnName(funDevice);
                requestSystemInfo();
                return;
            }
            int nChnCount = funDevice.channel.nChnCount;
            // A reported count of 4 sets mChannelCount to 4; a count of 1 leaves it unchanged.
            if (nChnCount > 1) {
                mChannelCount = nChnCount;
            }

            mCanToPlay = true;
            hideWaitDialog();
            playRealMedia();

            // The PTZ preset reply comes back as "Uart.PTZPreset", which the next branch receives
            // without acting on it.
            if (funDevice.isSupportPTZ()) {
                requestPTZPreset();
            }

        } else if ("Uart.PTZPreset".equals(configName)) {

        } else if ("OPPTZControl".equals(configName)) {
            toast(getString(R.string.user_set_preset_succeed));
        }
    }


    /**
     * Remote devices are addressed by serial number and local ones by the gateway IP taken from
     * the device Wi-Fi manager, both on the device's current channel. The shared Constants.isSound
     * flag decides the starting audio state, so the user's sound choice carries over between
     * plays.
     */
    private void playRealMedia() {
        if (funDevice.isRemote) {
            mFunVideoView.setRealDevice(funDevice.getDevSn(), funDevice.CurrChannel);
        } else {
            String mIp = FunSupport.getInstance().getDeviceWifiManager().getGatewayIp();
            mFunVideoView.setRealDevice(mIp, funDevice.CurrChannel);
        }
        if (Constants.isSound) {
            mFunVideoView.setMediaSound(true);
            mBtnSoundOff.setImageResource(R.mipmap.icon_sound);
        } else {
            mFunVideoView.setMediaSound(false);
            mBtnSoundOff.setImageResource(R.mipmap.aud_silent);
        }

        // The button label follows whatever stream type the video view currently holds, so it is
        // correct after switchMediaStream or the error fallback.
        if (FunStreamType.STREAM_SECONDARY == mFunVideoView.getStreamType()) {
            mBtnStream.setText("标清");
        } else {
            mBtnStream.setText("高清");
        }
        // The fish-eye flag is read one second after playback is set up, then handed to the
        // handler as MESSAGE_LIGHT_IS.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLight = mFunVideoView.getFishEye();
                Message msg = Message.obtain();
                msg.what = MESSAGE_LIGHT_IS;
                // onDestroy sets the handler to null, so the runnable checks it before sending.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }

            }
        }, 1000);

    }

    /**
     * Written by the delayed runnable in playRealMedia and read when MESSAGE_LIGHT_IS is handled.
     */
    private boolean isLight;

    private void requestPTZPreset() {
        // Requests the preset config for index 0; the reply comes back through
        // onDeviceGetConfigSuccess.
        FunSupport.getInstance().requestDeviceConfig(funDevice, "Uart.PTZPreset", 0);
    }

    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
        if (errCode == -11406) {
            funDevice.invalidConfig("Uart.PTZPreset");
        }
    }

    @Override
    public void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {

    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice fun, String name, Integer errCode) {
        if ("OPPTZControl".equals(name)) {
            toast(getString(R.string.user_set_preset_fail));
        }
    }

    @Override
    public void onDeviceChangeInfoSuccess(FunDevice funDevice) {

    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {
        Log.i(TAG, "ActivityGuideDeviceCamera/onDeviceChangeInfoFailed/errCode=" + errCode);
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice) {

    }

    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {

    }

    @Override
    public void onDeviceOptionSuccess(FunDevice funDevice, String option) {

        if (mFunVideoView.getFishEye()) {
            btLight.setVisibility(View.VISIBLE);
        } else {
            btLight.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDeviceOptionFailed(FunDevice funDevice, String option, Integer errCode) {
        Log.i(TAG, "ActivityGuideDeviceCamera/onDeviceOptionFailed/errCode=" + errCode);
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] files) {

    }

    @Override
    public void onUpdateUI() {

    }


    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        Intent intent = new Intent(this, XmSetingActivity.class);
        intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
        intent.putExtra("POSITION",position);
        intent.putExtra("userInfo",userInfo);
        startActivity(intent);
    }

    //鱼眼相机
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The lamp checkbox and the lamp area both send the same lamp toggle for this device.
            case R.id.bt_light:
            case R.id.id_light:

                FunSDKResultinfo.getInstance().toggleLamp(funDevice);


                break;
            case R.id.bt_sound:
                // Flips the shared Constants.isSound flag together with the live audio, so
                // playRealMedia keeps this choice the next time it runs.
                if (Constants.isSound) {
                    mFunVideoView.setMediaSound(false);
                    mBtnSoundOff.setImageResource(R.mipmap.aud_silent);
                    Constants.isSound = false;
                } else {
                    mFunVideoView.setMediaSound(true);
                    mBtnSoundOff.setImageResource(R.mipmap.icon_sound);
                    Constants.isSound = true;
                }

                break;
            case R.id.btnExamine1:
                createPopupWindow();
                break;
            case R.id.btnRecord:
                tryToRecord();
                break;
            case R.id.btnScreenRatio:
                switchOrientation();
                break;
            case R.id.btnSnapshot1:
            case R.id.btnSnapshots:
                tryToCapture();
                break;
            case R.id.btnStream:
                switchMediaStream();
                break;

            case R.id.toolbar_back_all:
                onBackPressed();
                break;

        }
    }


    /**
     * The popup is measured with a zero spec, which is MeasureSpec.UNSPECIFIED, so it gets its
     * content's natural size. It is then centred horizontally above tvBottom: x = anchor left +
     * anchor width / 2 - popup width / 2, y = anchor top - popup height. For an anchor at x 100
     * and 200 px wide, with a 300 px popup, x = 100 + 100 - 150 = 50.
     */
    private void createPopupWindow() {
        View contentView = getLayoutInflater().inflate(
                R.layout.examine_popupwindow, null);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView.measure(0, 0);
        int mpoupHeight = contentView.getMeasuredHeight();
        int mpoupWidth = contentView.getMeasuredWidth();
        int[] location = new int[2];
        window.setAnimationStyle(R.style.popup_window_anim);
        window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // Being focusable and touchable outside, with a background set, lets a tap outside the
        // popup close it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();

        tvBottom.getLocationOnScreen(location);
        window.showAtLocation(tvBottom, Gravity.NO_GRAVITY,
                (location[0] + tvBottom.getWidth() / 2) - mpoupWidth / 2,
                location[1] - mpoupHeight);
        initPopupWindowViews(contentView);
    }

    private void initPopupWindowViews(View contentView) {
        Button btVideo = (Button) contentView.findViewById(R.id.bt_video);
        Button btPhoto = (Button) contentView.findViewById(R.id.bt_photo_album);

        android.widget.Button btCancle = (android.widget.Button) contentView
                .findViewById(R.id.popup_cancle);
        btVideo.setOnClickListener(xmpopupListerer);
        btPhoto.setOnClickListener(xmpopupListerer);
        btCancle.setOnClickListener(xmpopupListerer);

    }


    /**
     * Opening either list leaves the popup on screen; only the cancel button dismisses it.
     */
    private View.OnClickListener xmpopupListerer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_photo_album:// 拍照界面

                    startPictureList();
                    break;

                case R.id.bt_video:// 视频界面

                    startRecordList();

                    break;

                case R.id.popup_cancle:
                    window.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void startPictureList() {
        Intent intent = new Intent();
        intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
        intent.putExtra("FILE_TYPE", "jpg");
        // Sport cameras return here without starting any screen.
        if (funDevice.devType != FunDevType.EE_DEV_SPORTCAMERA) {
            intent.setClass(this, ActivityGuideDevicePictureList.class);
        } else {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startRecordList() {
        Intent intent = new Intent();
        intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
        // Both file types are passed as one semicolon-separated string.
        intent.putExtra("FILE_TYPE", "h264;mp4");
        intent.setClass(this, ActivityGuideDeviceRecordList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Snapshots need a playing feed. When the capture returns a non-empty path, the preview dialog
     * opens 200 ms later through the handler.
     */
    private void tryToCapture() {
        if (!mFunVideoView.isPlaying()) {
            toast(getString(R.string.media_capture_failure_need_playing));
            return;
        }
        String path = mFunVideoView.captureImage(null);
        if (!TextUtils.isEmpty(path)) {
            Message msg = Message.obtain();
            msg.what = MESSAGE_TOAST_SCREENSHOT_PREVIEW;
            msg.obj = path;
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Silent capture used after the lamp check: it needs no toast, shows no preview and does
     * nothing when the feed is not playing.
     */
    private void tryToCaptures() {
        if (!mFunVideoView.isPlaying()) {
            return;
        }
        mFunVideoView.captureImages(null);
    }

    /**
     * The capture has already written the file, so Save only shows a toast, while Delete removes
     * the file at that path.
     */
    private void toastScreenShotPreview(String path) {
        Log.i(TAG, "path=" + path);
        View view = getLayoutInflater().inflate(R.layout.screenshot_preview, null, false);
        ImageView btnscreen = (ImageView) view.findViewById(R.id.iv_screenshot_preview);
        btnscreen.setImageBitmap(BitmapFactory.decodeFile(path));

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.device_socket_capture_preview)
                .setView(view)
                .setPositiveButton(R.string.device_socket_capture_save, (dialogInterface, i) -> {
                    toast(getString(R.string.device_socket_capture_save_success));
                })
                .setNegativeButton(R.string.device_socket_capture_delete, (dialogInterface, i) -> {
                    FunPath.deleteFile(path);
                    toast(getString(R.string.device_socket_capture_delete_success));
                });
        builder.show();

    }

    private RelativeLayout idRecording;

    /**
     * Recording needs the feed to be playing and not paused. The video view's bRecord flag decides
     * whether this press starts or stops recording, and the indicator view follows it.
     */
    private void tryToRecord() {
        if (!mFunVideoView.isPlaying() || mFunVideoView.isPaused()) {
            toast(getString(R.string.media_record_failure_need_playing));
            return;
        }
        if (mFunVideoView.bRecord) {
            mFunVideoView.stopRecordVideo();
            idRecording.setVisibility(View.INVISIBLE);
            // After stopping, the dialog shows the path reported by the video view for the
            // finished file.
            toastRecordSucess(mFunVideoView.getFilePath());
        } else {
            mFunVideoView.startRecordVideo(null);
            idRecording.setVisibility(View.VISIBLE);
            toast(getString(R.string.media_record_start));

        }
    }

    private void toastRecordSucess(String path) {
        Log.i(TAG, "path=" + path);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.device_sport_camera_record_success)
                .setMessage(getString(R.string.media_record_stop) + path)
                .setPositiveButton(R.string.device_sport_camera_record_success_open, (dialog, which) -> {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //解决安卓7.0的系统问题
                        uri = FileProvider.getUriForFile(BaseApplication.mContext, getPackageName() + ".provider", new File(path));
                    } else {
                        uri = Uri.fromFile(new File(path));
                    }
                    Log.i(TAG, "Uri=" + uri.getPath());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setDataAndType(uri, "video/*");
                    // The grant flags let the chosen video player read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.device_sport_camera_record_success_cancel, new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();

    }


    /**
     * Flips between main and secondary stream, then stops and restarts playback so the new type
     * takes effect; playRealMedia also updates the button label.
     */
    private void switchMediaStream() {
        if (mFunVideoView != null) {
            if (FunStreamType.STREAM_MAIN == mFunVideoView.getStreamType()) {
                mFunVideoView.setStreamType(FunStreamType.STREAM_SECONDARY);
            } else {
                mFunVideoView.setStreamType(FunStreamType.STREAM_MAIN);
            }
            mFunVideoView.stopPlayback();
            playRealMedia();
        }
    }

    private void switchOrientation() {
        // Any requested orientation other than the two landscape values counts as portrait, so the
        // first press from an unspecified orientation goes to sensor landscape and hides the
        // control bar and bottom area. The second press returns to portrait and restores them.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            hideVideoControlBar();
            mLayoutVideoEnd.setVisibility(View.GONE);
            ORIENTATION_STATES = 1;
            right_menu.setVisibility(View.VISIBLE);
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showVideoControlBar();
            mLayoutVideoEnd.setVisibility(View.VISIBLE);
            right_menu.setVisibility(View.GONE);
            ORIENTATION_STATES = 0;
        }
    }

    /**
     * The visibility check keeps repeated calls from running the animation again. The bar slides
     * down 42 dp over 200 ms and is then set to GONE, and the toolbar is hidden along with it.
     */
    private void hideVideoControlBar() {
        if (mVideoControlLayout.getVisibility() != View.GONE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, UIFactory.dip2px(this, 42));
            translateAnimation.setDuration(200);
            mVideoControlLayout.startAnimation(translateAnimation);
            mVideoControlLayout.setVisibility(View.GONE);
            setTbVisible(false);
        }
    }

    /**
     * Mirror of hideVideoControlBar: the bar slides up from 42 dp below and the toolbar is shown
     * again.
     */
    private void showVideoControlBar() {
        if (mVideoControlLayout.getVisibility() != View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, UIFactory.dip2px(this, 42), 0);
            translateAnimation.setDuration(200);
            mVideoControlLayout.startAnimation(translateAnimation);
            mVideoControlLayout.setVisibility(View.VISIBLE);
            setTbVisible(true);
        }
    }

    @Override
    public void OnCreateLinkResult(int result) {

    }

    @Override
    public void OnVoiceOperateResult(int type, int result) {

    }

    @Override
    public void OnCloseTalkResult(int result) {

    }


    /**
     * The null checks also cover the handler, which onDestroy clears, so talk does not start once
     * the activity is being destroyed.
     */
    private void startTalkByHalfDuplex() {
        if (mTalkManager == null || mHandler == null || mFunVideoView == null) {
            return;
        }
        mTalkManager.startTalkByHalfDuplex(false, 0);
    }


    private void stopTalkByHalfDuplex() {
        if (mTalkManager == null || mHandler == null || mFunVideoView == null) {
            return;
        }
        mTalkManager.stopTalkByHalfDuplex();
    }


    private void startTalk() {
        if (mTalkManager == null || mHandler == null || mFunVideoView == null) {
            return;
        }
        mTalkManager.onStartThread();
        mTalkManager.setTalkSound(false);
    }

    /**
     * Stops the talk thread and sends the stop command to the device, then resets the talk button
     * background.
     */
    private void destroyTalk() {
        if (mTalkManager != null) {
            mTalkManager.onStopThread();
            mTalkManager.sendStopTalkCommand();
        }
        mBtnVoiceTalk.setBackgroundResource(R.mipmap.icon_sound);
    }

    @Override
    public void onPause() {
        stopTalk(0);
        CloseVoiceChannel(0);
        stopMedia();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (funDevice == null) {
            return;
        }
        requestSystemInfo();
        if (mCanToPlay) {
            playRealMedia();
        }
    }

    /**
     * Stops the talk thread and sends the stop command when the talk manager, handler and video
     * view all exist.
     */
    private void stopTalk(int delay) {
        if (mTalkManager == null || mHandler == null || mFunVideoView == null) {
            return;
        }
        mTalkManager.onStopThread();
        mTalkManager.sendStopTalkCommand();
    }

    /**
     * Mutes the live feed before starting talk and turning off talk sound.
     */
    private void OpenVoiceChannel() {
        mFunVideoView.setMediaSound(false);
        mTalkManager.onStartTalk();
        mTalkManager.setTalkSound(false);
    }

    /**
     * Queues MESSAGE_OPEN_VOICE, which turns live audio back on after the given delay.
     */
    private void CloseVoiceChannel(int delay) {
        mHandler.sendEmptyMessageDelayed(MESSAGE_OPEN_VOICE, delay);
    }

    /**
     * Called from onPause and onDestroy; it stops playback and recording and hides the recording
     * indicator.
     */
    private void stopMedia() {
        if (mFunVideoView != null) {
            mFunVideoView.stopPlayback();
            mFunVideoView.stopRecordVideo();
            idRecording.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int index, int errCode) {
        toast("播放失败");
        if (-210009 == errCode || -210008 == errCode) {
            if (mFunVideoView != null) {
                mFunVideoView.setStreamType(FunStreamType.STREAM_SECONDARY);
                playRealMedia();
            }
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchOrientation();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fullscreen layout: the video area fills its parent with no top margin.
     */
    private void showAsLandscape() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mLayoutVideoWnd.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        mLayoutVideoWnd.setLayoutParams(layoutParams);
    }

    /**
     * Portrait layout: the video area is given a fixed 240 dp height below a 48 dp top margin.
     */
    private void showAsPortrait() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mLayoutVideoWnd.getLayoutParams();
        layoutParams.height = UIFactory.dip2px(this, 200 + 40);
        layoutParams.topMargin = UIFactory.dip2px(this, 48);
        mLayoutVideoWnd.setLayoutParams(layoutParams);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_guide_device_camera;
    }

    @Override
    public boolean isPressed() {
        return false;
    }


    /**
     * When the finger lifts while the screen is landscape, the control bar toggles between shown
     * and hidden. Returning false lets the video view handle the event as well.
     */
    private class OnVideoViewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (ORIENTATION_STATES == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (mVideoControlLayout.getVisibility() == View.VISIBLE) {
                        hideVideoControlBar();
                    } else {
                        showVideoControlBar();
                    }
                }
            }
            return false;
        }
    }


    /**
     * Pressing starts half-duplex talk if the device supports talk and shows a toast otherwise.
     * Releasing always stops talk and sets the shared sound flag to true. Exceptions are caught
     * and printed so they do not escape touch dispatch.
     */
    private View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (funDevice.isSupportTalk()) {
                        startTalkByHalfDuplex();
                    } else {
                        toast("当前监控不支持对讲");

                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopTalkByHalfDuplex();
                    Constants.isSound = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };


    private TextView tvBottom;


    /**
     * Press and release send the same code for each button with false and true, so each press is
     * paired with a matching release call. Returning false leaves the event to the view.
     */
    private View.OnTouchListener cameraOutInLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int id = v.getId();
                    switch (id) {

                        case R.id.id_out:

                            mFunVideoView.moves(8, false);
                            break;
                        case R.id.id_in:
                            mFunVideoView.moves(9, false);
                            break;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int id = v.getId();
                    switch (id) {
                        case R.id.id_out:
                            mFunVideoView.moves(8, true);
                            break;
                        case R.id.id_in:
                            mFunVideoView.moves(9, true);

                            break;
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

}
