/*
 * One response to a request: its numeric id and a ServiceInfo from this package, bound by Jackson
 * with other keys ignored.
 */
package com.brametor.android.model.retrieveServiceRequests;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseItems {

    @JsonProperty("id")
    private int id;
    @JsonProperty("serviceInfo")
    private ServiceInfo serviceInfo;

    public int getId() {
        return id;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
}
