/*
 * Jackson binding for a reply carrying a list of MyServices and two int counters. Each getter only
 * returns what deserialization set: an absent key leaves the counter at 0 and the list null. Keys
 * the class does not map are skipped instead of failing the parse.
 */
package com.brametor.android.model.retrieveServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo {

    @JsonProperty("remainingServices")
    private int remainingServices;
    @JsonProperty("subcategoryLimit")
    private int subcategoryLimit;
    @JsonProperty("services")
    private ArrayList<MyServices> services;

    public int getRemainingServices() {
        return remainingServices;
    }

    public int getSubcategoryLimit() {
        return subcategoryLimit;
    }

    public ArrayList<MyServices> getServices() {
        return services;
    }
}
