/*
 * Holds a deal request that callers fill through setters for Jackson to write: a country id, a
 * deal id and a list of Question answers. countryId and dealsId are primitives and go out as 0
 * when never set.
 */
package com.brametor.android.model.requestDeals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DealRequestInfo {

    @JsonProperty("countryId")
    private int countryId;
    @JsonProperty("dealsId")
    private int dealsId;
    @JsonProperty("question")
    private ArrayList<Question> question;

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setDealsId(int dealsId) {
        this.dealsId = dealsId;
    }

    public void setQuestion(ArrayList<Question> question) {
        this.question = question;
    }
}
