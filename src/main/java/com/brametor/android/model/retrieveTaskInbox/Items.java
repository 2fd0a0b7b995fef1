/*
 * Jackson model of one task inbox entry: a numeric id, a link, the client id, content and its
 * type, the date, a read flag, the sender as retrieveMessage.UserInfo, and a TaskInfo. selected is
 * never taken from or written to JSON and changes only through setSelected. read is the one server
 * field with a setter, so its local value can drift from what the reply said.
 */
package com.brametor.android.model.retrieveTaskInbox;

import com.brametor.android.model.retrieveMessage.UserInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Items {

    @JsonProperty("id")
    private int id;
    @JsonProperty("href")
    private String href;
    @JsonProperty("clientId")
    private String clientId;
    @JsonProperty("content")
    private String content;
    @JsonProperty("contentType")
    private String contentType;
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("read")
    private int read;
    @JsonIgnore
    private int selected;
    @JsonProperty("userInfo")
    private UserInfo userInfo;
    @JsonProperty("taskInfo")
    private TaskInfo taskInfo;

    public int getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getClientId() {
        return clientId;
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

    public void setRead(int read) {
        this.read = read;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }
}
