/*
 * Top of a request-inbox reply; Jackson turns its items array into a list of this package's Items,
 * or leaves it null when absent.
 */
package com.brametor.android.model.retrieveRequestInbox;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInbox {

    @JsonProperty("items")
    private ArrayList<Items> items;

    public ArrayList<Items> getItems() {
        return items;
    }
}
