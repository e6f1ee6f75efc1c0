package com.liquid.box.message;

/** Event for the task page. */
public class TaskMessageEvent {
    public int messageCode;

    public TaskMessageEvent(int messageCode) {
        this.messageCode = messageCode;
    }
}
