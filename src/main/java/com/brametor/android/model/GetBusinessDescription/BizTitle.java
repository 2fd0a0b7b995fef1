/*
 * Jackson binds the four fields. Only reply has a setter, so the question, its id and its hint
 * stay as received while the answer is filled in. With NON_NULL, an unset reply is left out when
 * the object is written back to JSON.
 */
package com.brametor.android.model.GetBusinessDescription;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One business question: its text, the input hint and the user's reply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "content",
        "placeholder",
        "reply"
})
public class BizTitle {

    @JsonProperty("id")
    private int id;
    @JsonProperty("content")
    private String content;
    @JsonProperty("placeholder")
    private String placeholder;
    @JsonProperty("reply")
    private String reply;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getReply() {
        return reply;
    }

    // A null reply is dropped from serialized output under NON_NULL rather than written as null.
    public void setReply(String reply) {
        this.reply = reply;
    }
}
