/*
 * Bean for one encyclopedia question. ReviewFragment fills it with Gson from the asset's
 * encyclopedia array, matching field names to keys. Only getters exist.
 */
package com.callevex.video.home.reviewing.entry;

/** One encyclopedia question of the reading section (assets/review_data.json). */
public class Data1Entry {
    private String id;
    private String title;
    private String detail;
    private String answer;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getAnswer() {
        return answer;
    }
}
