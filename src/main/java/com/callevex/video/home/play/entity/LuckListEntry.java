/*
 * Bean for the reply listing the day's reward levels: a code, a message and a data object that
 * wraps the list of levels, each with its labels, button status, window length and toast text.
 * Only getters are given, so every value comes from parsing the reply and is read-only afterwards.
 */
package com.callevex.video.home.play.entity;

import java.util.List;

/** Reply of /reward/lucky_day_list: the day's reward levels. */
public class LuckListEntry {
    private int code;
    private String message;
    /**
     * Stays null when the reply carries no data object, so guard getData() before reading the
     * list.
     */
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
         * May be null or empty. Its order is the order of the reply, and nothing here sorts it.
         */
        private List<DayListBean> day_list;

        public List<DayListBean> getDay_list() {
            return day_list;
        }

        /** One level: btn_status 0 not reached, 1 claimable, 2 open for a withdrawal for expire_time s, 3 timed out, 4 withdrawn. */
        public static class DayListBean {
            private String day_level;
            private String reach_level;
            private String middle_desc;
            private int btn_status;
            /**
             * A long count of seconds, read together with btn_status 2.
             */
            private long expire_time;
            private String toast_desc;
            private String tx_type;

            public String getDay_level() {
                return day_level;
            }

            public String getReach_level() {
                return reach_level;
            }

            public String getMiddle_desc() {
                return middle_desc;
            }

            public int getBtn_status() {
                return btn_status;
            }

            public long getExpire_time() {
                return expire_time;
            }

            public String getToast_desc() {
                return toast_desc;
            }

            public String getTx_type() {
                return tx_type;
            }
        }
    }
}
