/*
 * The view registers an SDK user handle when it is built and releases it when it leaves the
 * window. setRealDevice stops any earlier playback and tags each new play request with the next
 * sequence number. The SDK's START_PLAY answer then reaches OnFunSDKResult, and only the answer
 * for the newest request with a live player sets mPlaying. Pause, resume, capture and recording
 * act only while mPlaying is true. stopPlayback ends any recording before it stops the player.
 */
package com.pritaza.jganzhiyun.module.camera.support.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.pritaza.jganzhiyun.module.camera.support.FunPath;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.camera.support.model.FunStreamType;

/**
 * Live video of one device channel, drawn by the camera SDK into this surface. Play results
 * reach the MediaPlayer-style listeners (the player argument is null; onError's extra is the SDK
 * code). Snapshots and recordings go to FunPath unless a path is given.
 */
public class FunVideoView extends SurfaceView implements IFunSDKResult {
    private static final String TAG = "FunVideoView";
    /**
     * The same speed goes with every PTZ command.
     */
    private static final int PTZ_SPEED = 4;

    /**
     * Set to 0 after detaching; setRealDevice registers again when it is 0.
     */
    private int mUserHandle;
    /**
     * The SDK player handle; 0 while stopped.
     */
    private int mPlayer;
    /**
     * Answers carrying an older sequence belong to requests that were replaced and are ignored.
     */
    private int mPlaySeq;
    private FunDevice mFunDevice;
    private String mDevId;
    private int mChannel;
    /**
     * Its id is passed to MediaRealPlay.
     */
    private FunStreamType mStreamType = FunStreamType.STREAM_MAIN;
    private boolean mPlaying;
    private boolean mPaused;
    /**
     * Remembered so that it is applied to each new player once playback starts.
     */
    private boolean mSound = true;
    private boolean mFishEye;
    /**
     * Set when MediaStartRecord succeeds; cleared by stopRecordVideo or by a failed
     * START_SAVE_MEDIA_FILE answer.
     */
    public boolean bRecord;
    private String mFilePath;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnErrorListener mErrorListener;
    private MediaPlayer.OnInfoListener mInfoListener;

    public FunVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUserHandle = FunSDK.RegUser(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mInfoListener = l;
    }

    /** The device whose serial names the files; without it the played address is used. */
    public void setFunDevice(FunDevice funDevice) {
        mFunDevice = funDevice;
    }

    /** Plays a device given by serial (cloud) or IP (LAN) on the channel. */
    public void setRealDevice(String devId, int channel) {
        // Stopping first leaves at most one player per view.
        stopPlayback();
        mDevId = devId;
        mChannel = channel;
        if (mUserHandle == 0) {
            mUserHandle = FunSDK.RegUser(this);
        }
        if (mInfoListener != null) {
            // BUFFERING_END follows when the START_PLAY answer arrives, whether it succeeds or
            // fails.
            mInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        }
        // If mPlaySeq was 3, this request carries 4, and a late answer tagged 3 is then dropped.
        mPlayer = FunSDK.MediaRealPlay(mUserHandle, devId, channel, mStreamType.getTypeId(), this, ++mPlaySeq);
    }

    public void setMediaSound(boolean on) {
        mSound = on;
        if (mPlayer != 0) {
            FunSDK.MediaSetSound(mPlayer, on ? 100 : 0);
        }
    }

    public FunStreamType getStreamType() {
        return mStreamType;
    }

    /** Takes effect on the next setRealDevice. */
    public void setStreamType(FunStreamType streamType) {
        mStreamType = streamType;
    }

    public boolean getFishEye() {
        return mFishEye;
    }

    public void setFishEye(boolean fishEye) {
        mFishEye = fishEye;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void pause() {
        // MediaPause takes 1 to pause and 0 to resume; the flag changes only on a non-negative
        // result.
        if (mPlaying && FunSDK.MediaPause(mPlayer, 1) >= 0) {
            mPaused = true;
        }
    }

    public void resume() {
        if (mPlaying && FunSDK.MediaPause(mPlayer, 0) >= 0) {
            mPaused = false;
        }
    }

    public void stopPlayback() {
        if (mPlayer != 0) {
            // Recording is stopped while mPlayer is still valid, because MediaStopRecord needs it.
            stopRecordVideo();
            FunSDK.MediaStop(mPlayer);
            mPlayer = 0;
        }
        // The flags are reset even when there was no player.
        mPlaying = false;
        mPaused = false;
    }

    /** Saves the current frame; returns the file path, or null when nothing could be taken. */
    public String captureImage(String path) {
        if (!mPlaying) return null;
        String target = path != null ? path : FunPath.getPhotoPath(fileName());
        // The path is returned only when the SDK reports success.
        return FunSDK.MediaSnapImage(mPlayer, target, 0) >= 0 ? target : null;
    }

    /** Saves the current frame as the device's list cover. */
    public void captureImages(String path) {
        // Passes the cover path to captureImage and drops its result.
        captureImage(path != null ? path : FunPath.getCoverPath(fileName()));
    }

    public void startRecordVideo(String path) {
        // A second start while recording does nothing.
        if (!mPlaying || bRecord) return;
        String target = path != null ? path : FunPath.getVideoPath(fileName());
        if (FunSDK.MediaStartRecord(mPlayer, target, 0) >= 0) {
            bRecord = true;
            // Kept after the recording stops, so getFilePath still returns it.
            mFilePath = target;
        }
    }

    public void stopRecordVideo() {
        if (bRecord) {
            FunSDK.MediaStopRecord(mPlayer);
            bRecord = false;
        }
    }

    /** The last recording's path. */
    public String getFilePath() {
        return mFilePath;
    }

    /** PTZ command on the played channel (8 zoom out, 9 zoom in, ...); stop ends the move. */
    public void moves(int cmd, boolean stop) {
        // Does nothing until setRealDevice has set a device.
        if (mDevId != null) {
            FunSDK.DevPTZControl(mUserHandle, mDevId, mChannel, cmd, stop, PTZ_SPEED, 0);
        }
    }

    private String fileName() {
        return mFunDevice != null ? mFunDevice.getDevSn() : mDevId;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case EUIMSG.START_PLAY:
                // Drops stale answers and answers that arrive after stopPlayback.
                if (ex.seq != mPlaySeq || mPlayer == 0) break;
                if (mInfoListener != null) {
                    mInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                }
                if (msg.arg1 >= 0) {
                    mPlaying = true;
                    // Applies the remembered sound setting to the new player.
                    setMediaSound(mSound);
                    if (mPreparedListener != null) mPreparedListener.onPrepared(null);
                } else {
                    // On failure the player is released first, and onError then receives the SDK
                    // code as its extra.
                    stopPlayback();
                    if (mErrorListener != null) mErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, msg.arg1);
                }
                break;
            case EUIMSG.START_SAVE_MEDIA_FILE:
                // A failed recording answer clears the flag, so startRecordVideo can be tried
                // again.
                if (msg.arg1 < 0) bRecord = false;
                break;
            default:
                Log.i(TAG, "answer " + msg.what + " " + msg.arg1 + " " + ex.str);
                break;
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Playback stops while the user handle is still registered.
        stopPlayback();
        FunSDK.UnRegUser(mUserHandle);
        mUserHandle = 0;
        super.onDetachedFromWindow();
    }
}
