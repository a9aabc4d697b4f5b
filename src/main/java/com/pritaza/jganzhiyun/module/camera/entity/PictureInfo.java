/*
 * Serializable image record with public float size fields and an hdurl string, plus a private path
 * reached through its getter and setter.
 */
package com.pritaza.jganzhiyun.module.camera.entity;

import java.io.Serializable;

public class PictureInfo implements Serializable {
    public float height;
    public float width;
    public String hdurl;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
