// Stand-in for the Ezviz SDK's EZPlayer (not served by any registry): plays nothing. Starting a
// real play or a playback sends the play-failure message (103, obj ErrorInfo) to the caller's handler; sound,
// talk and recording report false, a capture returns null.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

/**
 * The failure message reaches a handler only if one was set and release has not cleared it;
 * otherwise startRealPlay and startPlayback just return false. Every stop returns true,
 * getStreamFlow gives 0 and getPlayPort gives -1.
 */
public class EZPlayer {
    private static final int MSG_REALPLAY_FAIL = 103;

    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private EZOpenSDKListener.EZStreamDownloadCallback streamDownloadCallback;

    EZPlayer() {
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public boolean startRealPlay() {
        if (handler != null) {
            handler.obtainMessage(MSG_REALPLAY_FAIL, new ErrorInfo(EZOpenSDK.ERROR_CLOUD_UNAVAILABLE,
                    EZOpenSDK.CLOUD_UNAVAILABLE)).sendToTarget();
        }
        return false;
    }

    public boolean startPlayback(java.util.Calendar startTime, java.util.Calendar stopTime) {
        return startRealPlay();
    }

    public boolean stopPlayback() {
        return true;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public void release() {
        handler = null;
        surfaceHolder = null;
    }

    public long getStreamFlow() {
        return 0;
    }

    public int getPlayPort() {
        return -1;
    }

    public boolean openSound() {
        return false;
    }

    public boolean closeSound() {
        return true;
    }

    public boolean startVoiceTalk() {
        return false;
    }

    public boolean stopVoiceTalk() {
        return true;
    }

    public Bitmap capturePicture() {
        return null;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        this.streamDownloadCallback = callback;
    }

    public boolean startLocalRecordWithFile(String path) {
        return false;
    }

    public boolean stopLocalRecord() {
        return true;
    }
}
