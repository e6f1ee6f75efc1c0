package com.callevex.video.home.play.entity;

/** Reply of /reward/lucky_day: code 1 = claimed, else message says why not. */
public class LuckRewardEntry {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
