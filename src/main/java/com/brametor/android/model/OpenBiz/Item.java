/*
 * Maps one browse result from JSON with Jackson. Only its serviceInfo object is read, and other
 * keys are skipped.
 */
package com.brametor.android.model.OpenBiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One business in a browse page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Item {

    /**
     * Stays null when the result has no serviceInfo key.
     */
    @JsonProperty("serviceInfo")
    private ServiceInfo serviceInfo;

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
}
