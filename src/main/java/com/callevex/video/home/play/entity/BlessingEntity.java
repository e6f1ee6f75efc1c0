package com.callevex.video.home.play.entity;

/** One blessing word won: id = 1-based word index, count = how many (fastjson bean). */
public class BlessingEntity {
    private int id;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
