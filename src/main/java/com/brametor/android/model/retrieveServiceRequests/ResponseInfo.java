/*
 * Holds the responses to a service request; Jackson maps its items array to a list of
 * ResponseItems, or leaves it null.
 */
package com.brametor.android.model.retrieveServiceRequests;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseInfo {

    @JsonProperty("items")
    private ArrayList<ResponseItems> items;

    public ArrayList<ResponseItems> getItems() {
        return items;
    }
}
