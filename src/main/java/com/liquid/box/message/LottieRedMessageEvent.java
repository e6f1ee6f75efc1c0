/*
 * Carries one reward animation's data. The first constructor fills cash and gold for a cash or
 * gold reward. The second fills gold, the blessing list and the word count, leaving cash at 0.0.
 */
package com.liquid.box.message;

import com.callevex.video.home.play.entity.BlessingEntity;

import java.util.List;

/** Reward animation: code 1 = cash and/or gold reward, code 2 = blessing words won. */
public class LottieRedMessageEvent {
    public int messageCode;
    public double cash;
    public long gold;
    public List<BlessingEntity> bleList;
    public int wordCount;

    public LottieRedMessageEvent(int messageCode, double cash, long gold) {
        this.messageCode = messageCode;
        this.cash = cash;
        this.gold = gold;
    }

    public LottieRedMessageEvent(int messageCode, long gold, List<BlessingEntity> bleList, int wordCount) {
        this.messageCode = messageCode;
        this.gold = gold;
        this.bleList = bleList;
        this.wordCount = wordCount;
    }
}
