/*
 * Plays one notification sound on demand. initialize builds a SoundPool with notification usage
 * and loads the raw sound, and Start plays it; Start does nothing until initialize has run.
 */
package com.pritaza.jganzhiyun.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.pritaza.jganzhiyun.R;

/**
 * 新消息提示音
 */
public class SoundPoolUtils {
    private static SoundPool soundPool;
    private static int soundId;

    public static void initialize(Context context) {
        // A single stream, so at most one play of the sound is active at a time.
        soundPool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
                .build();
        soundId = soundPool.load(context, R.raw.lock_tips1, 1);
    }

    public static void Start() {
        if (soundPool != null) {
            // Full volume on both channels, priority 1, loop 0 (play once) and rate 1.0 (normal
            // speed).
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
