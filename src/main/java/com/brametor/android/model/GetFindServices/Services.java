package com.brametor.android.model.GetFindServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The service catalogue (the "services" object): main categories, each with its sub-categories.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Services {

    @JsonProperty("items")
    private ArrayList<ServiceItems> items = new ArrayList<ServiceItems>();

    public ArrayList<ServiceItems> getItems() {
        return items;
    }
}
