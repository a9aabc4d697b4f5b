// Stand-in for the ball-camera native bindings' OMXVideoJNI (com.cyrevo.omxvideo, a vendor
// library no registry serves): audio and recording helpers of the stream. No device sends audio
// or video here, so recvAudio waits one audio block and returns nothing, getAMRAudio encodes
// nothing and a recording never opens a file (it writes only what it received: nothing).
package com.cyrevo.omxvideo;

import android.util.Log;

public class OMXVideoJNI {
    private static final String TAG = "OMXVideoJNI";
    /** One 20 ms audio block: how long recvAudio waits for audio that does not come. */
    private static final long AUDIO_BLOCK_MS = 20;
    private static OMXVideoJNI instance;

    private int recvAudioRate;
    private int sendAudioRate;
    private String savePath;
    private OnNewFileListener onNewFileListener;

    public interface OnNewFileListener {
        void onNewFile();
    }

    public static synchronized OMXVideoJNI getInstance() {
        if (instance == null) {
            instance = new OMXVideoJNI();
        }
        return instance;
    }

    public void setRecvAudioResample(int rate) {
        recvAudioRate = rate;
    }

    /** Returns the number of bytes of received audio put into buf (0: none). */
    public int recvAudio(byte[] buf) {
        try {
            Thread.sleep(AUDIO_BLOCK_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    public void setSendAudioRate(int rate) {
        sendAudioRate = rate;
    }

    /** Returns the number of encoded chars put into amr (0: no encoder here). */
    public int getAMRAudio(byte[] pcm, int length, long stamp, char[] amr) {
        return 0;
    }

    public boolean initSave(String path, int segmentSeconds, int ratio, boolean storageGroup,
                            int audioRate, OnNewFileListener listener) {
        savePath = path;
        onNewFileListener = listener;
        return path != null && !path.isEmpty();
    }

    /** A recording file is opened by the first received video frame; none comes here. */
    public void startSave() {
    }

    public void stopSave() {
    }

    /** File of the current recording, null while none was opened. */
    public String getSendSaveDataFilePath() {
        return null;
    }

    /** Audio for the recording; dropped while no recording file is open. */
    public void sendSaveAudioData(byte[] data, int length, long stamp) {
    }

    /** Id of the device whose stream was requested, "" when none. */
    public String getDevId() {
        int id = ClientJNI.getInstance().getVideoId();
        return id < 0 ? "" : String.valueOf(id);
    }

    public void addVideoLog(int type, String text) {
        Log.i(TAG, "video log " + type + ": " + text);
    }
}
