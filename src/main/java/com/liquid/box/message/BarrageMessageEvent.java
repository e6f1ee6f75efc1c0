package com.liquid.box.message;

/** One barrage (scrolling message) item; code 1 is shown. */
public class BarrageMessageEvent {
    public int code;
    public double cash_num;

    public BarrageMessageEvent(int code, double cash_num) {
        this.code = code;
        this.cash_num = cash_num;
    }
}
