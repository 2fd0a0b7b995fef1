/*
 * Maps one wall post from JSON with Jackson, skipping unknown keys and leaving null fields out
 * when written. Most fields are read-only. Only the like count, the comment count and isLiked have
 * setters, so a screen can change a post held in a list without loading it again.
 */
package com.brametor.android.model.GetPet;

import com.brametor.android.model.AccountInfo.UserInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * One wall post with its owner, media and like/comment counters. The counters are text; isLiked is
 * 1 when the current user likes the post. The screens update the counters locally after a like or
 * a comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "subtitle",
        "itemDescription",
        "mediaInfo",
        "totalLikes",
        "totalComments",
        "isLiked",
        "userInfo"
})
public class Item {

    @JsonProperty("id")
    private int id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("subtitle")
    private String subtitle;
    @JsonProperty("itemDescription")
    private String itemDescription;
    // Empty by default, so a post sent without mediaInfo has an empty image list rather than null.
    @JsonProperty("mediaInfo")
    private ArrayList<MediaInfo> mediaInfo = new ArrayList<MediaInfo>();
    // Kept as text, so a caller that shows a new count after a like must turn the number into a
    // string itself before calling setTotalLikes.
    @JsonProperty("totalLikes")
    private String totalLikes;
    @JsonProperty("totalComments")
    private String totalComments;
    // A primitive int, so a post without an isLiked key reads as 0 rather than 1.
    @JsonProperty("isLiked")
    private int isLiked;
    @JsonProperty("userInfo")
    private UserInfo userInfo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    // Returns the live list, not a copy.
    public ArrayList<MediaInfo> getMediaInfo() {
        return mediaInfo;
    }

    public String getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(String totalLikes) {
        this.totalLikes = totalLikes;
    }

    public String getTotalComments() {
        return totalComments;
    }

    // Takes text like totalLikes, so a caller adding one comment must parse the old value, add to
    // it and turn the result back into a string.
    public void setTotalComments(String totalComments) {
        this.totalComments = totalComments;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
