/*
 * Wraps the question list of a JSON reply; setQuestion lets the list be replaced, and Jackson
 * writes it back under the question key when serializing.
 */
package com.brametor.android.model.retrieveDealDetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WishDetail {

    @JsonProperty("question")
    private ArrayList<Question> question;

    public ArrayList<Question> getQuestion() {
        return question;
    }

    public void setQuestion(ArrayList<Question> question) {
        this.question = question;
    }
}
