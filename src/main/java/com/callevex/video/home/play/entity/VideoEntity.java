package com.callevex.video.home.play.entity;

/** One video of the feed (/game/video "video_data", read by Gson). */
public class VideoEntity {
    private String vid;
    private String title;
    private String play_url;

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getPlay_url() {
        return play_url;
    }
}
