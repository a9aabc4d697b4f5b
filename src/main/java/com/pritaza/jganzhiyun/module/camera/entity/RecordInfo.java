package com.pritaza.jganzhiyun.module.camera.entity;

/**
 * A local record file of the record space list.
 */
public class RecordInfo {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
