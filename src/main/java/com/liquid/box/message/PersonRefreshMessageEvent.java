package com.liquid.box.message;

/** Withdraw page: code 0 = reload, code 1 = preselect section value (1 cash, 2 gold). */
public class PersonRefreshMessageEvent {
    public int code;
    public int value;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }

    public PersonRefreshMessageEvent(int code, int value) {
        this.code = code;
        this.value = value;
    }
}
