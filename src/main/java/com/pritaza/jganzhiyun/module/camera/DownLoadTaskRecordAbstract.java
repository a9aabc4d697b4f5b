package com.pritaza.jganzhiyun.module.camera;

/**
 * A running recording download, stopped when the video hub closes.
 */
public abstract class DownLoadTaskRecordAbstract {

    public abstract void stopDownloader();
}
