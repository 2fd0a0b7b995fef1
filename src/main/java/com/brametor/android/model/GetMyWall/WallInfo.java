package com.brametor.android.model.GetMyWall;

import com.brametor.android.model.GetPet.Item;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One page of the user's own wall posts (the "wallInfo" object). The posts have the same shape as
 * the public wall's, so they are GetPet items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WallInfo {

    @JsonProperty("items")
    private ArrayList<Item> items;

    public ArrayList<Item> getItems() {
        return items;
    }
}
