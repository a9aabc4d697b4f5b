// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry): its
// FFmpeg decoder is not here, so prepared() reports through OnLoad and OnError that the source
// cannot be decoded (or is missing), never plays and never calls OnPrepared.
package com.ywl5320.wlmedia;

import com.ywl5320.wlmedia.enums.WlCodecType;
import com.ywl5320.wlmedia.enums.WlPlayModel;
import com.ywl5320.wlmedia.listener.WlOnCompleteListener;
import com.ywl5320.wlmedia.listener.WlOnErrorListener;
import com.ywl5320.wlmedia.listener.WlOnLoadListener;
import com.ywl5320.wlmedia.listener.WlOnPreparedListener;
import com.ywl5320.wlmedia.listener.WlOnTakePictureListener;
import com.ywl5320.wlmedia.listener.WlOnTimeInfoListener;

import java.io.File;

/**
 * Unlike the wlmedia library, which decodes and plays its source, this stub keeps the play model,
 * codec, volume and the time, complete, picture and prepared listeners without ever using them;
 * start, stop and seek do nothing, and isPlay always returns false.
 */
public class WlMedia {
    private static final int ERROR_NO_SOURCE = -1, ERROR_NO_DECODER = -2;

    private WlPlayModel playModel;
    private WlCodecType codecType;
    private int volume;
    private String source;
    private WlOnPreparedListener onPreparedListener;
    private WlOnTimeInfoListener onTimeInfoListener;
    private WlOnCompleteListener onCompleteListener;
    private WlOnTakePictureListener onTakePictureListener;
    private WlOnLoadListener onLoadListener;
    private WlOnErrorListener onErrorListener;

    public void setPlayModel(WlPlayModel playModel) {
        this.playModel = playModel;
    }

    public void setCodecType(WlCodecType codecType) {
        this.codecType = codecType;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void prepared() {
        if (onLoadListener != null) {
            onLoadListener.onLoad(true);
            onLoadListener.onLoad(false);
        }
        if (onErrorListener == null) {
            return;
        }
        if (source == null || !new File(source).isFile()) {
            onErrorListener.onError(ERROR_NO_SOURCE, "file not found: " + source);
        } else {
            onErrorListener.onError(ERROR_NO_DECODER,
                    "cannot decode " + source + ": no decoder in this build");
        }
    }

    /** Nothing was prepared, so there is nothing to start. */
    public void start() {
    }

    public void stop() {
    }

    public void seek(double seconds) {
    }

    public boolean isPlay() {
        return false;
    }

    public void setOnPreparedListener(WlOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnTimeInfoListener(WlOnTimeInfoListener listener) {
        onTimeInfoListener = listener;
    }

    public void setOnCompleteListener(WlOnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public void setOnTakePictureListener(WlOnTakePictureListener listener) {
        onTakePictureListener = listener;
    }

    public void setOnLoadListener(WlOnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setOnErrorListener(WlOnErrorListener listener) {
        onErrorListener = listener;
    }
}
