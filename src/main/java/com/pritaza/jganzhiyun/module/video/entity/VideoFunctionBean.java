package com.pritaza.jganzhiyun.module.video.entity;

/**
 * One entry of the video function menu: icon, name and function id.
 */
public class VideoFunctionBean {

    private int video_image;
    private String video_name;
    private int video_id;

    public VideoFunctionBean(int video_image, String video_name, int video_id) {
        this.video_image = video_image;
        this.video_name = video_name;
        this.video_id = video_id;
    }

    public int getVideo_image() {
        return video_image;
    }

    public String getVideo_name() {
        return video_name;
    }
}
