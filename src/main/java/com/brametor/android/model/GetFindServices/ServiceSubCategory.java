package com.brametor.android.model.GetFindServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * One sub-category of a service. tags holds the search words, story the request questionnaire
 * JSON (empty when the plain request form is used), and display is 1 when shown by default.
 * Serializable because it travels inside ServiceItems extras and parcelled service lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "serviceName",
        "serviceDescription",
        "tags",
        "story",
        "display"
})
public class ServiceSubCategory implements Serializable {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("serviceDescription")
    private String serviceDescription;
    @JsonProperty("tags")
    private String tags;
    @JsonProperty("story")
    private String story;
    @JsonProperty("display")
    private int display;

    public Integer getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getTags() {
        return tags;
    }

    public String getStory() {
        return story;
    }

    public int getDisplay() {
        return display;
    }
}
