/*
 * Gson maps the reply keys onto these four fields by name. Absent keys leave cash_num at 0.0,
 * next_level at 0 and the strings null.
 */
package com.callevex.video.home.me.withdraw;

/** Withdraw reply shown by DialogFactory.showWithdrawSuccessDialog (Gson bean). */
public class WithdrawSuccessEntity {
    private double cash_num;
    private String title;
    private String content;
    private int next_level;

    public double getCash_num() {
        return cash_num;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNext_level() {
        return next_level;
    }
}
