/*
 * Jackson wrapper for the support inbox reply. items stays null when the reply has no items key,
 * so callers must check before iterating.
 */
package com.brametor.android.model.retrieveSupportInbox;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportInbox {

    @JsonProperty("items")
    private ArrayList<Items> items;

    public ArrayList<Items> getItems() {
        return items;
    }
}
