package com.liquid.box.message;

/** Asks the answer (video) page to refresh. */
public class AnswerRefreshMessageEvent {
    public int code;

    public AnswerRefreshMessageEvent(int code) {
        this.code = code;
    }
}
