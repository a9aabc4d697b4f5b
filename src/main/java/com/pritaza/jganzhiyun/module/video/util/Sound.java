/*
 * Plays the system camera shutter click through MediaActionSound, which the constructor loads
 * ahead of time. playShutter checks the ringer mode on each call, so a change to silent or vibrate
 * takes effect on the next shot.
 */
package com.pritaza.jganzhiyun.module.video.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaActionSound;

/**
 * 拍照快门声（系统相机快门音），手机静音或振动时不响
 */
public class Sound {
    private final AudioManager audioManager;
    private final MediaActionSound shutter = new MediaActionSound();

    public Sound(Activity activity) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        shutter.load(MediaActionSound.SHUTTER_CLICK);
    }

    public void playShutter() {
        // A null AudioManager still plays the click; only a ringer mode other than normal, such as
        // silent or vibrate, suppresses it.
        if (audioManager == null
                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            shutter.play(MediaActionSound.SHUTTER_CLICK);
        }
    }
}
