/*
 * Maps one page of browse results from JSON with Jackson into a list of OpenBiz items.
 */
package com.brametor.android.model.OpenBiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One page of businesses found by browse/search (the "openBizInfo" object).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OpenBizInfo {

    /**
     * Starts empty, so a page without items gives an empty list rather than null.
     */
    @JsonProperty("items")
    private ArrayList<Item> items = new ArrayList<Item>();

    public ArrayList<Item> getItems() {
        return items;
    }
}
