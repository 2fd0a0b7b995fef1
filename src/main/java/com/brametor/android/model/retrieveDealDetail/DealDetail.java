/*
 * Deserialized detail holding the whatsIncluded text and the list of Question objects under the
 * question key; a reply without that key leaves the list null.
 */
package com.brametor.android.model.retrieveDealDetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DealDetail {

    @JsonProperty("whatsIncluded")
    private String whatsIncluded;
    @JsonProperty("question")
    private ArrayList<Question> question;

    public String getWhatsIncluded() {
        return whatsIncluded;
    }

    public ArrayList<Question> getQuestion() {
        return question;
    }
}
