/*
 * Receives the Gson-parsed reply for the guess game's rules: the result code and message, several
 * text fields of guide and instructions, and a list of prize rows. Every prize row holds its type,
 * its numbers and its amount as strings, exactly as they come in the reply. Fields are filled by
 * name, so each one has to match its key.
 */
package com.callevex.video.home.joy.entry;

import java.util.List;

/**
 * Reply of /lottery/lucky_guess_rules: the guess game's guide and prize table.
 */
public class LotteryGuessRulesEntry {
    /**
     * Gson leaves this at 0 when the key is missing from the reply.
     */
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
        private String guide;
        private String guide_desc;
        private String instructions;
        private String desc;
        /**
         * Null when the reply has no such list, so a caller has to check before it loops.
         */
        private List<LuckyGuessRulesBean> lucky_guess_rules;

        public String getGuide() {
            return guide;
        }

        public String getGuide_desc() {
            return guide_desc;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getDesc() {
            return desc;
        }

        public List<LuckyGuessRulesBean> getLucky_guess_rules() {
            return lucky_guess_rules;
        }

        /**
         * All three fields are strings, so amounts and numbers keep the server's own format and
         * are never parsed here.
         */
        public static class LuckyGuessRulesBean {
            private String type;
            private String nums;
            private String amount;

            public String getType() {
                return type;
            }

            /**
             * type is the only field here with a setter, so a caller can replace the text of a row
             * after parsing.
             */
            public void setType(String type) {
                this.type = type;
            }

            public String getNums() {
                return nums;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
