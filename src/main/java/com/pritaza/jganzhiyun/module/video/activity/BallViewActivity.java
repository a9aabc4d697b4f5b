/*
 * Plays the media at the "path" extra with WlMedia, using software decoding and both audio and
 * video. Start-up follows callbacks: the surface's initSuccess sets the source and calls prepared,
 * and onPrepared calls start. A back press while playing sets exit and stops playback, and
 * onComplete then finishes the screen only when exit is true. onDestroy stops the player if it
 * exists.
 */
package com.pritaza.jganzhiyun.module.video.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.ywl5320.wlmedia.WlMedia;
import com.ywl5320.wlmedia.enums.WlCodecType;
import com.ywl5320.wlmedia.enums.WlPlayModel;
import com.ywl5320.wlmedia.listener.WlOnCompleteListener;
import com.ywl5320.wlmedia.listener.WlOnErrorListener;
import com.ywl5320.wlmedia.listener.WlOnLoadListener;
import com.ywl5320.wlmedia.listener.WlOnPreparedListener;
import com.ywl5320.wlmedia.listener.WlOnTakePictureListener;
import com.ywl5320.wlmedia.listener.WlOnTimeInfoListener;
import com.ywl5320.wlmedia.listener.WlOnVideoViewListener;
import com.ywl5320.wlmedia.log.WlLog;
import com.ywl5320.wlmedia.surface.WlSurfaceView;

public class BallViewActivity extends BaseActivity{
    private WlMedia wlMedia;
    /**
     * Set only by onBackPressed, so reaching the end of the media without a back press keeps the
     * screen open.
     */
    private boolean exit = false;
    private ImageView idBallPlay;
    private WlSurfaceView wlSurfaceView;

    @Override
    protected int getLayout() {
        return R.layout.activity_ball_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        idBallPlay = findViewById(R.id.id_ball_play);
        wlSurfaceView = findViewById(R.id.id_surface_view);
        Intent intent = getIntent();
        // The starting intent must carry extras with a "path" string.
        Bundle bundle = intent.getExtras();

        // ---------------1.获取视频路径---------------
        final String path = bundle.getString("path");

        // 1.初始化WlMedia
        wlMedia = new WlMedia();

        // 5设置播放模式
        wlMedia.setPlayModel(WlPlayModel.PLAYMODEL_AUDIO_VIDEO);

        // 6设置视频解码模式
        wlMedia.setCodecType(WlCodecType.CODEC_SOFT);

        // The player is bound to the surface first, because the source is set only after the
        // surface reports initSuccess.
        wlSurfaceView.setWlMedia(wlMedia);

        // 7设置音量为100
        wlMedia.setVolume(100);

        idBallPlay.setOnClickListener(this);
        // Playback begins only after preparation completes.
        wlMedia.setOnPreparedListener(new WlOnPreparedListener() {

            @Override
            public void onPrepared() {
                // 准备完成，让底层开始播放视频
                wlMedia.start();
            }
        });

        wlMedia.setOnTimeInfoListener(new WlOnTimeInfoListener() {

            @Override
            public void onTimeInfo(double currentSec) {
                WlLog.d("time is :" + currentSec);
            }
        });

        wlMedia.setOnCompleteListener(new WlOnCompleteListener() {

            @Override
            public void onComplete() {
                WlLog.d("onComplete");
                // When the back press set exit, completion closes the screen.
                if (exit) {
                    finish();
                }
            }
        });

        wlMedia.setOnTakePictureListener(new WlOnTakePictureListener() {

            @Override
            public void takePicture(final Bitmap bitmap) {
            }
        });

        wlMedia.setOnLoadListener(new WlOnLoadListener() {

            @Override
            public void onLoad(boolean load) {
                if (load) {
                    WlLog.d("加载中");
                } else {
                    WlLog.d("加载完成");
                }
            }
        });

        wlMedia.setOnErrorListener(new WlOnErrorListener() {

            @Override
            public void onError(int code, String msg) {
                // The player's error text is shown to the user as is.
                toast(msg);
            }
        });

        // 只能在OnVideoViewListener中进行播放
        wlSurfaceView.setOnVideoViewListener(new WlOnVideoViewListener() {

            @Override
            public void moveSlide(double move) {
            }

            @Override
            public void movdFinish(double eachSec) {
                // After a slide gesture ends, playback seeks to the reported second.
                wlMedia.seek(eachSec);
            }

            @Override
            public void initSuccess() {
                // 3.设置播放路径
                wlMedia.setSource(path);
                // 4.准备播放
                wlMedia.prepared();
            }
        });
    }

    @Override
    public void onBackPressed() {
        exit = true;
        // While playing, back stops playback and stays on the screen; with exit now true, a later
        // onComplete calls finish.
        if (wlMedia.isPlay()) {
            wlMedia.stop();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the player on teardown if one was created.
        if (wlMedia != null) {
            wlMedia.stop();
        }
        super.onDestroy();
    }
}
