/*
 * Plays live video from one device through the babelstar player and adds two-way talk and
 * listen-only monitoring. initView takes the device and server address from the intent, wires the
 * video view to a RealPlay whose callbacks post messages to mHandler, and initializes NetClient;
 * initData then sets the directory server and starts playback. Talk and monitoring are exclusive:
 * starting either stops the other, and each session object is released and nulled when stopped.
 * onDestroy stops playback, talk and monitoring before calling UnInitialize, then drops pending
 * handler messages.
 */
package com.pritaza.jganzhiyun.module.video.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.babelstar.gviewer.NetClient;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.video.entity.VideoListBean;
import com.pritaza.jganzhiyun.util.MyLog;

import net.babelstar.common.play.Monitor;
import net.babelstar.common.play.RealPlay;
import net.babelstar.common.play.Talkback;
import net.babelstar.common.play.VideoView;

public class VideoPlayActivity extends BaseActivity {


    private ImageView ivVideoPlay;
    private RealPlay mRealPlay;
    private Monitor mMonitor;
    private Talkback mTalkBack;
    /**
     * Holds the device's IMEI code, used as the device id for playback, talk and monitoring.
     */
    private String mDevId;//设备id
    private VideoView idVideoView;
    private AppCompatImageView rbTalk;
    private CheckBox rbBackPlay;
    private CheckBox rbMonitor;
    private VideoListBean.DataBean.DevicesBean mDeviceData;
    private String mServerIP;//服务器ip

    /**
     * Message codes for mHandler: 0 when playback has begun, 1 when the video view is tapped.
     */
    private final int mStartVideoPlay = 0, mOnClickVideoPlay = 1;
    /**
     * Guards onStartAV and onStopAV so repeated calls of either act only once until the other one
     * runs.
     */
    private boolean mIsStartAV = false;

    public enum TalkStatus{START,STOP}
    /**
     * Becomes START only after startTalkback succeeds; set back to STOP by onTalkStop or by the
     * talk listener's onStop.
     */
    TalkStatus talkStatus=TalkStatus.STOP;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("实时视频");
        mDeviceData= (VideoListBean.DataBean.DevicesBean) getIntent().getSerializableExtra("data");
        // The "data" extra must hold the device; its IMEI becomes mDevId.
        mDevId=mDeviceData.getImei_code();
        mServerIP=getIntent().getStringExtra("server_ip");
        ivVideoPlay=findViewById(R.id.iv_video_play);
        idVideoView = findViewById(R.id.id_video_view);
        rbMonitor= findViewById(R.id.rb_monitor);
        rbTalk= findViewById(R.id.rb_talk);
        rbBackPlay= findViewById(R.id.rb_video_play);
        rbBackPlay.setOnClickListener(this);
        rbTalk.setOnClickListener(this);
        rbMonitor.setOnClickListener(this);
        ivVideoPlay.setOnClickListener(this);

        mRealPlay = new RealPlay(this);
        mRealPlay.setVideoView(idVideoView);
        // Player callbacks only log or post messages; the view changes for them are made in
        // mHandler on the main looper.
        mRealPlay.setPlayerListener(new RealPlay.PlayListener() {
            @Override
            public void onBeginPlay() {
                MyLog.d(TAG,"onBeginPlay");
                mHandler.sendEmptyMessage(mStartVideoPlay);
            }
            @Override
            public void onPtzCtrl(VideoView view, int op) {
                MyLog.d(TAG,"onPtzCtrl"+op);
            }
            @Override
            public void onClick(VideoView view, int count) {
                MyLog.d(TAG,"onClick"+count);
                mHandler.sendEmptyMessage(mOnClickVideoPlay);
            }
            @Override
            public void onDbClick(VideoView view, int count) {
                MyLog.d(TAG,"onDbClick"+count);
            }

            @Override
            public void onMoveLeft(VideoView view, int count) {
                MyLog.d(TAG,"onMoveLeft");
            }

            @Override
            public void onMoveRight(VideoView view, int count) {
                MyLog.d(TAG,"onMoveRight");
            }
        });

        NetClient.Initialize("/mnt/sdcard/");

    }

    @Override
    public void initData() {

        // With an empty server address or device id a toast is shown and playback is not started.
        if (!updateServer()){
            return;
        }

        onStartAV();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_video_play:
                // The overlay is switched back to the play icon before stopping; the pause icon is
                // set only by the tap handling in mHandler.
                if (mIsStartAV){
                    //暂停
                    ivVideoPlay.setImageResource(R.mipmap.playback_play_normal);
                    onStopAV();
                }else {
                    onStartAV();
                }
                break;
            case R.id.rb_video_play:
                // The checkbox has already toggled when the click is delivered, so a checked box
                // stops playback and an unchecked one restarts it.
                if (rbBackPlay.isChecked()){
                    onStopAV();
                }else{
                    onStartAV();
                }
                break;

            case R.id.rb_talk:
                // Starting talk first unchecks monitoring and stops its session, so the two never
                // run together.
                if (talkStatus==TalkStatus.STOP){
                    rbMonitor.setChecked(false);
                    onMonitorStop();
                    rbTalk.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.talk_pressed));
                    onTalkStart();
                }else {
                    rbTalk.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.talk_scr));
                    onTalkStop();
                }
                break;

            case R.id.rb_monitor:
                // Starting monitoring first resets the talk icon and stops any talk session.
                if (rbMonitor.isChecked()){
                    rbTalk.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.talk_scr));
                    onTalkStop();
                    onMonitorStart();
                }else {
                    onMonitorStop();
                }
               break;
        }
    }

        //设置目录服务器地址
        protected boolean updateServer() {
        if (TextUtils.isEmpty(mServerIP) || TextUtils.isEmpty(mDevId)) {
            toast("server or devid no is empty");
            return false;
        }

        // Both directory server addresses are given the same IP, with port 6605.
        NetClient.SetDirSvr(mServerIP, mServerIP, 6605, 0);
        return true;
    }

    protected void onStartAV() {
        if (!mIsStartAV) {
            showWaitDialog();
            // The device id is used for both id arguments, on channel 0 named "CH1"; the wait
            // dialog shown above is closed when onBeginPlay posts mStartVideoPlay.
            mRealPlay.setViewInfo(mDevId, mDevId, 0, "CH1");
            mRealPlay.setVideoBmpExtend(false);
            mRealPlay.playSound();
            mRealPlay.StartAV(false, true);
            // Set as soon as StartAV is called, not when video actually begins.
            mIsStartAV = true;
            toast("开始播放");
        }
    }

    protected void onStopAV() {
        if (mIsStartAV) {
            mRealPlay.stopSound();
            mRealPlay.StopAV();
            mIsStartAV = false;
            toast("停止播放");
        }
    }

    protected void onTalkStart() {

        // Only one Talkback at a time. A session left over from a failed or remotely stopped
        // talkback is released here before a new one is opened.
        if(mTalkBack!=null){
            mTalkBack.stopSound();
            mTalkBack.stopTalkback();
            mTalkBack = null;
        }
        if(mTalkBack==null){

            if (!updateServer()){
                return;
            }
            mTalkBack= new Talkback();
            boolean startTalkSuccess=mTalkBack.startTalkback(mDevId, 0);
            // On failure talkStatus stays STOP but mTalkBack is kept, so the next tap goes through
            // the start path again and the block above releases it.
            if(startTalkSuccess) {
                talkStatus=TalkStatus.START;
                toast("开始对讲");
                MyLog.d(TAG,"对讲成功："+true);
            }else{
                toast("对讲失败");
                MyLog.d(TAG,"对讲失败："+false);
            }
            mTalkBack.setTalkListener(new Talkback.TalkListener() {
                @Override
                public void onStop() {
                    // This resets talkStatus but keeps mTalkBack, so the next tap goes through the
                    // start branch, which releases the old session first.
                    talkStatus=TalkStatus.STOP;
                    MyLog.d(TAG,"对讲失败：" + " Talkback.TalkListener ");
                    toast( "停止对讲" );
                }
            });
        }
    }

    protected void onTalkStop() {
        if(mTalkBack!=null){
            mTalkBack.stopSound();
            mTalkBack.stopTalkback();
            mTalkBack = null;
            talkStatus=TalkStatus.STOP;
            toast("停止对讲" );
        }
    }

    protected void onMonitorStart() {

        // A monitor that is already open is left as it is; only onMonitorStop releases it.
        if(mMonitor==null){

            if (!updateServer()){
                return;
            }
            mMonitor= new Monitor();
            mMonitor.initSound();
            // mMonitor is kept even when starting fails, so another attempt needs the box
            // unchecked first, which runs onMonitorStop.
            boolean startMonitorSuccess = mMonitor.startMonitor(mDevId, 0);
            if(startMonitorSuccess) {
                toast("开始监听");
                MyLog.d(TAG,"监听成功："+true);
            }else{
                toast("监听失败");
                MyLog.d(TAG,"监听失败："+false);
            }
            mMonitor.setMonitorListener(new Monitor.MonitorListener() {
                @Override
                public void onStop() {
                    toast("停止监听");
                }
            });
        }

    }

    protected void onMonitorStop() {

        if(mMonitor!=null){

            mMonitor.stopSound();
            mMonitor.stopMonitor();
            mMonitor = null;
            toast("停止监听");
        }

    }

    @Override
    protected void onDestroy() {
        // Sessions are stopped before NetClient.UnInitialize; afterwards queued handler messages
        // are removed so none touches the views after destroy.
        onStopAV();
        onTalkStop();
        onMonitorStop();
        NetClient.UnInitialize();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case mStartVideoPlay:
                    // Playback has begun: close the wait dialog opened by onStartAV and hide the
                    // play overlay.
                    hideWaitDialog();
                    ivVideoPlay.setVisibility(View.GONE);
                    break;
                case mOnClickVideoPlay:
                    // While the play overlay is hidden it shows it with the pause icon. Otherwise
                    // it hides the overlay.
                    if(View.GONE == ivVideoPlay.getVisibility()){
                        ivVideoPlay.setImageResource(R.mipmap.playback_pause);
                        ivVideoPlay.setVisibility(View.VISIBLE);
                    }else {
                        ivVideoPlay.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };

}
