package com.callevex.video.home.joy.entry;

import java.io.Serializable;

/**
 * One ball of the guess game: its number, the text shown on it and whether it is picked. It travels
 * in fragment arguments, so it is Serializable.
 */
public class LotteryGuessChooseEnter implements Serializable {
    private int chooseNum;
    private String choose;
    private boolean isChoose;

    public LotteryGuessChooseEnter(int chooseNum, String choose, boolean isChoose) {
        this.chooseNum = chooseNum;
        this.choose = choose;
        this.isChoose = isChoose;
    }

    public int getChooseNum() {
        return chooseNum;
    }

    public String getChoose() {
        return choose;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
