package com.pritaza.jganzhiyun.module.camera.support.util;

/**
 * TalkManager for a device known only by its serial.
 */
public class TalkManagers extends TalkManager {

    public TalkManagers(String devSn, OnTalkButtonListener listener) {
        super(devSn, listener);
    }

    public void stopTalkThread() {
        onStopThread();
    }
}
