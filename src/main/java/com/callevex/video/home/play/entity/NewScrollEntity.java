package com.callevex.video.home.play.entity;

import java.util.List;

/** Reply of /game/new_scroll_msg: the scrolling bullet messages (HTML title and text). */
public class NewScrollEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String msg;

        public String getTitle() {
            return title;
        }

        public String getMsg() {
            return msg;
        }
    }
}
