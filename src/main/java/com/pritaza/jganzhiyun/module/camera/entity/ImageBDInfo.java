package com.pritaza.jganzhiyun.module.camera.entity;

import java.io.Serializable;

/**
 * Screen rectangle of the thumbnail a big picture opens from (pixels).
 */
public class ImageBDInfo implements Serializable {

    public int x;
    public int y;
    public int width;
    public int height;
}
