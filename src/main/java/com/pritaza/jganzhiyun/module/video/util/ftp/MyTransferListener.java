/*
 * Receives ftp4j callbacks for a download and reacts only to completion. On completion it posts a
 * CurrencyEvent on the process-wide RxBus, and the other four callbacks do nothing.
 */
package com.pritaza.jganzhiyun.module.video.util.ftp;

import com.pritaza.jganzhiyun.module.app.Constants;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

/**
 * 下载完成时发出 EVENT_OPEN_INSERT_DCIM；失败与中断由 download 抛出的异常报告
 * （FtpManager 发出 EVENT_OPEN_DOMNLOAD_FAIL），这里不再重复
 */
public class MyTransferListener implements FTPDataTransferListener {

    @Override
    public void started() {
    }

    @Override
    public void transferred(int length) {
    }

    @Override
    public void completed() {
        // RxBus uses a PublishProcessor, so only subscribers already listening for CurrencyEvent
        // when the transfer finishes receive this event.
        RxBus.get().post(new CurrencyEvent(Constants.EVENT_OPEN_INSERT_DCIM));
    }

    @Override
    public void aborted() {
    }

    @Override
    public void failed() {
    }
}
