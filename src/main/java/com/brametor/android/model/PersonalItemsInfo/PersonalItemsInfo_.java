package com.brametor.android.model.PersonalItemsInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The user's personal items (the "personalItemsInfo" object) and the questionnaire JSON text used
 * to describe a new one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "questionnaire",
        "items"
})
public class PersonalItemsInfo_ {

    @JsonProperty("questionnaire")
    private String questionnaire;
    @JsonProperty("items")
    private ArrayList<Item> items;

    public String getQuestionnaire() {
        return questionnaire;
    }

    public ArrayList<Item> getItems() {
        return items;
    }
}
