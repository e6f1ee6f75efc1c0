package com.callevex.video.home.task.entity;

import java.util.List;

/**
 * Reply of /task/get_list, parsed with Gson: the chest state, the task list and the user's counters.
 */
public class TaskEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private SsInfoBean ss_info;
        private List<TaskListBean> task_list;
        private UserAttrBean user_attr;

        public SsInfoBean getSs_info() {
            return ss_info;
        }

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public UserAttrBean getUser_attr() {
            return user_attr;
        }

        /**
         * Chest state: claims left today, server time and the time of the last claim, both in
         * seconds (long, since they are multiplied by 1000).
         */
        public static class SsInfoBean {
            private int can_reward_count;
            private long ts;
            private long last_ts;

            public int getCan_reward_count() {
                return can_reward_count;
            }

            public long getTs() {
                return ts;
            }

            public long getLast_ts() {
                return last_ts;
            }
        }

        public static class TaskListBean {
            private String task_id;
            private String title;
            private CashBean video_reward;
            private CashBean reward;
            private TermBean term;

            public String getTask_id() {
                return task_id;
            }

            public String getTitle() {
                return title;
            }

            public CashBean getVideo_reward() {
                return video_reward;
            }

            public CashBean getReward() {
                return reward;
            }

            public TermBean getTerm() {
                return term;
            }

            public static class CashBean {
                private double cash;

                public double getCash() {
                    return cash;
                }
            }

            /** The counts a task needs; only its first non-zero counter is used. */
            public static class TermBean extends CountersBean {
            }
        }

        /** The user's own counters, compared with a task's TermBean. */
        public static class UserAttrBean extends CountersBean {
        }

        public static class CountersBean {
            private int blessing_count;
            private int red_reward_count;
            private int red_video_count;
            private int total_ss_count;

            public int getBlessing_count() {
                return blessing_count;
            }

            public int getRed_reward_count() {
                return red_reward_count;
            }

            public int getRed_video_count() {
                return red_video_count;
            }

            public int getTotal_ss_count() {
                return total_ss_count;
            }
        }
    }
}
