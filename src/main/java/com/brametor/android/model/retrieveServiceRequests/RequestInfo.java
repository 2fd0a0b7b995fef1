/*
 * Top of a service-request reply: the remainingRequests count, 0 when the key is missing, and the
 * items array bound to a list of RequestItems.
 */
package com.brametor.android.model.retrieveServiceRequests;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo {

    @JsonProperty("remainingRequests")
    private int remainingRequests;
    @JsonProperty("items")
    private ArrayList<RequestItems> items;

    public int getRemainingRequests() {
        return remainingRequests;
    }

    public ArrayList<RequestItems> getItems() {
        return items;
    }
}
