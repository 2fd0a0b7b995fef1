/*
 * One question of a form, bound by Jackson from JSON with unknown keys skipped. Most fields are
 * read-only after parsing; reply and replyCurrency also have setters, and because every field
 * carries @JsonProperty, values set there are written out whenever Jackson serializes the object.
 */
package com.brametor.android.model.retrieveDealDetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Question {

    @JsonProperty("questionId")
    private int questionId;
    @JsonProperty("type")
    private String type;
    @JsonProperty("content")
    private String content;
    @JsonProperty("listingDisplay")
    private String listingDisplay;
    @JsonProperty("reply")
    private String reply;
    @JsonProperty("replyCurrency")
    private String replyCurrency;
    /**
     * Typed as String, so callers must parse it themselves before using it as a number or index.
     */
    @JsonProperty("indexSelected")
    private String indexSelected;
    @JsonProperty("required")
    private String required;

    public int getQuestionId() {
        return questionId;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getListingDisplay() {
        return listingDisplay;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyCurrency(String replyCurrency) {
        this.replyCurrency = replyCurrency;
    }

    public String getIndexSelected() {
        return indexSelected;
    }

    public String getRequired() {
        return required;
    }
}
