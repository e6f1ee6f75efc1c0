package com.liquid.box.message;

/** Withdraw page: code 0 = reload, code 1 = preselect section vaule (1 cash, 2 gold). */
public class PersonRefreshMessageEvent {
    public int code;
    public int vaule;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }

    public PersonRefreshMessageEvent(int code, int vaule) {
        this.code = code;
        this.vaule = vaule;
    }
}
