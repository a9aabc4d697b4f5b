/*
 * One shared MediaActionSound plays the system camera sounds.
 */
package com.pritaza.jganzhiyun.module.camera.utils;

import android.app.Application;
import android.media.MediaActionSound;

/**
 * Plays the system's camera sounds (shutter, start of recording).
 */
public class AudioPlayUtil {
    /**
     * Both constants are MediaActionSound ids that go straight to play.
     */
    public static final int CAPTURE_SOUND = MediaActionSound.SHUTTER_CLICK;
    public static final int RECORD_SOUND = MediaActionSound.START_VIDEO_RECORDING;
    private static AudioPlayUtil sInstance;
    /**
     * Created once together with the singleton.
     */
    private final MediaActionSound mSound = new MediaActionSound();

    public static synchronized AudioPlayUtil getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new AudioPlayUtil();
        }
        return sInstance;
    }

    public void playAudioFile(int sound) {
        mSound.play(sound);
    }
}
