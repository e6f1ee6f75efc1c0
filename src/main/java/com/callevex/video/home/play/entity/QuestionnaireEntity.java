/*
 * Holds one questionnaire question with its id, text and single or multiple choice flag. The same
 * class also serves as the record of a user's selection through its mutable answer list.
 */
package com.callevex.video.home.play.entity;

import java.util.ArrayList;
import java.util.List;

/** One question of /behaviors/questionnaire (is_many 0 = single choice); as a selection, answer_list holds the choices made. */
public class QuestionnaireEntity {
    private String id;
    private String question;
    /**
     * Starts as an empty list, so both a parsed question and a selection built by the
     * three-argument constructor can take answers without a null check. getAnswer_list returns
     * this live list, not a copy.
     */
    private List<String> answer_list = new ArrayList<>();
    private int is_many;

    public QuestionnaireEntity() {
    }

    public QuestionnaireEntity(String id, String question, int is_many) {
        this.id = id;
        this.question = question;
        this.is_many = is_many;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getAnswer_list() {
        return answer_list;
    }

    public int getIs_many() {
        return is_many;
    }
}
