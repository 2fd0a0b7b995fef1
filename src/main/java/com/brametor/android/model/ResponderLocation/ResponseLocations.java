/*
 * Wraps the list of responder positions found under the requestLocations key; Jackson fills it
 * with one Responders object per array entry.
 */
package com.brametor.android.model.ResponderLocation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Where the providers matched to a request are (whole responselocations reply).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseLocations {

    /**
     * Starts as an empty list, so a reply without the key yields an empty list rather than null;
     * an explicit JSON null would still replace it.
     */
    @JsonProperty("requestLocations")
    private ArrayList<Responders> requestLocations = new ArrayList<Responders>();

    public ArrayList<Responders> getRequestLocations() {
        return requestLocations;
    }
}
