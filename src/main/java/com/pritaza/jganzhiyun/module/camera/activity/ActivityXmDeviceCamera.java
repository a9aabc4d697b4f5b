/*
 * Shows live video from one camera device, looked up by the id passed in the intent, and lets the
 * user mute sound, talk to the device, take snapshots, record, switch stream quality, rotate the
 * screen and open the device's record and picture lists. initView registers the activity with
 * FunSupport. It then either logs in, or, if the device is already logged in and connected, asks
 * for the SystemInfo and ChannelSystemFunction configs. Playback starts only once the first
 * SystemInfo reply that carries channel data arrives in onDeviceGetConfigSuccess. After that,
 * onResume can restart it. The soundStatus, talkStatus and orientationStatus fields mirror what
 * the buttons show. A main-looper handler reopens sound after talking and shows the snapshot
 * preview after a delay. onPause tears down talk and playback, and onDestroy unregisters the
 * listener and clears the handler.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.app.AlertDialog;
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
import com.pritaza.jganzhiyun.module.camera.support.FunDevicePassword;
import com.pritaza.jganzhiyun.module.camera.support.FunPath;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceOptListener;
import com.pritaza.jganzhiyun.module.camera.support.config.ChannelSystemFunction;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevType;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.camera.support.model.FunStreamType;
import com.pritaza.jganzhiyun.module.camera.support.util.TalkManagers;
import com.pritaza.jganzhiyun.module.camera.support.widget.FunVideoView;
import com.pritaza.jganzhiyun.module.camera.utils.FunSDKResultinfo;
import com.pritaza.jganzhiyun.module.camera.utils.UIFactory;
import com.pritaza.jganzhiyun.module.camera.widget.DialogInputPasswd;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.util.DeviceUtils;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;

import java.io.File;

/**
 * Login and config results from FunSupport arrive through OnFunDeviceOptListener. The MediaPlayer
 * listener methods get buffering and error events from mFunVideoView, because initView sets this
 * activity as that view's prepared, error and info listener.
 */
public class ActivityXmDeviceCamera extends BaseActivity implements View.OnTouchListener, OnFunDeviceOptListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private ImageView mBtnSnapshot;//抓图
    private ImageView mBtnRecord;//录像
    private ImageView mBtnSoundOff;//打开声音
    private ImageView mBtnExamine;//检阅
    private RelativeLayout mLayoutVideoWnd;//视频区域
    private TextView mBtnStream;//视频高清流畅
    private Button mBtnScreenRatio;
    private TextView mTextVideoStat;
    private ImageView mVoiceTalk;//对讲
    private ImageView mVoiceTalks;//全屏对讲
    private LinearLayout mVideoControlLayout;//控制栏
    private LinearLayout mLayoutVideoEnd;//视频预览下方按钮
    private CheckBox btLight;//视频灯
    private RelativeLayout ivLight;//视频灯
    private RelativeLayout idRecording;//录像标志
    private RelativeLayout mBtnVoiceTalks;//视频对讲
    private RelativeLayout mBtnSnapshots;//视频截图
    private TextView tvDevName;//设备名称
    private ImageView idOut;//设备显示方向
    private ImageView idIn;//设备显示方向
    private LinearLayout right_menu;//横屏菜单
    /**
     * Filled from the password dialog, then stored by onDeviceSaveNativePws before login is
     * retried.
     */
    public String NativeLoginPsw;//密码
    private FunVideoView mFunVideoView;

    /**
     * Written only when the device reports more than one channel, so it stays 0 for single-channel
     * devices.
     */
    private int mChannelCount;
    private TextView tvBottom;
    private PopupWindow window;
    /**
     * Margins of tvDevName saved when switching to landscape and put back when switching to
     * portrait.
     */
    private int topMargin;//原先的位置
    private int leftMargin;

    private TalkManagers mTalkManager;
    /**
     * Passed to startTalkByHalfDuplex. Nothing in this class assigns them, so they keep their
     * defaults of false and 0.
     */
    private boolean mIsIPCIntercom;
    private int mIntercomChannel;

    /**
     * Message codes for mHandler: 256 plays media, 258 hides the control bar, 259 shows the
     * snapshot preview, 260 reopens sound, 261 follows.
     */
    private final int MESSAGE_PLAY_MEDIA = (256);
    private final int MESSAGE_AUTO_HIDE_CONTROL_BAR = (258);
    private final int MESSAGE_TOAST_SCREENSHOT_PREVIEW = (MESSAGE_AUTO_HIDE_CONTROL_BAR + 1);
    private final int MESSAGE_OPEN_VOICE = (MESSAGE_TOAST_SCREENSHOT_PREVIEW + 1);
    private final int MESSAGE_LIGHT_IS = (MESSAGE_OPEN_VOICE + 1);
    private final int AUTO_HIDE_CONTROL_BAR_DURATION = 5 * 1000;

    public FunDevice mFunDevice = null;
    /**
     * Stays false until the first usable SystemInfo reply, so onResume does not start playback
     * before the device is ready.
     */
    private boolean mCanToPlay = false;
    /**
     * Lets only the first SystemInfo reply that has channel data start playback; later SystemInfo
     * replies return early.
     */
    private boolean isGetSysFirst = true;
    /**
     * These fields track the UI state rather than asking the view, and the toggle branches in
     * onClick depend on them being kept in step.
     */
    private TalkStatus talkStatus = TalkStatus.STOP;
    private SoundStatus soundStatus = SoundStatus.CLOSE;
    private OrientationStatus orientationStatus = OrientationStatus.ORIENTATION_PORTRAIT;

    private UserInfo.UserBean userInfo;
    private int position;



    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.my_camera));
        setTbMenuBackground(R.mipmap.icon_set);

        // A missing extra gives id 0, and findDeviceById may then return null, which the check
        // below handles.
        int devId = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
        position = getIntent().getIntExtra("POSITION", 0);
        userInfo = (UserInfo.UserBean) getIntent().getSerializableExtra("userInfo");
        mFunDevice = FunSupport.getInstance().findDeviceById(devId);
        idOut = findViewById(R.id.id_out);
        idIn = findViewById(R.id.id_in);
        idOut.setOnTouchListener(cameraOutInLister);
        idIn.setOnTouchListener(cameraOutInLister);
        ivLight = findViewById(R.id.id_light);
        idRecording = findViewById(R.id.id_recording);

        //FEC 鱼眼设备
        mFunVideoView = findViewById(R.id.funVideoView);
        // The fisheye flag is set before setFunDevice. onDeviceOptionSuccess later reads it to
        // decide whether to show the light checkbox.
        if (null != mFunDevice && mFunDevice.devType == FunDevType.EE_DEV_LAMP_FISHEYE){ //判断是否是鱼眼设备
            mFunVideoView.setFishEye(true);
        }

        mBtnVoiceTalks = findViewById(R.id.btnVoiceTalks);
        mVoiceTalk = findViewById(R.id.iv_voice_talk);
        mVoiceTalks = findViewById(R.id.iv_voice_talks);
        mBtnVoiceTalks.setOnClickListener(this);
        mVoiceTalks.setOnClickListener(this);
        mBtnSoundOff = findViewById(R.id.bt_sound);
        mVideoControlLayout = findViewById(R.id.ll_video_menu);
        right_menu = findViewById(R.id.right_menu);
        // These video-view listeners are attached before the null check, so they are set even when
        // the activity then finishes.
        mFunVideoView.setOnTouchListener(new OnVideoViewTouchListener());
        mFunVideoView.setOnPreparedListener(this);
        mFunVideoView.setOnErrorListener(this);
        mFunVideoView.setOnInfoListener(this);
        // With no device, the activity toasts and finishes. The return keeps the rest of initView
        // from dereferencing mFunDevice.
        if (null == mFunDevice) {
            toast("获取设备信息失败");
            finish();
            return;
        }
        else mFunVideoView.setFunDevice(mFunDevice);

        mVoiceTalk.setOnTouchListener(mIntercomTouchLs);
        mBtnSoundOff.setOnClickListener(this);
        //视频预览
        mLayoutVideoWnd = findViewById(R.id.layoutPlayWnd);
        mLayoutVideoEnd = findViewById(R.id.ll_end);

        mBtnStream = findViewById(R.id.btnStream);
        mBtnRecord = (ImageView) findViewById(R.id.btnRecord);
        mBtnScreenRatio = (Button) findViewById(R.id.btnScreenRatio);
        mBtnSnapshot = (ImageView) findViewById(R.id.btnSnapshot1);
        mBtnSnapshots = (RelativeLayout) findViewById(R.id.btnSnapshots);
        mBtnExamine = (ImageView)findViewById(R.id.btnExamine1);
        btLight = (CheckBox)findViewById(R.id.bt_light);
        tvBottom = (TextView) findViewById(R.id.bottom);
        tvDevName = (TextView) findViewById(R.id.tv_devName);
        mTextVideoStat = (TextView)findViewById(R.id.text_video_start);


        ivLight.setOnClickListener(this);
        mBtnSnapshots.setOnClickListener(this);
        mBtnStream.setOnClickListener(this);
        mBtnRecord.setOnClickListener(this);
        mBtnSnapshot.setOnClickListener(this);
        mBtnExamine.setOnClickListener(this);
        mBtnScreenRatio.setOnClickListener(this);
        btLight.setOnClickListener(this);

        // Registered here and removed in onDestroy. Callbacks may concern other devices, which is
        // why onDeviceLoginSuccess compares ids.
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);
        //标题显示
        tvDevName.setText(mFunDevice.getDevName());
        // The talk manager is keyed by device serial; every callback here is empty and isPressed
        // always reports false.
        mTalkManager = new TalkManagers(mFunDevice.getDevSn(), new TalkManagers.OnTalkButtonListener() {
            @Override
            public void OnVoiceOperateResult(int nResult, int isSuccess) {

            }

            @Override
            public void OnCreateLinkResult(int nResult) {

            }

            @Override
            public boolean isPressed() {
                return false;
            }

            @Override
            public void OnCloseTalkResult(int message) {

            }

            @Override
            public void onUpdateUI() {

            }
        });
        mCanToPlay = false;
        // A device that is not logged in or not connected logs in first, and the result arrives in
        // onDeviceLoginSuccess or onDeviceLoginFailed. Otherwise the config requests go out at
        // once.
        if (!mFunDevice.hasLogin() || !mFunDevice.hasConnected()) {
            loginDevice();
        } else {
            requestSystemInfo();
            requestChannelSystemFunction(); //监听设备功能的变化，比如当前是否支持对讲
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_xm_device_camera;
    }

    @Override
    protected void onDestroy() {
        // Stops playback and recording first, then unregisters. Removing all pending messages
        // keeps a delayed sound reopen or snapshot preview from running after destroy.
        stopMedia();
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Only replays after SystemInfo has succeeded. The very first start happens in
        // onDeviceGetConfigSuccess instead.
        if (mCanToPlay)
            playRealMedia();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Ends any talk, posts MESSAGE_OPEN_VOICE with no delay through closeVoiceChannel, then
        // stops playback and any recording.
        destroyTalk();
        closeVoiceChannel(0);
        stopMedia();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchOrientation();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the orientation from the current resources rather than from newConfig, before
        // calling super.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向

            showAsLandscape();

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖向
            showAsPortrait();
        }

        super.onConfigurationChanged(newConfig);

    }

    private void showAsLandscape() {

    }

    private void showAsPortrait() {

    }

    private class OnVideoViewTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            System.out.println("TTT-->>> event = " + motionEvent.getAction());
            // Only a tap released in landscape toggles the control bar. Returning false leaves the
            // event to the view.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && orientationStatus == OrientationStatus.ORIENTATION_LANDSCAPE) {
                if (mVideoControlLayout.getVisibility() == View.VISIBLE) {
                    hideVideoControlBar();
                } else {
                    showVideoControlBar();
                }
            }
            return false;
        }
    }

    /**
     * Push-to-talk for iv_voice_talk: press starts half-duplex talk and release stops it. It
     * returns true so the view keeps receiving events through to ACTION_UP.
     */
    private View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int viewID = view.getId();
                    if (viewID == R.id.iv_voice_talk) {
                        ChannelSystemFunction config = (ChannelSystemFunction) mFunDevice.getConfig("ChannelSystemFunction");
                        boolean isSupportIPCTalk = false;
                        if (null != config && null != config.getSupportIPCTalk()) {
                            // Looks up the support flag for the current channel, so with an array
                            // of [1, 0] channel 0 supports talk and channel 1 does not. Any
                            // exception here is caught below.
                            isSupportIPCTalk = config.getSupportIPCTalk()[mFunDevice.CurrChannel] == 1;
                        }
                        // When the channel does not support IPC talk, playback sound is muted and
                        // soundStatus and the bt_sound icon are updated to match.
                        if (!isSupportIPCTalk) {
                            //close voice
                            mFunVideoView.setMediaSound(false);
                            mBtnSoundOff.setImageResource(R.mipmap.aud_silent);
                            soundStatus = SoundStatus.CLOSE;
                        }
                        startTalkByHalfDuplex();
                        mVoiceTalk.setBackgroundResource(R.mipmap.talk_pressed);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int viewID = view.getId();
                    if (viewID == R.id.iv_voice_talk) {
                        // Release order: stop the talk thread and send the stop command, schedule
                        // sound to reopen after 500 ms, restore the icon, then end half-duplex
                        // talk.
                        destroyTalk();
                        //open voice then
                        mHandler.sendEmptyMessageDelayed(MESSAGE_OPEN_VOICE, 500);
                        mVoiceTalk.setBackgroundResource(R.mipmap.talk_video_scr);
                        stopTalkByHalfDuplex();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };


    private void startTalkByHalfDuplex() {
        // Returns silently if the manager, handler or view is null, for example after onDestroy
        // has set mHandler to null.
        if (null == mTalkManager || null == mHandler || null == mFunVideoView) return;
        mTalkManager.startTalkByHalfDuplex(mIsIPCIntercom, mIntercomChannel);

        Log.i("startTalkByHalfDuplex",mIsIPCIntercom+"-----"+mIntercomChannel);
    }

    private void stopTalkByHalfDuplex() {
        if (null == mTalkManager || null == mHandler || null == mFunVideoView) return;
        mTalkManager.stopTalkByHalfDuplex();
    }

    /**
     * The password is always stored through FunDevicePassword. Only when the save-native-password
     * setting is on is it also set as the SDK's local password for user "admin" and saved in
     * SPUtil under the device serial.
     */
    public void onDeviceSaveNativePws() {
        FunDevicePassword.getInstance().saveDevicePassword(mFunDevice.getDevSn(), NativeLoginPsw);
        if (FunSupport.getInstance().getSaveNativePassword()) {
            FunSDK.DevSetLocalPwd(mFunDevice.getDevSn(), "admin", NativeLoginPsw);
            SPUtil.setString(mFunDevice.getDevSn(), NativeLoginPsw);
        }
    }

    //登录
    private void loginDevice() {
        // The wait dialog is closed by onDeviceLoginFailed or by a SystemInfo reply that has
        // channel data.
        showWaitDialog();
        FunSupport.getInstance().requestDeviceLogin(mFunDevice);
    }

    private void requestPTZPreset() {
        // The reply comes back to onDeviceGetConfigSuccess or onDeviceGetConfigFailed under the
        // name "Uart.PTZPreset".
        FunSupport.getInstance().requestDeviceConfig(mFunDevice, "Uart.PTZPreset", 0);
    }

    //获取设备版本
    private void requestSystemInfo() {
        showWaitDialog();
        // Each call shows the wait dialog again. It is hidden only when a SystemInfo reply with
        // channel data arrives.
        FunSupport.getInstance().requestDeviceConfig(mFunDevice, "SystemInfo");
    }

    //获取当前通道支持哪些功能
    private void requestChannelSystemFunction() {
        // The talk handlers later read a config of this name through mFunDevice.getConfig. If none
        // is found, they treat talk as unsupported.
        ChannelSystemFunction function = new ChannelSystemFunction();
        FunSupport.getInstance().requestDeviceCmdGeneral(mFunDevice, function);
    }

    private void playRealMedia() {

        mTextVideoStat.setText(R.string.media_player_opening);
        mTextVideoStat.setVisibility(View.VISIBLE);
        // A remote device is addressed by its serial; otherwise the Wi-Fi gateway IP is used. Both
        // use CurrChannel.
        if (mFunDevice.isRemote) {
            mFunVideoView.setRealDevice(mFunDevice.getDevSn(), mFunDevice.CurrChannel);
        } else {
            String deviceIP = FunSupport.getInstance().getDeviceWifiManager().getGatewayIp();
            mFunVideoView.setRealDevice(deviceIP, mFunDevice.CurrChannel);
            MyLog.i(TAG, "deviceIp " + deviceIP + " " + "channel " + mFunDevice.CurrChannel);
        }
        // Playback always starts with sound on. The stream button label follows the current type:
        // secondary shows standard definition, anything else shows high definition.
        mFunVideoView.setMediaSound(true);
        soundStatus = SoundStatus.OPEN;
        if (FunStreamType.STREAM_SECONDARY == mFunVideoView.getStreamType())
            mBtnStream.setText(R.string.str_standard_definition);
        else
            mBtnStream.setText(R.string.str_high_definition);


    }

    private void hideVideoControlBar() {
        if (mVideoControlLayout.getVisibility() != View.GONE) {
            // Slides the bar down 42 dp over 200 ms, then hides it together with the toolbar. The
            // visibility guard makes repeated calls do nothing.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, UIFactory.dip2px(this, 42));
            animation.setDuration(200);
            mVideoControlLayout.startAnimation(animation);
            mVideoControlLayout.setVisibility(View.GONE);
            setTbVisible(false);
        }
    }

    private void showVideoControlBar() {
        if (mVideoControlLayout.getVisibility() != View.VISIBLE) {
            // Reverse of hideVideoControlBar: slides up from 42 dp and shows the toolbar again,
            // guarded the same way.
            TranslateAnimation animation = new TranslateAnimation(0, 0, UIFactory.dip2px(this, 42), 0);
            animation.setDuration(200);
            mVideoControlLayout.startAnimation(animation);
            mVideoControlLayout.setVisibility(View.VISIBLE);
            setTbVisible(true);
        }
    }

    private void stopMedia() {
        if (null != mFunVideoView) {
            // Also ends any recording, so the recording marker is hidden with it.
            mFunVideoView.stopPlayback();
            mFunVideoView.stopRecordVideo();
            idRecording.setVisibility(View.INVISIBLE);
        }
    }

    private void pauseMedia() {
        if (null != mFunVideoView)
            mFunVideoView.pause();
    }

    private void resumeMedia() {
        if (null != mFunVideoView)
            mFunVideoView.resume();
    }

    private void switchMediaStream() {
        if (null == mFunVideoView) return;
        if (FunStreamType.STREAM_MAIN == mFunVideoView.getStreamType())
            mFunVideoView.setStreamType(FunStreamType.STREAM_SECONDARY);
        else
            mFunVideoView.setStreamType(FunStreamType.STREAM_MAIN);
        // After flipping between main and secondary, playback is stopped and restarted so the new
        // type is used and the button label is refreshed.
        mFunVideoView.stopPlayback();
        playRealMedia();
    }

    private void destroyTalk() {
        if (null != mTalkManager) {
            // Stops the local talk thread before telling the device to stop talking.
            mTalkManager.stopTalkThread();
            mTalkManager.sendStopTalkCommand();
        }
    }

    private void openVoiceChannel() {
        mFunVideoView.setMediaSound(false);
        mBtnSoundOff.setImageResource(R.mipmap.aud_silent);
        soundStatus = SoundStatus.CLOSE;
    }

    /**
     * Ends talk and posts MESSAGE_OPEN_VOICE after delay ms, which turns sound back on; onPause
     * passes 0.
     */
    private void closeVoiceChannel(int delay) {
        destroyTalk();
        mHandler.sendEmptyMessageDelayed(MESSAGE_OPEN_VOICE, delay);
    }



    /**
     * Bound to the main looper, so every case may touch views directly.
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
                case MESSAGE_OPEN_VOICE: {
                    // Turns sound back on after talk ends and keeps the icon and soundStatus in
                    // step.
                    mFunVideoView.setMediaSound(true);
                    mBtnSoundOff.setImageResource(R.mipmap.icon_sound);
                    soundStatus = SoundStatus.OPEN;
                }
                break;
                case MESSAGE_TOAST_SCREENSHOT_PREVIEW:
                    // The path placed in obj by tryToCapture.
                    String filePath = (String) msg.obj;
                    toastScreenShotPreview(filePath);
                    break;
            }
        }
    };

    private void switchOrientation() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDevName.getLayoutParams();
        // Decides from the requested orientation, not the current one. Any request other than
        // landscape or sensor landscape switches to sensor landscape, saves the name's margins,
        // hides the control and bottom bars and shows the right menu.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            topMargin = params.topMargin;
            leftMargin = params.leftMargin;
            // Both margins become the status bar height, so the name is pushed clear of the status
            // bar in landscape.
            params.leftMargin = params.topMargin = DeviceUtils.getStatusBarHeight(this);
            hideVideoControlBar();
            mLayoutVideoEnd.setVisibility(View.GONE);
            orientationStatus = OrientationStatus.ORIENTATION_LANDSCAPE;
            right_menu.setVisibility(View.VISIBLE);
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            showVideoControlBar();
            mLayoutVideoEnd.setVisibility(View.VISIBLE);
            right_menu.setVisibility(View.GONE);
            orientationStatus = OrientationStatus.ORIENTATION_PORTRAIT;
        }
        // The params object was changed in place; setting it again applies the new margins.
        tvDevName.setLayoutParams(params);
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        // The settings screen gets the same device id, list position and user as this screen
        // received.
        Intent intent = new Intent(this, XmSetingActivity.class);
        intent.putExtra("FUN_DEVICE_ID", mFunDevice.getId());
        intent.putExtra("POSITION", position);
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
    }

    //视频方向控制
    private View.OnTouchListener cameraOutInLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Press sends moves with false and release with true, using 9 for id_in and 8
                    // for id_out. Returning false does not consume the touch.
                    if (v.getId() == R.id.id_in) {
                        mFunVideoView.moves(9, false);
                    } else if (v.getId() == R.id.id_out) {
                        mFunVideoView.moves(8, false);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (v.getId() == R.id.id_in) {
                        mFunVideoView.moves(9, true);
                    } else if (v.getId() == R.id.id_out) {
                        mFunVideoView.moves(8, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_light:
            case R.id.id_light:
                // Both light controls do the same thing: they toggle the lamp through
                // FunSDKResultinfo.
                FunSDKResultinfo.getInstance().toggleLamp(mFunDevice);
                break;
            case R.id.bt_sound:
                // Flips sound based on soundStatus and updates the icon to match.
                if (soundStatus == SoundStatus.OPEN) {
                    mFunVideoView.setMediaSound(false);
                    mBtnSoundOff.setImageResource(R.mipmap.aud_silent);
                    soundStatus = SoundStatus.CLOSE;
                } else {
                    mFunVideoView.setMediaSound(true);
                    mBtnSoundOff.setImageResource(R.mipmap.icon_sound);
                    soundStatus = SoundStatus.OPEN;
                }
                break;
            case R.id.btnVoiceTalks: // 开启／关闭对讲
            case R.id.iv_voice_talks:
                // A click toggle rather than push-to-talk: talk stays open until clicked again,
                // and the button background shows which state it is in.
                if (talkStatus == TalkStatus.STOP) {
                    mBtnVoiceTalks.setBackgroundResource(R.drawable.point_bg_pressed);
                    ChannelSystemFunction config = (ChannelSystemFunction) mFunDevice.getConfig("ChannelSystemFunction");
                    boolean isSupportIPCTalk = false;
                    if (null != config && null != config.getSupportIPCTalk()) {
                        //判断是否支持设备声音对讲
                        isSupportIPCTalk = config.getSupportIPCTalk()[mFunDevice.CurrChannel] == 1;
                    }
                    if (!isSupportIPCTalk) {
                        //close voice
                        mFunVideoView.setMediaSound(false);
                        mBtnSoundOff.setImageResource(R.mipmap.aud_silent);
                        soundStatus = SoundStatus.CLOSE;
                    }
                    startTalkByHalfDuplex();
                    talkStatus = TalkStatus.START;
                } else {
                    mBtnVoiceTalks.setBackgroundResource(R.drawable.point_bg_normal);
                    destroyTalk();
                    // Same stop sequence as releasing push-to-talk, including reopening sound
                    // after 500 ms.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_OPEN_VOICE, 500);
                    stopTalkByHalfDuplex();
                    talkStatus = TalkStatus.STOP;
                }
                break;
            case R.id.btnStream:  // 切换高清／流畅
                switchMediaStream();
                break;
            case R.id.btnSnapshots:   // 拍照
            case R.id.btnSnapshot1:
                tryToCapture();
                break;
            case R.id.btnRecord:   //录像
                tryToRecord();
                break;
            // The toolbar back button goes through onBackPressed, so landscape first returns to
            // portrait.
            case R.id.toolbar_back_all:
                onBackPressed();
                break;
            case R.id.btnScreenRatio:
                switchOrientation();
                break;
            case R.id.btnExamine1:
                createPopupWindow();
                break;
            default:
                break;
        }
    }

    //与设备视频有关的操作
    private enum SoundStatus {
        OPEN(0, "打开"),
        CLOSE(1, "关闭");

        SoundStatus(int value, String describe) {
        }
    }

    private enum OrientationStatus {
        ORIENTATION_LANDSCAPE(0, "横屏"),
        ORIENTATION_PORTRAIT(1, "竖屏");

        OrientationStatus(int value, String describe) {
        }
    }

    private enum TalkStatus {
        START(0, "开始"),
        STOP(1, "停止");

        TalkStatus(int value, String describe) {
        }
    }

    private void tryToRecord() {
        // Recording needs playback to be running and not paused.
        if (!mFunVideoView.isPlaying() || mFunVideoView.isPaused()) {
            toast(getString(R.string.media_record_failure_need_playing));
            return;
        }
        // 调用录像功能
        if (mFunVideoView.bRecord) {
            mFunVideoView.stopRecordVideo();
            idRecording.setVisibility(View.INVISIBLE);
            toastRecordSucess(mFunVideoView.getFilePath());
        } else {
            mFunVideoView.startRecordVideo(null);
            idRecording.setVisibility(View.VISIBLE);
            toast(getString(R.string.media_record_start));
        }
    }

    private void toastRecordSucess(final String path) {
        Log.i(TAG, "path=" + path);
        new AlertDialog.Builder(this)
                .setTitle(R.string.device_sport_camera_record_success)
                .setMessage(getString(R.string.media_record_stop) + path)
                .setPositiveButton(R.string.device_sport_camera_record_success_open, (dialogInterface, i) -> {
                    Uri uri;
                    // From Android N on, a content URI from the FileProvider with authority
                    // package name plus ".provider" is used; older versions use a file URI. Read
                    // and write grants go with the view intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(BaseApplication.mContext, getPackageName() + ".provider", new File(path));
                    } else {
                        uri = Uri.fromFile(new File(path));
                    }
                    Log.i(TAG, "Uri=" + uri.getPath());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setDataAndType(uri, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.device_sport_camera_record_success_cancel, (dialogInterface, i) -> {
                })
                .show();
    }

    private void tryToCapture() {
        // Capture only while playing. An empty or null path from captureImage means no preview is
        // shown.
        if (!mFunVideoView.isPlaying()) {
            toast(getString(R.string.media_capture_failure_need_playing));
            return;
        }
        String filePath = mFunVideoView.captureImage(null);
        if (!TextUtils.isEmpty(filePath)) {
            Message message = Message.obtain();
            message.what = MESSAGE_TOAST_SCREENSHOT_PREVIEW;
            message.obj = filePath;
            // The preview dialog is posted through mHandler to run 200 ms later.
            mHandler.sendMessageDelayed(message, 200);
        }
    }

    private void toastScreenShotPreview(String filePath) {
        Log.i(TAG, "path=" + filePath);
        View view = getLayoutInflater().inflate(R.layout.screenshot_preview, null, false);
        ImageView iv_screenshot_preview = view.findViewById(R.id.iv_screenshot_preview);
        // Decodes the whole captured file into a bitmap for the dialog.
        iv_screenshot_preview.setImageBitmap(BitmapFactory.decodeFile(filePath));
        new AlertDialog.Builder(this)
                .setTitle(R.string.device_socket_capture_preview)
                .setView(view)
                .setPositiveButton(R.string.device_socket_capture_save, (dialogInterface, i) -> {
                    File from = new File(filePath);
                    File to = new File(FunPath.PATH_PHOTO + File.separator + from.getName());
                    MyLog.i(TAG, "ScreenShot imgPath" + to);
                    toast(getString(R.string.device_socket_capture_save_success));
                })
                .setNegativeButton(R.string.device_socket_capture_delete, (dialogInterface, i) -> {
                    // Delete removes the captured file at its original path.
                    FunPath.deleteFile(filePath);
                    toast(getString(R.string.device_socket_capture_delete_success));
                })
                .show();
    }


    private void tryToCaptures() {
        if (!mFunVideoView.isPlaying()) {
            return;
        }
        mFunVideoView.captureImages(null);
    }

    //xmpopupwindow
    private void createPopupWindow() {
        // 加载popupWindow的布局文件
        View modifyContentView = getLayoutInflater().inflate(R.layout.examine_popupwindow, null);
        // Full width and content height. measure(0, 0) measures unspecified so the content size is
        // known before the popup is shown.
        window = new PopupWindow(modifyContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modifyContentView.measure(0, 0);
        int popupWindow_width = modifyContentView.getMeasuredWidth();
        int popupWindow_height = modifyContentView.getMeasuredHeight();

        int[] location = new int[2];
        //动画
        window.setAnimationStyle(R.style.popup_window_anim);
        //设置背景颜色
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        // 设置window里的其他控件可用
        window.setFocusable(true);
        // 设置点击window外边window消失
        window.setOutsideTouchable(true);
        window.update();
        tvBottom.getLocationOnScreen(location);
        // Centers the popup over tvBottom with its bottom edge at tvBottom's top. For example,
        // tvBottom at x 100 with width 200 and a measured popup width of 600 gives x = 100 + 100 -
        // 300 = -100; a top of 1500 with a popup height of 300 gives y = 1200.
        window.showAtLocation(tvBottom, Gravity.NO_GRAVITY, (location[0] + tvBottom.getWidth() / 2) - popupWindow_width / 2, location[1] - popupWindow_height);
        // Button listeners are attached after showing. window is kept in the field so the cancel
        // button can dismiss it.
        initPopupWindowViews(modifyContentView);

    }

    private void initPopupWindowViews(View modifyContentView) {
        Button videoButton = modifyContentView.findViewById(R.id.bt_video);
        Button photoButton = modifyContentView.findViewById(R.id.bt_photo_album);
        Button cancleButton = modifyContentView.findViewById(R.id.popup_cancle);

        videoButton.setOnClickListener(xmpopupListerer);
        photoButton.setOnClickListener(xmpopupListerer);
        cancleButton.setOnClickListener(xmpopupListerer);
    }

    private View.OnClickListener xmpopupListerer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The video and photo buttons open their lists without dismissing the popup; only
            // cancel dismisses it.
            switch (v.getId()){
                case R.id.bt_video://视频录像
                    startRecordList();
                    break;
                case R.id.bt_photo_album://视频截图
                    startPictureList();
                    break;
                case R.id.popup_cancle://取消
                    window.dismiss();
                    break;
            }
        }
    };

    private void startRecordList(){
        Intent intent = new Intent();
        intent.putExtra("FUN_DEVICE_ID", mFunDevice.getId());
        // The file types are passed as one semicolon-separated string.
        intent.putExtra("FILE_TYPE", "h264;mp4");
        intent.setClass(this, ActivityGuideDeviceRecordList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private void startPictureList(){
        Intent intent = new Intent();
        intent.putExtra("FUN_DEVICE_ID", mFunDevice.getId());
        intent.putExtra("FILE_TYPE", "jpg");
        // For a sport camera no class is set, so getComponent is null and the method returns
        // without starting anything.
        if (mFunDevice.devType != FunDevType.EE_DEV_SPORTCAMERA) {
            intent.setClass(this, ActivityGuideDevicePictureList.class);
        }
        if (null == intent.getComponent()) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showInputPasswordDialog() {
        DialogInputPasswd inputPasswd = new DialogInputPasswd(this,
                getResources().getString(R.string.device_login_input_password), "",
                R.string.common_confirm, R.string.common_cancel) {
            @Override
            public boolean confirm(String password) {
                // Confirm stores the password, saves it, then retries login. Cancelling the dialog
                // finishes the activity.
                if (null != mFunDevice) {
                    NativeLoginPsw = password;
                    onDeviceSaveNativePws();
                    loginDevice();
                }
                return super.confirm(password);
            }

            @Override
            public void cancel() {
                super.cancel();
                finish();
            }
        };
        inputPasswd.show();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start shows the status text and buffering end hides it. Returning true marks
        // the info as handled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mTextVideoStat.setText(R.string.media_player_buffering);
            mTextVideoStat.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mTextVideoStat.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Every error toasts. For either of the two listed extra codes, the secondary stream is
        // chosen and playback restarts.
        toast("播放失败");
        if (-210009 == extra || -210008 == extra) {
            //码流切换到流畅
            if (null != mFunVideoView) {
                mFunVideoView.setStreamType(FunStreamType.STREAM_SECONDARY);
                playRealMedia();
            }
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onDeviceLoginSuccess(FunDevice device) {
        System.out.println("TAG---->>>> 登录成功");
        // The callback may be for another registered device, so only a matching id moves on to the
        // config requests.
        if (null != mFunDevice && null != device
                && mFunDevice.getId() == device.getId()) {
            requestSystemInfo();
            requestChannelSystemFunction();
        }
    }

    @Override
    public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {
        hideWaitDialog();
        // Only EE_DVR_PASSWORD_NOT_VALID asks for a password; any other failure just closes the
        // wait dialog.
        if (errCode == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID) {
            showInputPasswordDialog();
        }
    }

    @Override
    public void onDeviceChangeInfoSuccess(FunDevice device) {
    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice device, Integer integer) {
        Log.i(TAG, "ActivityGuideDeviceCamera/onDeviceChangeInfoFailed/errCode=" + integer);
    }


    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] h264_dvr_file_datas) {
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice) {
    }

    @Override
    public void onDeviceGetConfigSuccess(FunDevice device, String configName, int userData) {
        // A SystemInfo reply without channel data asks for channel names and repeats both
        // requests, keeping the wait dialog up and playback on hold.
        if ("SystemInfo".equals(configName)) {
            if (!isGetSysFirst) return;
            if (device.channel == null) {
                FunSupport.getInstance().requestGetDevChnName(device);
                requestSystemInfo();
                requestChannelSystemFunction();
                return;
            }

            int nChnCount = device.channel.nChnCount;
            // Updated only for multi-channel devices.
            if (nChnCount > 1) {
                mChannelCount = nChnCount;
            }

            hideWaitDialog();

            // From here onResume may replay, and later SystemInfo replies are ignored.
            mCanToPlay = true;
            isGetSysFirst = false;

            MyLog.i(TAG, "类型 -----" + getType(device.getNetConnectType()));
            playRealMedia();
            // PTZ presets are requested only for devices that report PTZ support.
            if (mFunDevice.isSupportPTZ()) {
                requestPTZPreset();
            }
        } else if ("Uart.PTZPreset".equals(configName)) {
        } else if ("OPPTZControl".equals(configName)) {
            toast(getString(R.string.user_set_preset_succeed));
        } else if ("ChannelSystemFunction".equals(configName)) {
        }

    }

    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
        // A failure with this code for any config marks the cached "Uart.PTZPreset" config as
        // invalid on that device.
        if (errCode == -11406) {
            funDevice.invalidConfig("Uart.PTZPreset");
        }
    }

    @Override
    public void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {
    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer errCode) {
        if ("OPPTZControl".equals(configName)) {
            toast(getString(R.string.user_set_preset_fail));
        }
    }

    @Override
    public void onDeviceOptionSuccess(FunDevice device, String option) {
        // Every successful option shows the light checkbox for fisheye views and hides it
        // otherwise.
        if (mFunVideoView.getFishEye()) //根据接口判断是否需要显示灯光
            btLight.setVisibility(View.VISIBLE);
        else
            btLight.setVisibility(View.GONE);


    }

    @Override
    public void onDeviceOptionFailed(FunDevice funDevice, String s, Integer errCode) {
        Log.i(TAG, "ActivityGuideDeviceCamera/onDeviceOptionFailed/errCode=" + errCode);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    // 连接方式名称
    private String getType(int type) {
        // Maps 0 to P2P, 1 to Forward, 2 to IP and 5 to RPS; any other value gives an empty
        // string. The result is only logged.
        String name = "";
        switch (type) {
            case 0:
                name = "P2P";
                break;
            case 5:
                name = "RPS";
                break;
            case 1:
                name = "Forward";
                break;
            case 2:
                name = "IP";
                break;
        }
        return name;
    }
}
