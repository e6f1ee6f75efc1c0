/*
 * Receives the Gson-parsed clock-in list reply: the user's current streak, one progress record for
 * today, and the cards, each with an id, a reward and a term that names the streak it needs. Gson
 * fills the fields by name, so every field name has to match its key in the reply, and the getters
 * only read those fields. A key missing from the reply leaves an int or double at 0 and an object
 * or list at null.
 */
package com.callevex.video.home.card.entity;

import java.util.List;

/**
 * Reply of /clock_in/get_list, parsed with Gson: the streak, today's progress and the cards.
 */
public class CardListEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The streak in days as the server reports it, kept apart from the per-card requirement in
         * TermBean.
         */
        private int clock_in_count;
        private DayClockInInfoBean day_clock_in_info;
        /**
         * Null when the reply has no list; CardInAdapter then shows no rows.
         */
        private List<ClockInListBean> clock_in_list;

        public int getClock_in_count() {
            return clock_in_count;
        }

        public DayClockInInfoBean getDay_clock_in_info() {
            return day_clock_in_info;
        }

        public List<ClockInListBean> getClock_in_list() {
            return clock_in_list;
        }

        public static class DayClockInInfoBean {
            private String dec;
            private int value;
            private int limit;

            public String getDec() {
                return dec;
            }

            public int getValue() {
                return value;
            }

            public int getLimit() {
                return limit;
            }
        }

        public static class ClockInListBean {
            private String clock_in_id;
            /**
             * CardInAdapter prints the reward with its default double text and the yuan unit, so a
             * reward of 1 is shown as 1.0元.
             */
            private double reward;
            private TermBean term;

            public String getClock_in_id() {
                return clock_in_id;
            }

            public double getReward() {
                return reward;
            }

            public TermBean getTerm() {
                return term;
            }

            /** The streak (days) a card needs before it can be claimed. */
            public static class TermBean {
                /**
                 * CardInAdapter treats a card as claimable once its streak is greater than or
                 * equal to this count.
                 */
                private int clock_in_count;

                public int getClock_in_count() {
                    return clock_in_count;
                }
            }
        }
    }
}
