/*
 * Bean for the ranking reply: a code and a data object whose rank_list gives each player's
 * nickname and win count. Getters only. The list keeps the reply's order, and no sorting happens
 * here.
 */
package com.callevex.video.home.play.entity;

import java.util.List;

/** Reply of /behaviors/ranking: all players by games won, best first. */
public class RankingEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null if the reply has no rank_list.
         */
        private List<RankListBean> rank_list;

        public List<RankListBean> getRank_list() {
            return rank_list;
        }

        public static class RankListBean {
            private String nick_name;
            private int win_game_count;

            public String getNick_name() {
                return nick_name;
            }

            public int getWin_game_count() {
                return win_game_count;
            }
        }
    }
}
