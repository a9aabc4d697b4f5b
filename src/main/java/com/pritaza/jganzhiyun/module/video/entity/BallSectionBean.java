/*
 * Row type for the ball record grid. A row is either a header carrying a title string or a content
 * row wrapping one VideoFile.
 */
package com.pritaza.jganzhiyun.module.video.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class BallSectionBean extends SectionEntity<VideoFile> {
    public BallSectionBean(VideoFile videoFile) {
        super(videoFile);
    }

    public BallSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
