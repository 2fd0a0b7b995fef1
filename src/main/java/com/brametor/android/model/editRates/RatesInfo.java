/*
 * Maps an items array into a list of Item entries. The list stays null if the key is absent, and
 * other keys are skipped.
 */
package com.brametor.android.model.editRates;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RatesInfo {

    @JsonProperty("items")
    private ArrayList<Item> items;

    public ArrayList<Item> getItems() {
        return items;
    }
}
