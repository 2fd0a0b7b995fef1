/*
 * Maps one page of wall posts, the items list, from JSON with Jackson.
 */
package com.brametor.android.model.GetPet;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One page of wall posts (the "wallInfo" object).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WallInfo_ {

    /**
     * Has no default value, so a page without items leaves this null.
     */
    @JsonProperty("items")
    private ArrayList<Item> items;

    public ArrayList<Item> getItems() {
        return items;
    }
}
