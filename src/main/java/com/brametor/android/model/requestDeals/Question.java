/*
 * Holds one answer within a deal request (question id, type and reply), filled through setters and
 * written by Jackson. The id goes out as 0 if never set, while an unset type or reply is written
 * as null.
 */
package com.brametor.android.model.requestDeals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Question {

    @JsonProperty("questionId")
    private int questionId;
    @JsonProperty("type")
    private String type;
    @JsonProperty("reply")
    private String reply;

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
