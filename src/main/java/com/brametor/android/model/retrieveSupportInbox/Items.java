/*
 * Jackson model of one support inbox message: id, content and its type, the creation date kept as
 * text, a read flag, and the sender as this package's UserInfo.
 */
package com.brametor.android.model.retrieveSupportInbox;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Items {

    @JsonProperty("id")
    private String id;
    @JsonProperty("content")
    private String content;
    @JsonProperty("contentType")
    private String contentType;
    @JsonProperty("createdDate")
    private String createdDate;
    /**
     * read is a plain int, so a reply without the key reads as 0.
     */
    @JsonProperty("read")
    private int read;
    @JsonProperty("userInfo")
    private UserInfo userInfo;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getRead() {
        return read;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
