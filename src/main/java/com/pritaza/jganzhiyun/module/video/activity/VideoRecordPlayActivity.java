/*
 * Plays back one recorded video file whose channel, length and file bytes arrive as extras on the
 * launching Intent, using a Playback object bound to a VideoView. Playback starts from initData
 * and is toggled by the play icon. The Playback listener callbacks post message codes to a
 * main-looper Handler, which hides the wait dialog on begin, shows or hides the icon on taps, and
 * stops playback at the end. mIsPlaying guards StartVod and StopVod so that repeated starts or
 * stops do nothing, and onDestroy stops playback before dropping the Handler.
 */
package com.pritaza.jganzhiyun.module.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.util.MyLog;

import net.babelstar.common.play.Playback;
import net.babelstar.common.play.VideoView;

public class VideoRecordPlayActivity extends BaseActivity {

    private VideoView idVideoView;
    private ImageView idVideoPlay;

    private Playback mPlayback;

    /**
     * Message codes for mHandler's what field, so the UI changes run on the main looper whatever
     * thread the Playback callbacks arrive on.
     */
    private final int mStartVideoPlay = 0;
    private final int mOnClickVideoPlay = 1;
    private final int mEndVideoPlay = 2;
    /**
     * True from the StartVod request until StopVod, so a second start or stop request does
     * nothing.
     */
    private boolean mIsPlaying = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("视频回放");
        idVideoView = (VideoView) findViewById(R.id.id_video_view);
        idVideoPlay = (ImageView) findViewById(R.id.iv_video_play);

        idVideoPlay.setOnClickListener(this);

        mPlayback = new Playback(this);

        mPlayback.setVideoView(idVideoView);

        mPlayback.setPlayerListener(new Playback.PlaybackListener() {

            @Override
            public void onBeginPlay() {
                MyLog.d(TAG, "onBeginPlay");
                // Only this message hides the wait dialog that onStartPlayback shows.
                mHandler.sendEmptyMessage(mStartVideoPlay);
            }

            @Override
            public void onUpdatePlay(int CurrentPos, int position) {
                MyLog.d(TAG, "onUpdatePlay");
            }

            @Override
            public void onEndPlay() {
                MyLog.d(TAG, "onEndPlay");
                mHandler.sendEmptyMessage(mEndVideoPlay);
            }

            @Override
            public void onClick(VideoView playView, int state) {
                MyLog.d(TAG, "onClick");
                // A tap on the video only toggles the icon through the handler; it does not pause
                // playback.
                mHandler.sendEmptyMessage(mOnClickVideoPlay);
            }

            @Override
            public void onDbClick(VideoView playView, int state) {
                MyLog.d(TAG, "onDbClick");
            }
        });
    }

    @Override
    public void initData() {
        onStartPlayback();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_video_play:
                // Stopping also resets the icon to the play image; starting leaves the icon alone
                // until onBeginPlay hides it.
                if(mIsPlaying){
                    onStopPlayback();
                    idVideoPlay.setImageResource(R.mipmap.playback_play_normal);
                }else{
                    onStartPlayback();
                }
                break;
        }
    }

    protected void onStartPlayback() {
        if (mIsPlaying == false) {
            showWaitDialog();
            Intent intent = getIntent();
            // Channel and Length default to 0 when absent, and a missing File extra gives null,
            // which is passed to StartVod as is.
            int nChn = intent.getIntExtra("Channel", 0);
            int nLength = intent.getIntExtra("Length", 0);
            byte[] pFileInfo = intent.getByteArrayExtra("File");
            mPlayback.StartVod(pFileInfo, nLength, nChn);
            // Set as soon as playback is requested, before onBeginPlay arrives, so an icon tap
            // while loading stops rather than starting again.
            mIsPlaying = true;
        }
    }

    protected void onStopPlayback() {
        if (mIsPlaying == true) {
            mPlayback.StopVod();
            mIsPlaying = false;
        }
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case mStartVideoPlay:
                    hideWaitDialog();
                    idVideoPlay.setVisibility(View.GONE);
                    break;
                case mOnClickVideoPlay:
                    // Repeated taps alternate: a hidden icon reappears with the pause image, and a
                    // visible one is hidden again.
                    if (View.GONE==idVideoPlay.getVisibility()) {
                        idVideoPlay.setVisibility(View.VISIBLE);
                        idVideoPlay.setImageResource(R.mipmap.playback_pause);
                    } else {
                        idVideoPlay.setVisibility(View.GONE);
                    }
                    break;
                case mEndVideoPlay:
                    // Clearing mIsPlaying here lets the next icon tap restart the file through
                    // onStartPlayback.
                    onStopPlayback();
                    if (View.GONE==idVideoPlay.getVisibility()) {
                        idVideoPlay.setVisibility(View.VISIBLE);
                        idVideoPlay.setImageResource(R.mipmap.playback_play_normal);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        onStopPlayback();
        if (mHandler != null) {
            // Drops any queued begin, tap or end messages so none is handled after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_record_play;
    }

}
