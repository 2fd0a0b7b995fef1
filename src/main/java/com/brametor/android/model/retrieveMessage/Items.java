/*
 * One message entry from a JSON list: numeric id, href, content with its contentType, source, an
 * int read, createdDate and a UserInfo from this package. Jackson fills the fields and ignores
 * other keys; content, contentType, createdDate and userInfo also have setters, so an entry can be
 * built or changed in code as well as parsed.
 */
package com.brametor.android.model.retrieveMessage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Items {

    /**
     * Parsed as an int, whereas the UserInfo id in this package is a String.
     */
    @JsonProperty("id")
    private int id;
    @JsonProperty("href")
    private String href;
    @JsonProperty("content")
    private String content;
    @JsonProperty("contentType")
    private String contentType;
    @JsonProperty("source")
    private String source;
    @JsonProperty("read")
    private int read;
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("userInfo")
    private UserInfo userInfo;

    public int getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSource() {
        return source;
    }

    public int getRead() {
        return read;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
