/*
 * Reference to a service inside a response, with href, id and avatarImage strings; unlike the
 * ServiceInfo of retrieveServiceRequest, it does not implement Parcelable and is only parsed.
 */
package com.brametor.android.model.retrieveServiceRequests;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo {

    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private String id;
    @JsonProperty("avatarImage")
    private String avatarImage;

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }

    public String getAvatarImage() {
        return avatarImage;
    }
}
