/*
 * Holds a picked address and its coordinates for a question reply. It is filled through setters,
 * and Jackson writes it as fullAddress, lat, lng, leaving out any field that is still null.
 */
package com.brametor.android.model.LocationInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A picked location, sent as a question reply. Coordinates are text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "fullAddress",
        "lat",
        "lng"
})
public class MyLocation {

    @JsonProperty("fullAddress")
    private String fullAddress;
    // Stored as text, so a caller must turn a numeric latitude into a string before setting it and
    // parse it back before any math.
    @JsonProperty("lat")
    private String lat;
    @JsonProperty("lng")
    private String lng;

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
