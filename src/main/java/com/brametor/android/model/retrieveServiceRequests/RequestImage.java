/*
 * One image entry of a service request, of which Jackson keeps only the href key.
 */
package com.brametor.android.model.retrieveServiceRequests;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestImage {

    @JsonProperty("href")
    private String href;

    public String getHref() {
        return href;
    }
}
