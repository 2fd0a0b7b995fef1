/*
 * Maps one main category of the service catalogue from JSON with Jackson. Unknown keys are
 * skipped, and null fields are left out if the object is written back. The class has only getters,
 * so Jackson fills the annotated private fields directly.
 */
package com.brametor.android.model.GetFindServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One main service category. Serializable because screens pass it as the SUB_CATEGORIES extra.
 * display is 1 for categories shown by default.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "serviceName",
        "serviceDescription",
        "icon",
        "header",
        "display",
        "subCategory"
})
public class ServiceItems implements Serializable {

    // Integer rather than int, so a category without an id stays null instead of becoming 0.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("serviceDescription")
    private String serviceDescription;
    @JsonProperty("icon")
    private String icon;
    @JsonProperty("header")
    private String header;
    // A primitive int, so a category without a display key reads as 0, not 1.
    @JsonProperty("display")
    private int display;
    // Starts as an empty list, so a category sent without subCategory gives an empty list rather
    // than null.
    @JsonProperty("subCategory")
    private ArrayList<ServiceSubCategory> subCategory = new ArrayList<ServiceSubCategory>();

    public Integer getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getIcon() {
        return icon;
    }

    public String getHeader() {
        return header;
    }

    public int getDisplay() {
        return display;
    }

    // Returns the live list, so any change made through it changes this category.
    public ArrayList<ServiceSubCategory> getSubCategory() {
        return subCategory;
    }
}
