/*
 * Bean for one week of poems, parsed with Gson by ReviewFragment from the preference cache. Each
 * DetailEntry is one poem with its title, creator, type and text. isStudy is the only field with a
 * setter, the one value meant to change after parsing.
 */
package com.callevex.video.home.reviewing.entry;

import java.util.List;

/** One week of the poetry plan (assets/review_data.json), with the study mark of each poem. */
public class Data2Entry {
    private String id;
    private List<DetailEntry> details;

    public String getId() {
        return id;
    }

    public List<DetailEntry> getDetails() {
        return details;
    }

    public static class DetailEntry {
        private String title;
        private String creator;
        private String type;
        private String detail;
        /**
         * An int flag. It is 0 when the key is absent, because Gson leaves missing fields at their
         * default.
         */
        private int isStudy;

        public String getTitle() {
            return title;
        }

        public String getCreator() {
            return creator;
        }

        public String getType() {
            return type;
        }

        public String getDetail() {
            return detail;
        }

        public int getIsStudy() {
            return isStudy;
        }

        public void setIsStudy(int isStudy) {
            this.isStudy = isStudy;
        }
    }
}
