/*
 * Maps one review entry: its date as text, the reviewer's UserInfo, the comment and a rating.
 * Every field is an object type, so any missing key leaves null, and unknown keys are skipped.
 */
package com.brametor.android.model.publicAccountInfo;

import com.brametor.android.model.retrieveMessage.UserInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Item {

    @JsonProperty("reviewDate")
    private String reviewDate;
    @JsonProperty("userInfo")
    private UserInfo userInfo;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("rating")
    private Integer rating;

    public String getReviewDate() {
        return reviewDate;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getComment() {
        return comment;
    }

    public Integer getRating() {
        return rating;
    }
}
