/*
 * Jackson model of one request image link. It is Serializable so RequestInfo can write a list of
 * them into a Parcel in one call.
 */
package com.brametor.android.model.retrieveTasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestImage implements Serializable {

    @JsonProperty("href")
    private String href;

    public String getHref() {
        return href;
    }
}
