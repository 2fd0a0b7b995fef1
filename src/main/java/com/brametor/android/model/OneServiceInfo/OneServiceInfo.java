package com.brametor.android.model.OneServiceInfo;

import com.brametor.android.model.GetFindServices.ServiceItems;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The "services" object of one catalogue service, in the same item shape as the full catalogue.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OneServiceInfo {

    @JsonProperty("items")
    private ArrayList<ServiceItems> items = new ArrayList<ServiceItems>();

    public ArrayList<ServiceItems> getItems() {
        return items;
    }
}
