package com.callevex.video.home.play.entity;

/** One blessing word cell: the word, how many were collected, how many are needed, and whether it is highlighted. */
public class WordListEntry {
    private String content;
    private int currentCount;
    private int allCount;
    private boolean anim;

    public WordListEntry(String content, int currentCount, int allCount, boolean anim) {
        this.content = content;
        this.currentCount = currentCount;
        this.allCount = allCount;
        this.anim = anim;
    }

    public String getContent() {
        return content;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public boolean isAnim() {
        return anim;
    }
}
