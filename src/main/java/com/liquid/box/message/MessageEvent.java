package com.liquid.box.message;

/** Event on the shared bus: a code (2 = switch page, 3 = round tip, ...) and an optional value. */
public class MessageEvent {
    public int messageCode;
    public String value;

    public MessageEvent(int messageCode) {
        this.messageCode = messageCode;
    }

    public MessageEvent(int messageCode, String value) {
        this.messageCode = messageCode;
        this.value = value;
    }
}
