/*
 * Receives the Gson-parsed reply for the scratch-card schedule: a result code, a title, texts for
 * above and below the list, and the rows of the schedule. Every row is a time text with a
 * description and an int status, and unlike the other fields here each row has setters, so its
 * values can be changed after parsing.
 */
package com.callevex.video.home.joy.entry;

import java.util.List;

/**
 * Reply of /lottery/get_ggk_rules: the scratch-card schedule.
 */
public class LotteryRuleEntry {
    /**
     * This reply carries no message field, so only the code is available when a request fails.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String top_desc;
        private String bottom_desc;
        /**
         * Null when the key is missing from the reply.
         */
        private List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public String getTop_desc() {
            return top_desc;
        }

        public String getBottom_desc() {
            return bottom_desc;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String time;
            private String desc;
            /**
             * An int taken as is from the reply; no meaning is given to its values here.
             */
            private int status;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
