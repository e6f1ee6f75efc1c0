/*
 * Receives the Gson-parsed result of one scratch card: a result code, the name of the winning
 * element, the reward type, a smaller prize amount as a double and the list of main element names.
 */
package com.callevex.video.home.joy.entry;

import java.util.List;

/**
 * Reply of /lottery/scratch_card_page.
 */
public class LotteryScatchEntry {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String win_element_name;
        private String reward_type;
        private double slave_prize;
        /**
         * Element names as plain strings, kept in the order they come in the reply.
         */
        private List<String> master_element;

        public String getWin_element_name() {
            return win_element_name;
        }

        public String getReward_type() {
            return reward_type;
        }

        public double getSlave_prize() {
            return slave_prize;
        }

        public List<String> getMaster_element() {
            return master_element;
        }
    }
}
