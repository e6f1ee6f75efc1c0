/*
 * Gson bean tree for the withdrawal dashboard reply. The root holds data, which carries the level,
 * the notice text and two sections, one for cash and one for gold coins. Each section has a title
 * text, an enter tag and a list of entries. Each entry has an id, a string amount, a status, a
 * count and a DecBean of text pieces. There are only getters: Gson fills the fields by reflection
 * on their names, and an absent key leaves its field null or 0.
 */
package com.callevex.video.home.me.cash;

import java.util.List;

/**
 * Reply of /behaviors/extract_cash_dashboard: the level, the notice and the cash and gold-coin
 * withdrawal sections. Field names are the JSON keys.
 */
public class ExtraCashEntity {
    /**
     * Only data is mapped; Gson skips any other top-level key of the reply.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int level;
        private String notice;
        /**
         * Either section is null when its key is missing, so callers of these getters must allow
         * for null.
         */
        private ExtractCashBean extract_cash;
        private ExtractGoldCoinBean extract_gold_coin;

        public int getLevel() {
            return level;
        }

        public String getNotice() {
            return notice;
        }

        public ExtractCashBean getExtract_cash() {
            return extract_cash;
        }

        public ExtractGoldCoinBean getExtract_gold_coin() {
            return extract_gold_coin;
        }

        public static class ExtractCashBean {
            private String title_dec;
            private String enter_tag;
            private List<ExtractListBean> extract_list;

            public String getTitle_dec() {
                return title_dec;
            }

            public String getEnter_tag() {
                return enter_tag;
            }

            /**
             * Null, not empty, when extract_list is missing from the reply.
             */
            public List<ExtractListBean> getExtract_list() {
                return extract_list;
            }

            public static class ExtractListBean {
                private String id;
                /**
                 * Kept as the string the server sends, so its formatting is whatever the reply
                 * holds.
                 */
                private String amount;
                private int status;
                private int count;
                private DecBean dec;

                public String getId() {
                    return id;
                }

                public String getAmount() {
                    return amount;
                }

                public int getStatus() {
                    return status;
                }

                public int getCount() {
                    return count;
                }

                public DecBean getDec() {
                    return dec;
                }

                public static class DecBean {
                    private String title;
                    private String head;
                    private String tail;
                    private String content;
                    private String h5_tip;

                    public String getTitle() {
                        return title;
                    }

                    public String getHead() {
                        return head;
                    }

                    public String getTail() {
                        return tail;
                    }

                    public String getContent() {
                        return content;
                    }

                    public String getH5_tip() {
                        return h5_tip;
                    }
                }
            }
        }

        /** Same shape as the cash section; its ExtractListBean and DecBean are the cash ones. */
        public static class ExtractGoldCoinBean extends ExtractCashBean {
        }
    }
}
