/*
 * One review parsed by Jackson: a UserInfo from the message package, a comment and an integer
 * rating; a missing rating key leaves 0 and other keys are ignored.
 */
package com.brametor.android.model.retrieveReview;

import com.brametor.android.model.retrieveMessage.UserInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReviewItems {

    @JsonProperty("userInfo")
    private UserInfo userInfo;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("rating")
    private int rating;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getComment() {
        return comment;
    }

    public int getRating() {
        return rating;
    }
}
