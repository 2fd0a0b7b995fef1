/*
 * Maps one comment entry of a wall post. Jackson fills the id, the text and a nested author object
 * by key, and skips any other key.
 */
package com.brametor.android.model.WallComment;

import com.brametor.android.model.AccountInfo.UserInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One comment on a wall post and its author.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "comment",
        "userInfo"
})
public class Item {

    // A missing id reads as 0, while a missing comment or userInfo stays null, so callers must
    // check those two before use.
    @JsonProperty("id")
    private int id;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("userInfo")
    private UserInfo userInfo;

    public int getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
