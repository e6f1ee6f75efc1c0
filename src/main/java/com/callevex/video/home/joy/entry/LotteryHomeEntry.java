/*
 * Receives the Gson-parsed reply for one page of the scratch-card tab. Besides the result code and
 * message, data carries flags for the whole round, namely whether a video is required, the guess
 * status and the time left, and the cards of this page. CardMainFragment copies the round fields
 * into the adapter and its static fields on every page, then hands the card list to the loader.
 */
package com.callevex.video.home.joy.entry;

import java.util.List;

/**
 * Reply of /lottery/scratch_card_list: one page of the scratch-card tab. The server puts a header
 * row (_id "title", with desc and countDown) first on page 1 and a footer row (_id "bottom") last on
 * the last page.
 */
public class LotteryHomeEntry {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * CardMainFragment passes this to LotteryHomeAdapter on every page.
         */
        private boolean scratch_card_is_video;
        /**
         * Copied into CardMainFragment.lucky_guess_status, whose documented values are 0 and 1.
         */
        private int lucky_guess_status;
        /**
         * Copied into CardMainFragment.time, which holds the seconds left before the draw.
         */
        private long time;
        private List<ScratchCardInfoBean> scratch_card_info;

        public boolean isScratch_card_is_video() {
            return scratch_card_is_video;
        }

        public int getLucky_guess_status() {
            return lucky_guess_status;
        }

        public long getTime() {
            return time;
        }

        public List<ScratchCardInfoBean> getScratch_card_info() {
            return scratch_card_info;
        }

        public static class ScratchCardInfoBean {
            /**
             * Also marks special rows, title for the header and bottom for the footer, besides the
             * ids of ordinary cards.
             */
            private String _id;
            private String card_url;
            private String card_num;
            private int amount;
            private String award_type;
            private String desc;
            /**
             * Filled only on the title header row; on every other row it stays at 0.
             */
            private long countDown;

            public String get_id() {
                return _id;
            }

            public String getCard_url() {
                return card_url;
            }

            public String getCard_num() {
                return card_num;
            }

            public int getAmount() {
                return amount;
            }

            public String getAward_type() {
                return award_type;
            }

            public String getDesc() {
                return desc;
            }

            public long getCountDown() {
                return countDown;
            }
        }
    }
}
