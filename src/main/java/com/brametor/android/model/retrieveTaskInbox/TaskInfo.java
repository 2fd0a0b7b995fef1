/*
 * Jackson model of the task attached to an inbox entry: its id, the user's service name, and the
 * acceptance and completion status codes.
 */
package com.brametor.android.model.retrieveTaskInbox;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskInfo {

    @JsonProperty("id")
    private String id;
    @JsonProperty("userServiceName")
    private String userServiceName;
    /**
     * Both status fields are plain ints, so a reply missing either key reads as 0.
     */
    @JsonProperty("acceptanceStatus")
    private int acceptanceStatus;
    @JsonProperty("completionStatus")
    private int completionStatus;

    public String getId() {
        return id;
    }

    public String getUserServiceName() {
        return userServiceName;
    }

    public int getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public int getCompletionStatus() {
        return completionStatus;
    }
}
