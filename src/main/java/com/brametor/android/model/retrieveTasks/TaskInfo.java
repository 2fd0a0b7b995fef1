/*
 * Jackson wrapper for a list of TaskItems. items stays null when the reply has no items key.
 */
package com.brametor.android.model.retrieveTasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskInfo {

    @JsonProperty("items")
    private ArrayList<TaskItems> items;

    public ArrayList<TaskItems> getItems() {
        return items;
    }
}
