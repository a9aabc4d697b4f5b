/*
 * Talking to a camera runs in two stages. openLink registers a user handle and asks the SDK for a
 * talk link, and the answer comes back later in OnFunSDKResult as DEV_START_TALK, whose positive
 * arg1 becomes mTalkHandle. A press sets mWantSend, so the send thread starts at once when a
 * handle exists, or else when the link answer arrives. The send thread records the microphone and
 * passes each chunk to DevSendTalkData until mSending is cleared or a newer thread replaces it.
 * sendStopTalkCommand closes the talk handle first and then the user handle.
 */
package com.pritaza.jganzhiyun.module.camera.support.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

/**
 * Talk to a camera: opens the SDK's talk link and, while talking, sends the microphone (8 kHz
 * 16-bit mono PCM) over it. Half duplex: while the phone sends, the device's voice is muted.
 */
public class TalkManager implements IFunSDKResult {
    /**
     * With 16-bit mono at this rate, one 640-byte chunk holds 320 samples, which is 40 ms of
     * sound.
     */
    private static final int SAMPLE_RATE = 8000;

    /**
     * OnCreateLinkResult receives the raw arg1 of the link answer, which is positive on success,
     * and OnCloseTalkResult receives 0 here.
     */
    public interface OnTalkButtonListener {
        void OnCreateLinkResult(int result);

        void OnVoiceOperateResult(int type, int result);

        void OnCloseTalkResult(int result);

        boolean isPressed();

        void onUpdateUI();
    }

    private final String mDevSn;
    private final OnTalkButtonListener mListener;
    /**
     * Registered the first time openLink runs and released in sendStopTalkCommand; 0 means none.
     */
    private int mUserHandle;
    /**
     * 0 means no link; the value comes only from a positive DEV_START_TALK answer.
     */
    private int mTalkHandle;
    private boolean mIsIPC;
    private int mChannel;
    /**
     * Remembered so that a choice made before the link exists is applied once the handle arrives.
     */
    private boolean mTalkSound = true;
    /** Send as soon as the link is up. */
    private boolean mWantSend;
    /**
     * Volatile because the caller sets it and the send thread reads it in its loop.
     */
    private volatile boolean mSending;
    /**
     * Lets an older send thread see that it has been replaced, so it stops without clearing
     * mSending for the newer one.
     */
    private volatile Thread mSendThread;
    /** A link request is waiting for the device's answer. */
    private boolean mLinking;

    public TalkManager(FunDevice device, OnTalkButtonListener listener) {
        this(device.getDevSn(), listener);
    }

    protected TalkManager(String devSn, OnTalkButtonListener listener) {
        mDevSn = devSn;
        mListener = listener;
    }

    /** Press: sends the microphone, opening the link first if needed. */
    public void startTalkByHalfDuplex(boolean isIPC, int channel) {
        // Stored before onStartThread because openLink passes both to DevStarTalk.
        mIsIPC = isIPC;
        mChannel = channel;
        onStartThread();
        setTalkSound(false);
    }

    /** Release: stops sending and lets the device be heard again; the link stays open. */
    public void stopTalkByHalfDuplex() {
        onStopThread();
        setTalkSound(true);
    }

    /** Opens the talk link without sending. */
    public void onStartTalk() {
        if (mTalkHandle == 0) {
            openLink();
        }
    }

    /**
     * A second call while a thread is already sending does not start another thread.
     */
    public void onStartThread() {
        mWantSend = true;
        if (mTalkHandle == 0) {
            openLink();
        } else if (!mSending) {
            mSending = true;
            mSendThread = new Thread(this::sendMicrophone, "talk-" + mDevSn);
            mSendThread.start();
        }
    }

    public void onStopThread() {
        mWantSend = false;
        // The loop sees this only after its current read returns, and the thread then releases the
        // recorder itself.
        mSending = false;
    }

    /** Whether the device's voice is played on the phone. */
    public void setTalkSound(boolean on) {
        mTalkSound = on;
        if (mTalkHandle != 0) {
            // 100 is full volume and 0 is mute; with no handle the value is only stored.
            FunSDK.MediaSetSound(mTalkHandle, on ? 100 : 0);
        }
    }

    /** Closes the talk link. */
    public void sendStopTalkCommand() {
        // Ends the send loop before the handle is cleared.
        onStopThread();
        if (mTalkHandle != 0) {
            FunSDK.DevStopTalk(mTalkHandle);
            mTalkHandle = 0;
            mListener.OnCloseTalkResult(0);
        }
        if (mUserHandle != 0) {
            FunSDK.UnRegUser(mUserHandle);
            mUserHandle = 0;
            // Clearing mLinking lets a later openLink send a new request even if no answer ever
            // came.
            mLinking = false;
        }
    }

    private void openLink() {
        // A repeated press while a request is pending sends no second request.
        if (mLinking) {
            return;
        }
        mLinking = true;
        if (mUserHandle == 0) {
            mUserHandle = FunSDK.RegUser(this);
        }
        FunSDK.DevStarTalk(mUserHandle, mDevSn, mIsIPC, mChannel, 0);
    }

    private void sendMicrophone() {
        // getMinBufferSize returns a negative code on failure, and Math.max then still leaves room
        // for one 640-byte chunk.
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 640));
        } catch (SecurityException | IllegalArgumentException e) {
            // Only the current thread clears the flag, so a thread started meanwhile keeps
            // running.
            if (mSendThread == Thread.currentThread()) {
                mSending = false;
            }
            return;
        }
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            byte[] buffer = new byte[640];
            record.startRecording();
            while (mSending && mSendThread == Thread.currentThread()) {
                int n = record.read(buffer, 0, buffer.length);
                // A negative result, for example after the link is gone, ends the loop; reads of 0
                // or less are skipped.
                if (n > 0 && FunSDK.DevSendTalkData(mTalkHandle, buffer, n) < 0) {
                    break;
                }
            }
            record.stop();
        }
        record.release();
        if (mSendThread == Thread.currentThread()) {
            mSending = false;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == EUIMSG.DEV_START_TALK) {
            mLinking = false;
            // Zero or negative arg1 means the link failed.
            if (msg.arg1 > 0) {
                mTalkHandle = msg.arg1;
                // Applies the sound choice stored while there was no handle.
                setTalkSound(mTalkSound);
                if (mWantSend) {
                    onStartThread();
                }
            } else {
                // Drops a press that came before the failure, so a later link opened by
                // onStartTalk does not start sending on its own.
                mWantSend = false;
            }
            mListener.OnCreateLinkResult(msg.arg1);
            mListener.onUpdateUI();
        }
        return 0;
    }
}
