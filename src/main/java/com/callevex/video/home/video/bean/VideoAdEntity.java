package com.callevex.video.home.video.bean;

/** The page kinds of the video feed (VideoItemEntity.type). */
public class VideoAdEntity {
    public static final int SHORT_VIDEO_TYPE = 0;
    public static final int SHORT_VIDEO_AD_TYPE = 1;
}
